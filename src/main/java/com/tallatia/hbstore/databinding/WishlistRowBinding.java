/*
 * Declares the views and variables of a wishlist row. The views are the badge, check, arrow,
 * image, name and price views plus a guideline. The variables are the selection state, view model,
 * position, slot and wishlist. The subclass passes the views to the constructor and implements the
 * abstract setters. Each setter stores its variable in the matching protected field, marks its
 * dirty bit and schedules a rebind.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.viewmodel.WishlistMainViewModel;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist;

public abstract class WishlistRowBinding extends ViewDataBinding {
    public final AppCompatImageView mBadgeView;
    public final Guideline mMiddleGuideline;
    public final ImageView mArrowView;
    public final ImageView mCheckView;
    public final FrameLayout mRowContainer;
    public final TextView mNameLabel;
    public final ImageView mImageView;
    public final TextView mPriceLabel;

    /**
     * Current variable values, read by the subclass both while binding and when a click arrives.
     */
    protected boolean mSelected;
    protected WishlistMainViewModel mViewModel;
    protected Integer mPosition;
    protected ShopWishlist mWishlist;
    protected Integer mSlot;

    protected WishlistRowBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppCompatImageView mBadgeView
        , Guideline mMiddleGuideline
        , ImageView mArrowView
        , ImageView mCheckView
        , FrameLayout mRowContainer
        , TextView mNameLabel
        , ImageView mImageView
        , TextView mPriceLabel
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.mBadgeView = mBadgeView;
        this.mMiddleGuideline = mMiddleGuideline;
        this.mArrowView = mArrowView;
        this.mCheckView = mCheckView;
        this.mRowContainer = mRowContainer;
        this.mNameLabel = mNameLabel;
        this.mImageView = mImageView;
        this.mPriceLabel = mPriceLabel;
    }
    /**
     * The setters are abstract so the subclass can pair each one with its own dirty bit.
     */
    public abstract void setSelected(boolean Selected);

    public abstract void setViewModel(WishlistMainViewModel ViewModel);

    public abstract void setPosition(Integer Position);

    public abstract void setSlot(Integer Slot);

    public abstract void setWishlist(ShopWishlist Wishlist);
}
