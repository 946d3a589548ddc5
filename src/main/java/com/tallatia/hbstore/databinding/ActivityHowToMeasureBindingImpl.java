/*
 * Finds three id-tagged views under an inflated root, passes them to ActivityHowToMeasureBinding
 * and keeps the root ConstraintLayout separately, then tracks a single dirty bit under the
 * instance lock. The constructor ends with invalidateAll, and executeBindings only clears the bit
 * because no values are bound.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.zensatix.store.R;

public class ActivityHowToMeasureBindingImpl extends ActivityHowToMeasureBinding  {

    /**
     * Slots 1 to 3 are for the three ids; slot 0 is the root, which is why mapBindings is given 4.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.topToolBar, 1);
        sViewsWithIds.put(R.id.contentScrollView, 2);
        sViewsWithIds.put(R.id.measureImageView, 3);
    }
    /**
     * All bits set until executeBindings() clears them.
     */
    private long dirtyFlags = -1L;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityHowToMeasureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    /**
     * Arguments follow the superclass parameter order: slot 2 first as the ScrollView, then slot 3
     * as the ImageView, then slot 1 as the ComposeView.
     */
    private ActivityHowToMeasureBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ScrollView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (androidx.compose.ui.platform.ComposeView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets one dirty bit and calls requestRebind() outside the lock.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Clears the flags under the lock shared with hasPendingBindings() and invalidateAll().
        synchronized(this) {
                dirtyFlags = 0x0L;
        }
    }
    /**
     * True while any dirty bit is set: 0x1L after construction, and 0x0L once executeBindings has
     * run.
     */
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

    /**
     * Zero local fields are tracked, so there is never a change to report.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
