/*
 * Builds the binding for the puzzle layout. mapBindings fills a two-slot array, with the root
 * ConstraintLayout at 0 and mainView at 1, and the private constructor casts both. The dirty-flag
 * methods only track whether a rebind is pending, because nothing is bound.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

import com.zensatix.store.R;

public class FragmentNewTemplatePuzzleBindingImpl extends FragmentNewTemplatePuzzleBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.mainView, 1);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Begins at -1 so hasPendingBindings is true until executeBindings first runs.
     */
    private long dirtyFlags = -1L;

    public FragmentNewTemplatePuzzleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Two slots: the root and the mainView id mapped to slot 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private FragmentNewTemplatePuzzleBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.compose.ui.platform.ComposeView) bindings[1]
        );
        // The root is kept here because the superclass exposes only mainView. Its tag is cleared
        // after mapping has read it.
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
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
        // Setting the flag before requesting the rebind means hasPendingBindings reports true
        // until the scheduled pass clears it.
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
