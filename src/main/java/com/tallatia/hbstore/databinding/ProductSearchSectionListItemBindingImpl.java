/*
 * Binds a search section header. Three views are found by tag and the separator by its id. The
 * title gets a click listener that calls onSeeAllLabelClicked on the view model, and on a refresh
 * the title's visibility and the see-all caption are set through binding adapters. y() sets bit
 * 0x4, and o() reads and clears mDirtyFlags once, deriving its 0x6 mask inside the lock.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

import com.zensatix.store.R;

public class ProductSearchSectionListItemBindingImpl extends ProductSearchSectionListItemBinding implements com.tallatia.hbstore.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only the separator needs an id entry; 3 is also its slot in the constructor's casts, and
        // its tag is the one the constructor leaves alone.
        sViewsWithIds.put(R.id.separator_line, 3);
    }
    private final android.view.View.OnClickListener mCallback7;

    public ProductSearchSectionListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Four slots: the container at 0, see-all at 1, the title at 2 and the separator at 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ProductSearchSectionListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.container.setTag(null);
        this.titleView.setTag(null);
        this.seeAllView.setTag(null);
        setRootTag(root);
        mCallback7 = new com.tallatia.hbstore.generated.callback.OnClickListener(this, 1);
        y();
    }

    @Override
    public void y() {
        synchronized(this) {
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
        long viewModelDirtyFlags;
        boolean titleViewEmptyStringIsEmpty;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            // Worked from y(): dirtyFlags is 0x4, and 0x4 & 0x6 = 0x4, so viewModelDirtyFlags is
            // nonzero and titleViewEmptyStringIsEmpty is true.
            viewModelDirtyFlags = dirtyFlags & 0x6L;
            titleViewEmptyStringIsEmpty = viewModelDirtyFlags != 0;
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // The click target is titleView, and the callback it leads to calls
            // onSeeAllLabelClicked.
            this.titleView.setOnClickListener(mCallback7);
        }
        // bindIsGone receives titleViewEmptyStringIsEmpty, which is true whenever this block runs;
        // bindSearchDataCaption receives null.
        if (viewModelDirtyFlags != 0) {
            com.tallatia.hbstore.databinding.adapters.BindingAdaptersKt.bindIsGone(this.titleView, titleViewEmptyStringIsEmpty);
            com.tallatia.hbstore.databinding.adapters.ProductSearchBindingAdaptersKt.bindSearchDataCaption(this.seeAllView, null);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel viewModel = mViewModel;



        // A click is ignored when mViewModel is null.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {


            viewModel.onSeeAllLabelClicked();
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
