/*
 * Concrete binding for the onboarding cell. The constructor has the library collect the root
 * ConstraintLayout and six tagged views into a seven-slot array, hands them to
 * CellOnboardingItemBinding and marks the binding dirty. Since the layout has no variables, a
 * rebind only clears dirtyFlags, and hasPendingBindings reads that flag under the instance lock.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class CellOnboardingItemBindingImpl extends CellOnboardingItemBinding {

    /**
     * Slot numbers start at 1 because slot 0 holds the root. For example, tvButtonTitle maps to 6,
     * and the constructor reads bindings[6] as the button title TextView.
     */
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();
    static {
        viewIdMap.put(R.id.desLayout, 1);
        viewIdMap.put(R.id.imgIcon, 2);
        viewIdMap.put(R.id.tvTitle, 3);
        viewIdMap.put(R.id.tvDes, 4);
        viewIdMap.put(R.id.buttonLayout, 5);
        viewIdMap.put(R.id.tvButtonTitle, 6);
    }
    /**
     * All bits are set, so the binding counts as pending from creation; the constructor's
     * invalidateAll then narrows the value to 1.
     */
    private long dirtyFlags = -1L;
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    public CellOnboardingItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, null, viewIdMap));
    }
    private CellOnboardingItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments go in the base constructor's order, so slot 5 comes first as buttonLayout
        // and slot 3 comes last as titleText. Each cast must match the view class in the layout.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's plain tag; setRootTag then records this binding on the root view.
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
