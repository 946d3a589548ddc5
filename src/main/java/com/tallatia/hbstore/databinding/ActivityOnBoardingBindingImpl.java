/*
 * Finds four id-tagged views under an inflated root and passes them to ActivityOnBoardingBinding
 * in reverse slot order, keeping the root ConstraintLayout in its own field. One dirty bit,
 * guarded by the instance lock, is set at the end of construction and cleared by executeBindings,
 * which binds no values.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.zensatix.store.R;

public class ActivityOnBoardingBindingImpl extends ActivityOnBoardingBinding  {

    /**
     * Slots run from 1 to 4, and slot 0 is the root, so mapBindings gets 5. Changing a slot number
     * here needs the matching bindings index in the constructor changed too.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.viewPager, 1);
        sViewsWithIds.put(R.id.tabLayout, 2);
        sViewsWithIds.put(R.id.glBottom, 3);
        sViewsWithIds.put(R.id.frameLayout, 4);
    }
    private long dirtyFlags = -1L;
    // views
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityOnBoardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }
    private ActivityOnBoardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are read in the order 4, 3, 2, 1 because the superclass takes frameLayout,
        // glBottom, tabLayout and viewPager in that order.
        super(bindingComponent, root, 0
            , (android.widget.FrameLayout) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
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

    /**
     * Sets 0x1L even when the binding is already dirty, so repeated calls leave the same state.
     */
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
