/*
 * Binds a search-count row whose three views are all found by tag, so no id table is needed, and
 * routes a click on the container through a numbered OnClickListener back into
 * _internalCallbackOnClick. y() sets bit 0x4, and o() uses that bit both to run the search-data
 * adapters on the two text views and to attach the click listener, so a single y()-then-o() pass
 * sets up the whole row.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

public class ProductSearchCountListItemBindingImpl extends ProductSearchCountListItemBinding implements com.tallatia.hbstore.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because all three views are mapped without an id table.
        sViewsWithIds = null;
    }
    private final android.view.View.OnClickListener mCallback1;

    public ProductSearchCountListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProductSearchCountListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            );
        this.countView.setTag(null);
        this.container.setTag(null);
        this.descriptionView.setTag(null);
        setRootTag(root);
        // The number 1 reaches _internalCallbackOnClick as sourceId, but the handler does not
        // branch on it.
        mCallback1 = new com.tallatia.hbstore.generated.callback.OnClickListener(this, 1);
        y();
    }

    @Override
    public void y() {
        synchronized(this) {
                // 0x4 is the listener bit and also falls inside the 0x6 mask, so this one bit
                // triggers every step in o().
                mDirtyFlags = 0x4L;
        }
        G();
    }

    @Override
    public boolean w() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void o() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The word is copied and cleared under the lock, so any bit set by another y() after
            // this point stays in mDirtyFlags for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // 0x6 covers bits 0x2 and 0x4. After y(), dirtyFlags is 0x4, and 0x4 & 0x6 = 0x4, so both
        // adapters run, each receiving null.
        if ((dirtyFlags & 0x6L) != 0) {
            com.tallatia.hbstore.databinding.adapters.ProductSearchBindingAdaptersKt.bindSearchDataHint(this.countView, null);
            com.tallatia.hbstore.databinding.adapters.ProductSearchBindingAdaptersKt.bindSearchDataLabel(this.descriptionView, null);
        }
        // The listener is attached only on the 0x4 bit, so a pass with only bit 0x2 set leaves it
        // untouched.
        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // A click with a null mViewModel is dropped; otherwise onSearchDataClicked is called with
        // null.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onSearchDataClicked(null);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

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
