/*
 * Renders one product card in the grid. It looks up the product at the given index in the listing
 * state and passes it to productListingItem, together with the card width, the banner and header
 * flags, and a click callback. Clicks come back as onProductItemClick actions through onAction.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.tallatia.hbstore.pages.productList.models.ProductsListingAction
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductItem(
    private val state: ProductListingState,
    private val cardWidth: Float,
    private val onAction: (ProductsListingAction) -> Unit,
) : LazyGridItemContent {
    private val productClick = { it: Product ->
        onAction(ProductsListingAction.onProductItemClick(it))
    }

    @Composable
    override operator fun invoke(scope: LazyGridItemScope, index: Int) {
        renderProductItem(index)
    }

    @Composable
    private fun renderProductItem(index: Int) {
        // index must be a valid position in state.products.
        val product = state.products.get(index)
        // Banners are shown only when the state reports a wifi connection.
        val showBanner = state.isOnWifi
        val showHeader = state.isShowHeader
        // Indices below pageNumber get 16 of top spacing and the rest get 24. With pageNumber 2,
        // indices 0 and 1 use Spacing16 and index 2 onward uses Spacing24.
        val modifier = if (index < state.pageNumber) {
            Modifier.padding(top = MainTheme.dimensions.Spacing16)
        } else {
            Modifier.padding(top = MainTheme.dimensions.Spacing24)
        }
        productListingItem(
            product = product,
            cardWidth = cardWidth,
            showBanner = showBanner,
            showHeader = showHeader,
            modifier = modifier,
            productItemClick = productClick,
        )
    }
}
