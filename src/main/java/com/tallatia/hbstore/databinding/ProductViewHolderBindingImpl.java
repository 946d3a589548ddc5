/*
 * Binds the product cell layout. The root constraint layout, an image view, the brand, name and
 * price labels and a color options container are located once through mapBindings and exposed as
 * fields. The layout has no variables, so a rebind only clears the dirty state.
 */
package com.tallatia.hbstore.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zensatix.store.R;

public class ProductViewHolderBindingImpl extends ProductViewHolderBinding  {

    /**
     * No included layouts, so mapBindings only needs the id table below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 holds the root, which is cast to
     * the constraint layout below.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.productImageView, 1);
        sViewsWithIds.put(R.id.productBrandLabel, 2);
        sViewsWithIds.put(R.id.productNameLabel, 3);
        sViewsWithIds.put(R.id.priceLabel, 4);
        sViewsWithIds.put(R.id.colorOptionsContainer, 5);
    }

    /**
     * -1 marks every bit dirty, but the field initializer runs before the constructor body, whose
     * invalidateAll then replaces it with 1.
     */
    private long mDirtyFlags = -1L;

    public ProductViewHolderBindingImpl(DataBindingComponent bindingComponent, View root) {
        // 6 is one slot for the root plus the five id-mapped views; the slot order must match the
        // casts in the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProductViewHolderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[5]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (ImageView) bindings[1]
                , (ConstraintLayout) bindings[0]
                , (TextView) bindings[2]
        );
        // Clears the root's binding tag once its view is mapped; setRootTag then stores this
        // binding on the root view.
        bodyContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return false;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing is bound from data, so executing only marks the binding clean, after which
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
