/*
 * Declares a swipeable wishlist row: a SwipeLayout root, a bottom wrapper holding a delete button,
 * and the included row exposed as rowBinding. It holds the same variables as the row so the
 * subclass can push them into rowBinding during its own pass.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.daimajia.swipe.SwipeLayout;
import com.tallatia.hbstore.databinding.viewmodel.WishlistMainViewModel;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist;

public abstract class WishlistRowSwipeBinding extends ViewDataBinding {
    public final LinearLayout bottomWrapper;
    public final Button deleteButton;
    public final SwipeLayout swipeLayout;
    protected Integer mPosition;
    protected WishlistMainViewModel mViewModel;
    protected boolean mSelected;
    protected Integer mSlot;
    protected ShopWishlist mWishlist;
    /**
     * Binding of the included row. The subclass forwards variables and bind passes to it.
     */
    public final WishlistRowBinding rowBinding;

    protected WishlistRowSwipeBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout bottomWrapper
        , Button deleteButton
        , SwipeLayout swipeLayout
        , WishlistRowBinding rowBinding
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bottomWrapper = bottomWrapper;
        this.deleteButton = deleteButton;
        this.swipeLayout = swipeLayout;
        this.rowBinding = rowBinding;
    }
}
