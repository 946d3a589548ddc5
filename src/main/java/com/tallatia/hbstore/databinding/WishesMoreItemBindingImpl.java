/*
 * Binds a ShareMoreItem to a row's title label. setItem records the item and a dirty bit and
 * requests a rebind; executeBindings later hands the item to
 * WishlistBindingAdaptersKt.bindShareItem. The position is only stored and never drives a view.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tallatia.hbstore.databinding.adapters.WishlistBindingAdaptersKt;
import com.tallatia.hbstore.databinding.model.ShareMoreItem;

public class WishesMoreItemBindingImpl extends WishesMoreItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // No id table: both the container and the title label are reached through their binding
        // tags.
        sViewsWithIds = null;
    }

    /**
     * Bit 0x4 means the item changed and bit 0x8 a full invalidation; the constructor replaces
     * this -1 with 8.
     */
    private long mDirtyFlags = -1L;

    public WishesMoreItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 slots: the frame container root at 0 and the title label at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private WishesMoreItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
                , (TextView) bindings[1]
        );
        this.container.setTag(null);
        this.titleLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }

    @Override
    public void setPosition(Integer position) {
        // Sets no dirty bit and requests no rebind, so a new position alone leaves the views as
        // they are.
        this.position = position;
    }
    @Override
    public void setItem(ShareMoreItem item) {
        this.item = item;
        synchronized(this) {
            // Set under the lock so the bit isn't lost to a concurrent executeBindings that is
            // swapping the flags to zero.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Reads and clears the flags in one locked step; a setter running after this marks a
            // fresh bit for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ShareMoreItem item = this.item;
        // 12 is 0x4 | 0x8. After setItem the flags are 0x4, and 0x4 & 12 = 4, so the label is
        // rebound. Right after construction the flags are 8, so the label is bound with whatever
        // item is set, possibly null.
        if ((dirtyFlags & 12) != 0) {
            WishlistBindingAdaptersKt.bindShareItem(this.titleLabel, item);
        }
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
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
