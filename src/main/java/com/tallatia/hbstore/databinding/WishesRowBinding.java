/*
 * Declares the binding for one wish row. It exposes the brand, size, price and stock labels, the
 * product image, the separator, the selection check box and the container. It also holds the view
 * model, currency helper, label resource id, wish, edit mode and sold-out flag that the concrete
 * binding pushes into those views. Values are set through the abstract setters.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.viewmodel.WishesViewModel;
import com.tallatia.hbstore.utils.CurrencyHelperBinding;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish;

public abstract class WishesRowBinding extends ViewDataBinding {

    protected WishesViewModel viewModel;
    protected CurrencyHelperBinding currencyHelper;
    /**
     * Boxed so it can be null; the concrete binding unboxes it to 0 before passing it to the row
     * adapter.
     */
    protected Integer labelResId;
    protected ShopWish wish;
    /**
     * Passed on to the variants include as its loading state and used to show or hide the check
     * box.
     */
    protected boolean editMode;
    protected boolean soldOut;
    public final TextView brandLabel;
    public final FrameLayout wishContainer;
    public final TextView priceLabel;
    public final ImageView productImage;
    public final TextView sizeLabel;
    /**
     * Located by view id rather than by a binding tag, and no binding code here touches it beyond
     * exposing it.
     */
    public final View separatorLine;
    public final TextView stockLabel;
    public final AppCompatCheckBox selectCheckBox;

    protected WishesRowBinding(Object bindingComponent, View root, int localFieldCount
        , TextView brandLabel
        , FrameLayout wishContainer
        , TextView priceLabel
        , ImageView productImage
        , TextView sizeLabel
        , View separatorLine
        , TextView stockLabel
        , AppCompatCheckBox selectCheckBox
        ) {
        super(bindingComponent, root, localFieldCount);
        this.brandLabel = brandLabel;
        this.wishContainer = wishContainer;
        this.priceLabel = priceLabel;
        this.productImage = productImage;
        this.sizeLabel = sizeLabel;
        this.separatorLine = separatorLine;
        this.stockLabel = stockLabel;
        this.selectCheckBox = selectCheckBox;
    }

    public abstract void setEditMode(boolean editMode);

    public abstract void setSoldOut(boolean soldOut);

    public abstract void setWish(ShopWish wish);

    public abstract void setViewModel(WishesViewModel viewModel);

    public abstract void setCurrencyHelper(CurrencyHelperBinding currencyHelper);

    public abstract void setLabelResId(Integer labelResId);
}
