/*
 * Binds a row layout that has a single FrameLayout and no variables, so the binding lifecycle only
 * tracks whether a pass is pending. The constructor maps the one view, clears its tag and
 * invalidates. executeBindings only clears the dirty flags.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class WishlistMainRowBindingImpl extends WishlistMainRowBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    public WishlistMainRowBindingImpl(DataBindingComponent component, View root) {
        // The layout has one mapped view, which lands at index 0 and becomes rowContainer.
        this(component, root, mapBindings(component, root, 1, sIncludes, sViewsWithIds));
    }

    private WishlistMainRowBindingImpl(DataBindingComponent bindingComponent,
                                       View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (FrameLayout) bindings[0]
        );
        this.rowContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // With no views to update, 0x20 only keeps hasPendingBindings true until the next
            // executeBindings clears it.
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
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    /**
     * The initializer runs before the constructor body, so invalidateAll replaces this all-ones
     * value with 0x20 before construction ends.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
