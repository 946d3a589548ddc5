/*
 * Draws one recent-scan row for a lazy-list index. It reads that product from the list and wires
 * the row's open-details and select callbacks to the fragment.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.quarelix.android.hbx.productList.views.ScannerRecentScanItem
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class ScannerItemsContent(
    private val items: List<Product>,
    private val fragment: BarcodeScannerFragment,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        // The index comes from items(count = products.size) in ProductListItems, which passes the
        // same list here, so the index stays within bounds.
        val product = items[index]
        // Both callbacks are remembered per item on the fragment, so a recomposition of the row
        // does not create new lambda objects.
        ScannerRecentScanItem(
            product = product,
            onOpenProductThirdLayer = remember(fragment) { OpenProductDetailsLambda(fragment) },
            onProductSelected = remember(fragment) { SelectProductLambda(fragment) },
        )
    }
}
