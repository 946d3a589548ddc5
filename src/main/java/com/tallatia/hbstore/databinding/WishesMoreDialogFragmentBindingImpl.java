/*
 * Concrete binding for the wishes more dialog. The root linear layout and the recycler view are
 * located once by mapBindings. The view model handed in is kept, but no view reads it, so
 * executing bindings only resets the dirty state.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tallatia.hbstore.databinding.viewmodel.WishesMoreViewModel;
import com.zensatix.store.R;

public class WishesMoreDialogFragmentBindingImpl extends WishesMoreDialogFragmentBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Only the recycler view is found by id; index 0 is the root linear layout.
        sViewsWithIds.put(R.id.recyclerView, 1);
    }

    private final LinearLayout rootLayout;
    /**
     * Replaced with 0x2 by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public WishesMoreDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 2 slots: the root at 0 and the recycler view at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private WishesMoreDialogFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[1]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's binding tag after mapping; the recycler view, found by id, keeps its
        // tag.
        rootLayout.setTag(null);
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
    public void setViewModel(WishesMoreViewModel viewModel) {
        // Stores the model without setting a dirty flag or requesting a rebind; nothing in
        // executeBindings uses it.
        this.viewModel = viewModel;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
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
            // Any nonzero value makes hasPendingBindings true until the next executeBindings
            // clears it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
