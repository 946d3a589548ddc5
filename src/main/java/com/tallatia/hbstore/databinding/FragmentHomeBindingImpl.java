/*
 * Concrete binding for the home layout, whose root is a CoordinatorLayout held in its own field.
 * The constructor resolves the root and five tagged views into a six-slot array, hands five of
 * them to FragmentHomeBinding and marks itself dirty. Rebind passes only clear dirtyFlags, because
 * the layout has no variables or observed fields.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class FragmentHomeBindingImpl extends FragmentHomeBinding {

    /**
     * The ids map to slots 1 to 5. The home tab id goes to slot 3 and the viewpager id to slot 5,
     * which the constructor reads as homeTabLayout and homeViewPager.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.mainContainer, 1);
        viewIdMap.put(R.id.tabLayoutContainer, 2);
        viewIdMap.put(R.id.homeTab, 3);
        viewIdMap.put(R.id.separatorLine, 4);
        viewIdMap.put(R.id.homeViewpager, 5);
    }
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout rootLayout;

    public FragmentHomeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, viewIdMap));
    }
    private FragmentHomeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast of slot 3 to CustomTabLayout requires that class to be the view declared in the
        // layout; any other view type there throws ClassCastException when the binding is created.
        super(bindingComponent, root, 0
            , (com.tallatia.hbstore.pages.homePage.view.CustomTabLayout) bindings[3]
            , (androidx.viewpager2.widget.ViewPager2) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.view.View) bindings[4]
            , (android.widget.FrameLayout) bindings[2]
            );
        // The root is kept here rather than passed up, since FragmentHomeBinding has no field for
        // it.
        this.rootLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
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
        // Setting 1 and then requesting a rebind forces a fresh pass; the flag stays nonzero until
        // executeBindings clears it.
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
