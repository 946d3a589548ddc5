/*
 * Looks up two ComposeViews under an inflated root, passes them to ActivityInstorePickerBinding
 * and keeps the root ConstraintLayout separately. A single dirty bit under the instance lock is
 * set by invalidateAll at the end of construction and cleared by executeBindings, which binds no
 * values.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.zensatix.store.R;

public class ActivityInstorePickerBindingImpl extends ActivityInstorePickerBinding  {

    /**
     * Slot 2 is keyed by the content id from a different package's R class than the one slot 1
     * uses. The constructor passes that slot as contentView.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topToolBar, 1);
        sViewsWithIds.put(com.zensatix.sdk.R.id.content, 2);
    }
    /**
     * Holds -1L until the constructor's invalidateAll sets 0x1L; executeBindings later sets 0x0L.
     */
    private long dirtyFlags = -1L;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityInstorePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Three slots: 0 for the root plus the two ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private ActivityInstorePickerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 comes first because the superclass takes contentView before topToolBar.
        super(bindingComponent, root, 0
            , (androidx.compose.ui.platform.ComposeView) bindings[2]
            , (androidx.compose.ui.platform.ComposeView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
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
