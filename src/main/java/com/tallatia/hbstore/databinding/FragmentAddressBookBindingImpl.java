/*
 * Concrete binding for the address book layout, where the root view and the single bound view are
 * the same ComposeView. It has no variables, so its only state is dirtyFlags, which invalidateAll
 * sets to 1 and executeBindings resets to 0.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentAddressBookBindingImpl extends FragmentAddressBookBinding {

    /**
     * Null because no view other than the root is looked up by id, so mapBindings fills only slot
     * 0 of a one-slot array.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = null;
    private long dirtyFlags = -1L;

    public FragmentAddressBookBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, viewIdMap));
    }
    private FragmentAddressBookBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bindings[0] is the root, so composeContent and the binding's root are the same view.
        super(bindingComponent, root, 0
            , (androidx.compose.ui.platform.ComposeView) bindings[0]
            );
        // Clears the plain tag on that shared root before setRootTag stores this binding on it.
        this.composeContent.setTag(null);
        setRootTag(root);
        // Leaves a pending bit set and requests the first rebind pass.
        invalidateAll();
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0x0L;
        }
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
