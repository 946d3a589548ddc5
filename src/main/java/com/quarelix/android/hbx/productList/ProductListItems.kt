/*
 * Fills a lazy list with one row per product, each drawn by ScannerItemsContent. The item count is
 * the product list's size at the time the scope runs.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.foundation.lazy.LazyListScope
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class ProductListItems(
    private val products: List<Product>,
    private val fragment: BarcodeScannerFragment,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyListScope: LazyListScope) {
        lazyListScope.items(
            count = products.size,
            key = null,
            contentType = ProductItemContentTypeLambda(ProductItemKeyLambda, products),
            itemContent = ScannerItemsContent(products, fragment),
        )
    }
}
