/*
 * Maps the order history layout into its binding. mapBindings fills an eight-slot array with the
 * root ConstraintLayout at 0 and seven views at the slots set in sViewsWithIds. The private
 * constructor casts those slots into the superclass parameters. The root is kept here because the
 * superclass has no field for it. dirtyFlags, guarded by this, only records whether a rebind is
 * pending.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

import com.zensatix.store.R;

public class FragmentOrderHistoryBindingImpl extends FragmentOrderHistoryBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number must match the bindings[] index read in the private constructor. For
        // example, R.id.swipeRefreshLayout is slot 3 and is cast to SwipeRefreshLayout.
        sViewsWithIds.put(R.id.orderEnquiryLayout, 1);
        sViewsWithIds.put(R.id.orderListingLayout, 2);
        sViewsWithIds.put(R.id.swipeRefreshLayout, 3);
        sViewsWithIds.put(R.id.recyclerView, 4);
        sViewsWithIds.put(R.id.emptyHistoryLayout, 5);
        sViewsWithIds.put(R.id.emptyHistoryLabel, 6);
        sViewsWithIds.put(R.id.progressBar, 7);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Starting at -1 marks the binding as pending before invalidateAll runs.
     */
    private long dirtyFlags = -1L;

    public FragmentOrderHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 8 is the root slot plus the seven ids put above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentOrderHistoryBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the superclass parameters, so bindings[6] comes first as
        // emptyHistoryLabel and bindings[3] comes last as swipeRefreshLayout.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[6]
                , (android.widget.LinearLayout) bindings[5]
                , (androidx.compose.ui.platform.ComposeView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (android.widget.ProgressBar) bindings[7]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
        );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared after mapping. setRootTag then records this binding on the
        // root view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        // The rebind is only scheduled. Until executeBindings runs, dirtyFlags stays 1 and
        // hasPendingBindings returns true.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int variableId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
