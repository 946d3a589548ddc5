/*
 * Maps the views of an order-detail product row onto the typed fields of
 * OrderDetailProductRowBinding and keeps one dirty-flag word that y() sets, w() tests and o()
 * clears, all under the binding's lock. The static id table gives each view id a slot in the array
 * that mapBindings fills, and the private constructor casts those slots into the superclass
 * constructor. The layout binds no variables and observes no fields, so o() only resets the flags
 * and writes nothing to the views.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

import com.zensatix.store.R;

public class OrderDetailProductRowBindingImpl extends OrderDetailProductRowBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Pairs each view id with its slot in the bindings array; the slots used here run from 1 to
     * 19.
     */
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bagItemSelectionCheckbox, 1);
        sViewsWithIds.put(R.id.product_thumbnail, 2);
        sViewsWithIds.put(R.id.brand_name, 3);
        sViewsWithIds.put(R.id.product_name, 4);
        sViewsWithIds.put(R.id.product_size_container, 5);
        sViewsWithIds.put(R.id.product_size_label, 6);
        sViewsWithIds.put(R.id.product_size, 7);
        sViewsWithIds.put(R.id.extra_messages_container, 8);
        sViewsWithIds.put(R.id.special_container, 9);
        sViewsWithIds.put(R.id.disclaimer_container, 10);
        sViewsWithIds.put(R.id.bagPriceContainer, 11);
        sViewsWithIds.put(R.id.product_quantity_button, 12);
        sViewsWithIds.put(R.id.product_price, 13);
        sViewsWithIds.put(R.id.product_sale_price, 14);
        sViewsWithIds.put(R.id.bagPriceContainer2, 15);
        sViewsWithIds.put(R.id.product_price_2, 16);
        sViewsWithIds.put(R.id.product_sale_price_2, 17);
        sViewsWithIds.put(R.id.product_quantity, 18);
        sViewsWithIds.put(R.id.product_id, 19);
    }

    public OrderDetailProductRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // 20 is the length of the bindings array, one more than the highest slot index, 19, in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private OrderDetailProductRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count: no observable fields are tracked, which matches
        // onFieldChange always returning false. Each cast must match the view type in the layout,
        // or construction throws ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatCheckBox) bindings[1]
            , (android.widget.FrameLayout) bindings[11]
            , (android.widget.FrameLayout) bindings[15]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[9]
            );
        // Clears this view's tag once the bindings array has been built from the layout.
        this.shippingContainer.setTag(null);
        setRootTag(root);
        // Leaves mDirtyFlags at 0x1 and then calls G(), so w() reports pending work until o()
        // runs.
        y();
    }

    @Override
    public void y() {
        // The flag word can be touched from more than one thread, so every read and write of it
        // takes the binding's lock.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        G();
    }

    @Override
    public boolean w() {
        synchronized(this) {
            // Any nonzero bit counts as pending; right after construction the value is 0x1.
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
    protected void o() {
        // Only clears the flags, because there is no variable whose value could be pushed to a
        // view.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Returns true for every variableId, so no caller ever sees a variable rejected.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        // This layout declares no variables.
        return true;
    }
}
