/*
 * Fills a product search row from mProduct and mImageUrl and forwards container clicks to the view
 * model along with the product and its position. The root and five views are found by tag into a
 * six-slot array. mDirtyFlags divides the work: 0x10 is the full-refresh bit set by y(), 0x2 gates
 * the product texts and 0x4 gates the thumbnail. o() reads and clears the word once per pass, so
 * each part is rebound only when its bit is set.
 */
package com.tallatia.hbstore.databinding;

import android.view.View;

public class ProductSearchProductRowBindingImpl extends ProductSearchProductRowBinding implements com.tallatia.hbstore.generated.callback.OnClickListener.Listener {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    private final android.widget.FrameLayout rootLayout;
    private final android.view.View.OnClickListener mCallback2;

    public ProductSearchProductRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // Six slots: the root at 0 and the five superclass views at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ProductSearchProductRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass order; for example productView from slot 5 comes before
        // brandNameView from slot 3.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        this.container.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.productView.setTag(null);
        this.brandNameView.setTag(null);
        this.thumbnailView.setTag(null);
        this.productNameView.setTag(null);
        setRootTag(root);
        // Callback number 1, attached to the container in o().
        mCallback2 = new com.tallatia.hbstore.generated.callback.OnClickListener(this, 1);
        y();
    }

    @Override
    public void y() {
        synchronized(this) {
                // Bit 0x10 is the listener bit and lies inside both the 0x12 and 0x14 masks, so it
                // forces every branch of o().
                mDirtyFlags = 0x10L;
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
        // Read once into locals, so a single pass works with one product and one URL.
        com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product product = mProduct;
        java.lang.String imageUrl = mImageUrl;
        java.lang.String productBrandName = null;
        java.lang.String productNameToUpperCase = null;
        java.lang.String productName = null;

        // 0x12 = 0x10 | 0x2. For example, dirtyFlags 0x2 runs this block and the text update below
        // but skips the listener (0x10) and the image (0x14).
        if ((dirtyFlags & 0x12L) != 0) {



                // A null product leaves brand and name null, and those nulls then reach the text
                // setters.
                if (product != null) {
                    // read product.brandName
                    productBrandName = product.getBrandName();
                    // read product.name
                    productName = product.getName();
                }


                // Uses String.toUpperCase() with the default locale, so "Tee" becomes "TEE".
                if (productName != null) {
                    // read product.name.toUpperCase()
                    productNameToUpperCase = productName.toUpperCase();
                }
        }
        if ((dirtyFlags & 0x10L) != 0) {
            this.container.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            // bindPriceText receives the whole product, which may be null, rather than a price
            // string.
            com.tallatia.hbstore.databinding.adapters.ProductSearchBindingAdaptersKt.bindPriceText(this.productView, product);
            androidx.databinding.adapters.TextViewBindingAdapter.b(this.brandNameView, productBrandName);
            androidx.databinding.adapters.TextViewBindingAdapter.b(this.productNameView, productNameToUpperCase);
        }
        // 0x14 = 0x10 | 0x4, so the thumbnail reloads on a full refresh or when the image bit is
        // set, but not on a product-only change.
        if ((dirtyFlags & 0x14L) != 0) {
            com.tallatia.hbstore.databinding.adapters.BindingAdaptersKt.bindImageUrl(this.thumbnailView, imageUrl);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel viewModel = mViewModel;
        com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product product = mProduct;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        java.lang.Integer position = mPosition;
        boolean viewModelOnProductClickedProductPosition = false;



        // With no view model a click does nothing; otherwise product and position are passed on
        // even if either is null.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModelOnProductClickedProductPosition = true;
        }
        if (viewModelOnProductClickedProductPosition) {

            viewModel.onProductClicked(product, position);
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
