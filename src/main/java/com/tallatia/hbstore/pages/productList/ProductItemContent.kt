/*
 * Renders one product row by looking up the product at the given index and showing it as a
 * ScannerRecentScanItem with open and select actions bound to the scanner fragment.
 */
package com.tallatia.hbstore.pages.productList

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.tallatia.hbstore.pages.productList.view.ScannerRecentScanItem
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductItemContent(
    private val products: List<Product>,
    private val fragment: BarcodeScannerFragment
) {
    @Composable
    fun LazyItemScope.renderProductItem(index: Int) {
        val product = products[index]
        // Keyed on the fragment, so recompositions reuse the same action objects until the
        // fragment changes.
        val onOpenAction = remember(fragment) { OpenProductDetails(fragment) }
        val onProductSelect = remember(fragment) { SelectProduct(fragment) }
        ScannerRecentScanItem(
            product = product,
            onOpen = onOpenAction,
            onSelectProduct = onProductSelect
        )
    }
}
