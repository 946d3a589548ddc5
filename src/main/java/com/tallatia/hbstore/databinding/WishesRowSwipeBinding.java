/*
 * Declares the binding for a swipeable wish row: a SwipeLayout root holding a bottom button and a
 * wrapper layout, with the full wish row included as a nested WishesRowBinding. The concrete
 * binding forwards the swipe flag, currency helper, label id, view model and wish set here into
 * that nested row.
 */
package com.tallatia.hbstore.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.tallatia.hbstore.databinding.viewmodel.WishesViewModel;
import com.tallatia.hbstore.utils.CurrencyHelperBinding;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish;
import com.zensatix.store.R;

public abstract class WishesRowSwipeBinding extends ViewDataBinding {

    protected WishesViewModel viewModel;
    protected CurrencyHelperBinding currencyHelper;
    protected Integer labelResId;
    protected ShopWish wish;
    /**
     * Forwarded to the nested row as its edit mode.
     */
    protected boolean swipeEnabled;
    /**
     * Has no setter in this class; the concrete binding forwards it to the nested row's
     * setSoldOut.
     */
    protected boolean soldOut;
    /**
     * Holds the view with id bottomWrapper.
     */
    public final LinearLayout rowContainer;
    public final Button bottomButton;
    public final SwipeLayout swipeLayout;
    /**
     * The nested row binding; the row's own views are reached through it rather than through this
     * class.
     */
    public final WishesRowBinding wishesRow;

    protected WishesRowSwipeBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout rowContainer
        , Button bottomButton
        , SwipeLayout swipeLayout
        , WishesRowBinding wishesRow
        ) {
        super(bindingComponent, root, localFieldCount);
        this.rowContainer = rowContainer;
        this.bottomButton = bottomButton;
        this.swipeLayout = swipeLayout;
        this.wishesRow = wishesRow;
    }

    public static WishesRowSwipeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static WishesRowSwipeBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, Object bindingComponent) {
        // The cast assumes the binding for R.layout.wishes_row_swipe is this type.
        return (WishesRowSwipeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.wishes_row_swipe, root, attachToRoot, bindingComponent);
    }

    public abstract void setSwipeEnabled(boolean swipeEnabled);

    public abstract void setCurrencyHelper(CurrencyHelperBinding currencyHelper);

    public abstract void setLabelResId(Integer labelResId);

    public abstract void setViewModel(WishesViewModel viewModel);

    public abstract void setWish(ShopWish wish);
}
