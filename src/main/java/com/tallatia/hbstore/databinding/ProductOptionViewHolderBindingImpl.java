/*
 * Builds a ProductOptionViewHolderBinding from an inflated option row. mapBindings fills a 12-slot
 * array using the id table, the private constructor casts those slots into the superclass fields,
 * and the root LinearLayout is kept in a field of its own. invalidateAll, hasPendingBindings and
 * executeBindings share one dirty-flag word under the binding's lock. The layout has no variables
 * and no observed fields, so executeBindings writes nothing to the views.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

import com.zensatix.store.R;

public class ProductOptionViewHolderBindingImpl extends ProductOptionViewHolderBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 1 to 11 hold the views that have ids; slot 0 holds the root, which the constructor
     * reads as rootLayout.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.selectorsContainer, 1);
        sViewsWithIds.put(R.id.sizesButton, 2);
        sViewsWithIds.put(R.id.tvSize, 3);
        sViewsWithIds.put(R.id.tvSelectedSize, 4);
        sViewsWithIds.put(R.id.quantitySpace, 5);
        sViewsWithIds.put(R.id.quantityButton, 6);
        sViewsWithIds.put(R.id.tvQuantity, 7);
        sViewsWithIds.put(R.id.tvSelectedQuantity, 8);
        sViewsWithIds.put(R.id.addToBagButton, 9);
        sViewsWithIds.put(R.id.addToBagButtonLabel, 10);
        sViewsWithIds.put(R.id.addCartProgressBar, 11);
    }
    private final android.widget.LinearLayout rootLayout;

    public ProductOptionViewHolderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 12 covers slots 0 through 11.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ProductOptionViewHolderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: for example slot 11,
        // addCartProgressBar, is passed first.
        super(bindingComponent, root, 0
            , (android.widget.ProgressBar) bindings[11]
            , (android.widget.FrameLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.Space) bindings[5]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The root has no superclass field, so it is kept here, and its tag is cleared like the
        // tags of the other mapped views.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x1, so hasPendingBindings returns true until the first executeBindings call.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Locked so this write and the clear in executeBindings can never interleave.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags; there is no value to bind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
