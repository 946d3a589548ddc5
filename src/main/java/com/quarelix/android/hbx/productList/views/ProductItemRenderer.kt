/*
 * Draws one product cell of the lazy grid from the shared listing state, picks its top padding
 * from its row, and sends clicks to the callback given at construction.
 */
package com.quarelix.android.hbx.productList.views

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.productList.models.ProductListingState
import com.tallatia.hbstore.compose.theme.MainTheme
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class ProductItemRenderer(
    private val state: ProductListingState,
    private val itemWidth: Float,
    private val onProductClick: (Product) -> Unit
) {

    private fun dispatchProductClick(
        onClick: (Product) -> Unit,
        product: Product
    ) {
        onClick.invoke(product)
    }

    @Composable
    fun renderProductItem(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Reads the product by its grid index, so index is expected to lie within state.products.
        val product = state.products[index]
        // With columnCount 2, indices 0 and 1 are in the first row and index 2 starts the second
        // row.
        val isFirstRow = index < state.columnCount
        // First-row items sit flush under the filter bar or selection; later rows get row spacing
        val topPadding = when {
            !isFirstRow -> MainTheme.dimens.rowSpacing
            // A selectedIndex of -1 is treated as no selection; any other value, or visible
            // filters, removes the first-row top padding.
            state.isFiltersVisible || state.selectedIndex != -1 -> 0.dp
            else -> MainTheme.dimens.gridTopPadding
        }
        // The load-more and price flags come straight from state, and clicks go through
        // dispatchProductClick to the constructor callback.
        productListingItem(
            product = product,
            width = itemWidth,
            isLoadMore = state.isCanLoadMore,
            shouldShowPrice = state.isShowPrices,
            modifier = Modifier.padding(top = topPadding),
            onProductClick = { dispatchProductClick(onProductClick, it) }
        )
    }
}
