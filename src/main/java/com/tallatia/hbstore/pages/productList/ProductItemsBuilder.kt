/*
 * Builds the LazyColumn content by registering one lazy item per product, each drawn through a
 * shared ProductItemContent.
 */
package com.tallatia.hbstore.pages.productList

import androidx.compose.foundation.lazy.LazyListScope
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class ProductItemsBuilder(
    private val products: List<Product>,
    private val fragment: BarcodeScannerFragment
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val builder = ProductItemContent(products, fragment)
        scope.items(
            count = products.size,
            key = null,
            itemContent = { index -> with(builder) { renderProductItem(index) } }
        )
    }
}
