/*
 * Maps the hypecoins input layout into its binding. mapBindings fills a sixteen-slot array: slot 0
 * is the root, and slots 1 to 15 come from sViewsWithIds. The private constructor casts each slot
 * to the type its superclass field expects. There are no variables or expressions, so the rebind
 * cycle only moves dirtyFlags between set and cleared.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

import com.zensatix.store.R;

public class FragmentHypecoinsInputBindingImpl extends FragmentHypecoinsInputBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;

        sViewsWithIds = new android.util.SparseIntArray();
        // Each slot number here is the bindings[] index read in the private constructor, and the
        // two must change together. For example, R.id.separator_line sits at slot 7 and is cast to
        // View for separatorLine. A mismatch would give a field the wrong view, or throw
        // ClassCastException when the types differ.
        sViewsWithIds.put(R.id.viewTopbar, 1);
        sViewsWithIds.put(R.id.appBarLayout, 2);
        sViewsWithIds.put(R.id.toolBar, 3);
        sViewsWithIds.put(R.id.backButton, 4);
        sViewsWithIds.put(R.id.titleLabel, 5);
        sViewsWithIds.put(R.id.editButton, 6);
        sViewsWithIds.put(R.id.separator_line, 7);
        sViewsWithIds.put(R.id.ProgressBarContainer, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
        sViewsWithIds.put(R.id.inputContainer, 10);
        sViewsWithIds.put(R.id.inputField, 11);
        sViewsWithIds.put(R.id.maxText, 12);
        sViewsWithIds.put(R.id.tvHypecoins, 13);
        sViewsWithIds.put(R.id.availableText, 14);
        sViewsWithIds.put(R.id.discountText, 15);
    }

    /**
     * Starting at -1 makes hasPendingBindings report true until the first executeBindings clears
     * the flags.
     */
    private long dirtyFlags = -1L;

    public FragmentHypecoinsInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // The size 16 is root slot 0 plus the fifteen ids put above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private FragmentHypecoinsInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the superclass parameter order, not in slot order. bindings[0], the
        // root ConstraintLayout, goes fifth and becomes hypecoins.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
                , (com.google.android.material.appbar.AppBarLayout) bindings[2]
                , (android.widget.TextView) bindings[14]
                , (android.widget.ImageView) bindings[4]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[15]
                , (android.widget.TextView) bindings[6]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.EditText) bindings[11]
                , (android.widget.TextView) bindings[12]
                , (android.widget.ProgressBar) bindings[9]
                , (android.view.View) bindings[7]
                , (android.widget.TextView) bindings[5]
                , (androidx.appcompat.widget.Toolbar) bindings[3]
                , (android.widget.ImageView) bindings[13]
                , (android.widget.LinearLayout) bindings[1]
        );
        // The root is already held as hypecoins, so its tag is cleared through that field and no
        // separate root field is kept.
        this.hypecoins.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound to views, so running bindings only marks the binding as clean.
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
        // requestRebind schedules executeBindings rather than running it at once, so
        // hasPendingBindings stays true until that pass.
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
