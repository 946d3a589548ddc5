/*
 * Connects the contact details layout to its binding. A static map assigns each identified view a
 * slot, mapBindings fills an array of those slots from the root, and the private constructor casts
 * each slot into the matching field. The layout has no variables or observed fields, so
 * executeBindings only clears dirtyFlags. The only pending state is the flag that invalidateAll
 * sets.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class ActivityContactDetailsBindingImpl extends ActivityContactDetailsBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdIndexMap;

    static {
        includedLayouts = null;
        // Slot 0 is the root layout, so view slots run from 1 to 7 and the array passed to
        // mapBindings needs 8 entries.
        viewIdIndexMap = new SparseIntArray();
        viewIdIndexMap.put(R.id.appBarLayout, 1);
        viewIdIndexMap.put(R.id.toolBar, 2);
        viewIdIndexMap.put(R.id.separator_line, 3);
        // This ID is read from a library's resource class rather than this app's own R.
        viewIdIndexMap.put(com.zensatix.sdk.R.id.scrollView, 4);
        viewIdIndexMap.put(R.id.emailTextField, 5);
        viewIdIndexMap.put(R.id.confirmEmailTextField, 6);
        viewIdIndexMap.put(R.id.phoneNumTextField, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityContactDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, viewIdIndexMap));
    }
    private ActivityContactDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not slot order. For example,
        // confirmEmailTextField takes slot 6 while emailTextField takes slot 5.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[7]
            , (android.widget.ScrollView) bindings[4]
            , (android.view.View) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // The root's tag is cleared before setRootTag runs. invalidateAll comes last so the rebind
        // is requested only after every field is assigned.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Starts at -1, so every bit is set and the binding counts as pending until the first executeBindings call
     * resets it to 0.
     */
    private long dirtyFlags = -1;
    @Override
    protected void executeBindings() {
        synchronized(this) {
                dirtyFlags = 0;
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
     * Sets a single bit rather than restoring -1. Either way, hasPendingBindings reports true
     * until executeBindings runs.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
