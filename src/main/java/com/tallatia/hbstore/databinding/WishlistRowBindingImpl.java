/*
 * Binds one wishlist row: a selection badge and check, a name and image from a ShopWishlist, and a
 * price label built from the view model, wishlist and slot. Setters OR in a dirty bit (selected
 * 0x1, viewModel 0x2, slot 0x4, position 0x8, wishlist 0x10) and request a rebind. invalidateAll
 * sets 0x20, which every mask in executeBindings includes. Row taps, check taps and long presses
 * return through onItemClick and onItemLongClick, which forward them to the current
 * WishlistMainViewModel.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.tallatia.hbstore.databinding.adapters.BindingAdaptersKt;
import com.tallatia.hbstore.databinding.adapters.WishlistBindingAdaptersKt;
import com.tallatia.hbstore.databinding.viewmodel.WishlistMainViewModel;
import com.tallatia.hbstore.generated.callback.OnClickListener;
import com.tallatia.hbstore.generated.callback.OnLongClickListener;
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist;
import com.zensatix.store.R;

public class WishlistRowBindingImpl extends WishlistRowBinding implements OnClickListener.Listener, OnLongClickListener.Listener {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final View.OnClickListener mClickListener;
    private final View.OnClickListener mRowClickListener;
    private final View.OnLongClickListener mRowLongClickListener;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The guideline and arrow are found by id only and land at indexes 6 and 7 of the 8-slot
        // bindings array.
        sViewsWithIds.put(R.id.glMiddle, 6);
        sViewsWithIds.put(R.id.ivArrow, 7);
    }

    public WishlistRowBindingImpl(DataBindingComponent component, View root) {
        this(component, root, mapBindings(component, root, 8, sIncludes, sViewsWithIds));
    }

    private WishlistRowBindingImpl(DataBindingComponent bindingComponent,
                                   View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppCompatImageView) bindings[1]
                , (Guideline) bindings[6]
                , (ImageView) bindings[7]
                , (ImageView) bindings[4]
                , (FrameLayout) bindings[0]
                , (TextView) bindings[3]
                , (ImageView) bindings[2]
                , (TextView) bindings[5]
        );
        this.mBadgeView.setTag(null);
        this.mCheckView.setTag(null);
        this.mRowContainer.setTag(null);
        this.mNameLabel.setTag(null);
        this.mImageView.setTag(null);
        this.mPriceLabel.setTag(null);
        setRootTag(root);
        // listeners
        mClickListener = new OnClickListener(this, 3);
        // Listener ids route the events: 1 is a row tap, 2 a long press, 3 a check tap.
        mRowClickListener = new OnClickListener(this, 1);
        mRowLongClickListener = new OnLongClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        return false;
    }

    @Override
    public void setSelected(boolean Selected) {
        this.mSelected = Selected;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setViewModel(WishlistMainViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public void setPosition(Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x8 is in no mask of executeBindings, so setting the position redraws nothing.
            // The position is only read when a click arrives.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setSlot(Integer Slot) {
        this.mSlot = Slot;
        synchronized(this) {
            // Bit 0x4 meets only priceFlags (0x36), so a new slot reruns just bindPriceLabel.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    public void setWishlist(ShopWishlist Wishlist) {
        this.mWishlist = Wishlist;
        synchronized(this) {
            // Bit 0x10 meets 0x30 and 0x36, so a new wishlist refreshes the name, the image and
            // the price.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The snapshot is taken and cleared under the setters' lock, so a change made during this
        // pass is kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String wishlistName = null;
        boolean selectedNot = false;
        boolean selected = this.mSelected;
        WishlistMainViewModel viewModel = this.mViewModel;
        Integer slot = this.mSlot;
        ShopWishlist wishlist = this.mWishlist;
        // selectedFlags (0x21) covers the selection or a full pass. priceFlags (0x36) covers the
        // view model, slot, wishlist or a full pass.
        long selectedFlags = dirtyFlags & 0x21L;
        long priceFlags = dirtyFlags & 0x36L;
        if (selectedFlags != 0) {
            selectedNot = !selected;
        }
        if (priceFlags != 0) {
            // For example, setSlot alone gives dirtyFlags 0x4. priceFlags is then nonzero but this
            // check fails, so the name is not read and the name label is left as it was.
            if ((dirtyFlags & 0x30L) != 0) {
                // A null wishlist leaves wishlistName null, and the label is then given that null
                // text.
                if (wishlist != null) {
                    wishlistName = wishlist.getName();
                }
            }
        }
        if (selectedFlags != 0) {
            // Both views receive !selected, so the badge and check toggle together.
            BindingAdaptersKt.bindIsGone(this.mBadgeView, selectedNot);
            BindingAdaptersKt.bindIsGone(this.mCheckView, selectedNot);
        }
        if ((dirtyFlags & 0x20L) != 0) {
            // The listeners are final and are attached once, on full invalidation.
            this.mCheckView.setOnClickListener(mClickListener);
            this.mRowContainer.setOnClickListener(mRowClickListener);
            this.mRowContainer.setOnLongClickListener(mRowLongClickListener);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.mNameLabel, wishlistName);
            WishlistBindingAdaptersKt.bindWishlistImage(this.mImageView, wishlist);
        }
        if (priceFlags != 0) {
            // slot is passed boxed and may be null.
            WishlistBindingAdaptersKt.bindPriceLabel(this.mPriceLabel, viewModel, wishlist, slot);
        }
    }

    @Override
    public final boolean onItemLongClick(int sourceId, View view) {
        WishlistMainViewModel viewModel = this.mViewModel;
        // Every long press goes to the view model whatever its sourceId. Without a view model the
        // press is reported as not consumed.
        if (viewModel != null) {
            return viewModel.onItemLongClick(view);
        }
        return false;
    }

    @Override
    public final void onItemClick(int sourceId, View view) {
        ShopWishlist wishlist = this.mWishlist;
        WishlistMainViewModel viewModel = this.mViewModel;
        // position is read only here, since no view shows it.
        Integer position = this.mPosition;
        if (sourceId == 1) {
            if (viewModel != null) {
                viewModel.onWishlistClick(wishlist, position);
            }
        }
        else if (sourceId == 3) {
            if (viewModel != null) {
                viewModel.onWishlistCheckClick(wishlist, position);
            }
        }
    }

    /**
     * The initializer runs before the constructor body, so invalidateAll replaces this all-ones
     * value with 0x20 during construction.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
