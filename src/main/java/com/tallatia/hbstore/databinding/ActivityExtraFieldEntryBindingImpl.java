/*
 * Binds the extra field entry layout with the same scheme as the contact details binding. Seven
 * view IDs map to slots 1 through 7, slot 0 holds the root ConstraintLayout, and the private
 * constructor casts each slot into its field. With no variables or observed fields, the dirty flag
 * is the only state. invalidateAll sets it during construction, and executeBindings clears it.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class ActivityExtraFieldEntryBindingImpl extends ActivityExtraFieldEntryBinding  {

    @Nullable
    private static final IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdIndexMap;

    static {
        includedLayouts = null;
        viewIdIndexMap = new SparseIntArray();
        viewIdIndexMap.put(R.id.appBarLayout, 1);
        viewIdIndexMap.put(R.id.toolBar, 2);
        viewIdIndexMap.put(R.id.titleLabelContainer, 3);
        viewIdIndexMap.put(R.id.titleLabel, 4);
        viewIdIndexMap.put(R.id.disclaimerContainer, 5);
        viewIdIndexMap.put(R.id.disclaimerLabel, 6);
        viewIdIndexMap.put(R.id.textField, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public ActivityExtraFieldEntryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 8 passed to mapBindings is the slot count: the root plus the seven mapped views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, viewIdIndexMap));
    }
    private ActivityExtraFieldEntryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the view class declared in the layout, or construction throws
        // ClassCastException. titleLabel comes from slot 4 and its container from slot 3.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.EditText) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Starts with every bit set, so the binding counts as pending even before invalidateAll stores
     * 1.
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
    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false reports that no observed field changed, which fits the zero local field
        // count passed to the base constructor.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
