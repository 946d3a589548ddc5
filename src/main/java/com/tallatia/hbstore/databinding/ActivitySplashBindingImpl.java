/*
 * Finds the one id-tagged ComposeView under an inflated root and passes it, together with the root
 * itself, to ActivitySplashBinding, so no separate root field is kept. A single dirty bit under
 * the instance lock is set at construction and cleared by executeBindings, which binds no values.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.zensatix.store.R;

public class ActivitySplashBindingImpl extends ActivitySplashBinding  {

    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mainContent, 1);
    }
    private long dirtyFlags = -1L;

    public ActivitySplashBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: 0 for the root and 1 for mainContent.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
    }
    private ActivitySplashBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 goes to the superclass as rootLayout, so the next line can reach the root through
        // that field.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.compose.ui.platform.ComposeView) bindings[1]
            );
        // Clears the root's tag through rootLayout, the same view slot 0 held. This relies on the
        // superclass constructor having already stored that field.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks one bit dirty and calls requestRebind() outside the lock.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Lock shared with hasPendingBindings() and invalidateAll().
        synchronized(this) {
                dirtyFlags = 0x0L;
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
