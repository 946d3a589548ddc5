/*
 * Shows the view model's recentlyViewed products as a non-grid listing section on the product
 * details screen. Item widths come from the current screen width. A tap on a product is forwarded
 * to the view model's onProductClick with false as the second argument, and index clicks are
 * dropped.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.helper.getCompactItemWidth
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.ProductsListingSection
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

class ProductDetailsRecentViewItem(
    private val model: ProductDetailsViewModel,
    private val context: Context
) {
    private fun onRecentProductClick(model: ProductDetailsViewModel, product: Product) {
        model.onProductClick(product, false)
    }

    // The recent view list has no use for the index callback.
    private fun ignoreIndex(index: Int) {}

    @Composable
    fun LazyItemScope.RecentViewItem() {
        // The Wi-Fi check and the screen width are read each time this item recomposes, and are
        // then handed to ProductsListingSection as plain values.
        ProductsListingSection(
            title = stringResource(R.string.recent_view),
            0.dp,
            productsList = model.recentlyViewed,
            isOnWifi = Connectivity.isConnectedWifi(context),
            isGrid = false,
            itemWidth = getCompactItemWidth(
                LocalConfiguration.current.screenWidthDp.toFloat()
            ),
            style = MainTheme.typography.HeadingMedium,
            onProductItemClick = {
                onRecentProductClick(model, it)
            },
            onProductIndexClick = { index -> ignoreIndex(index) },
            modifier = Modifier
        )
    }
}
