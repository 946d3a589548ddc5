/*
 * Click callback for one related-product tile. It logs a product-selected event whose response
 * metadata is the related-products string, then reports the product at the stored index to
 * ProductListUserAction for click tracking.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.logging.logProductSelected
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

internal class RelatedProductClickHandler(
    private val fragment: ProductPagerItemLandscapeFragment,
    private val product: Product,
    private val view: ProductPagerItemLandscapeFragment.ProductDescriptionView,
    private val list: List<Product>,
    private val index: Int
) : (Product) -> Unit {

    override fun invoke(clickedProduct: Product) {
        logProductSelected(
            fragment.loggingManager,
            product,
            ResponseMetadata(view.context.getString(R.string.related_products)),
        )
        // The index comes from the withIndex loop in RelatedProductsSection over this same list,
        // so it is within bounds there.
        ProductListUserAction.instance().trackProductClick(list[index])
    }

}
