/*
 * Binds a recent-search row: queryView shows the query, a tap on the row submits that query, and a
 * tap on the delete button removes it, both through the view model. Two numbered OnClickListener
 * callbacks share _internalCallbackOnClick and are told apart by their number. y() sets bit 0x4,
 * which o() uses to attach both listeners and, through the 0x6 mask, to push the query text.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

public class ProductSearchRecentListItemBindingImpl extends ProductSearchRecentListItemBinding implements com.tallatia.hbstore.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Callback 1, attached to the container; it leads to onSearchSubmitted.
     */
    private final android.view.View.OnClickListener mCallback5;
    /**
     * Callback 2, attached to the delete button; it leads to onRecentSearchRemoved.
     */
    private final android.view.View.OnClickListener mCallback6;

    public ProductSearchRecentListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ProductSearchRecentListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.FrameLayout) bindings[2]
            );
        this.container.setTag(null);
        this.queryView.setTag(null);
        this.deleteButton.setTag(null);
        setRootTag(root);
        // These numbers must match the case labels in _internalCallbackOnClick; the order in which
        // the callbacks are created does not matter.
        mCallback6 = new com.tallatia.hbstore.generated.callback.OnClickListener(this, 2);
        mCallback5 = new com.tallatia.hbstore.generated.callback.OnClickListener(this, 1);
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the text set below comes from a single value of mQuery.
        java.lang.String query = mQuery;

        if ((dirtyFlags & 0x4L) != 0) {
            this.container.setOnClickListener(mCallback5);
            this.deleteButton.setOnClickListener(mCallback6);
        }
        // After y(), dirtyFlags is 0x4, and 0x4 & 0x6 is nonzero, so queryView is set; a null
        // query is passed on unchanged.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.b(this.queryView, query);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel viewModel = mViewModel;
        // The query is read at click time, so a row that has been given a new mQuery submits or
        // removes the new value.
        java.lang.String query = mQuery;



        // Any sourceId other than 1 or 2 matches no case, and nothing happens.
        switch(sourceId) {
            case 2: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onRecentSearchRemoved(query);
                }
                break;
            }
            case 1: {
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.onSearchSubmitted(query);
                }
                break;
            }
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
