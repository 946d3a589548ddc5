/*
 * Connects the filter main menu layout's views to typed fields and binds no data expressions. The
 * public constructor has mapBindings collect views into a five-slot array, placing each id at the
 * slot given in sViewsWithIds. The private constructor then casts those slots into the superclass
 * fields. dirtyFlags only records whether a rebind is pending: invalidateAll sets it and requests
 * a rebind, executeBindings clears it, and hasPendingBindings reads it, all while holding the same
 * lock on this.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

import com.zensatix.store.R;

public class FragmentFilterMainMenuBindingImpl extends FragmentFilterMainMenuBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number must equal the bindings[] index the private constructor casts. Slot 0
        // belongs to the root LinearLayout, so the ids start at 1.
        sViewsWithIds.put(R.id.clearAllButton, 1);
        sViewsWithIds.put(R.id.progressBar, 2);
        sViewsWithIds.put(R.id.filterRecyclerView, 3);
        sViewsWithIds.put(R.id.doneButton, 4);
    }

    private final android.widget.LinearLayout rootLayout2;
    /**
     * It starts at -1, with all bits set, so hasPendingBindings is true from construction until
     * the first executeBindings runs.
     */
    private long dirtyFlags = -1L;

    public FragmentFilterMainMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The array size 5 counts the root slot plus the four ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentFilterMainMenuBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.RelativeLayout) bindings[1]
                , (android.widget.Button) bindings[4]
                , (androidx.recyclerview.widget.RecyclerView) bindings[3]
                , (android.widget.ProgressBar) bindings[2]
        );
        this.rootLayout2 = (android.widget.LinearLayout) bindings[0];
        // The tag on the root is cleared once mapping has read it. setRootTag then links this
        // binding to root, so the binding can be looked up from the view.
        this.rootLayout2.setTag(null);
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
