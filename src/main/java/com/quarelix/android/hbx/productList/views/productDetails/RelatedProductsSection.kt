/*
 * Renders the related products as a horizontally scrolling listing section inside a lazy list
 * item, using the class's product list and click callback. The wifi and tablet flags are read from
 * the stored context each time the composable runs, and product change events are ignored.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.utils.isTablet
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.ProductsListingSection
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

// Related products
internal class RelatedProductsSection(
    private val context: Context,
    private val products: ArrayList<Product>,
    private val onProductClick: (product: Product) -> Unit,
) {
    @Composable
    fun LazyItemScope.renderRelatedProducts() {
        // The unnamed null follows named arguments, so Kotlin binds it by position, to the seventh
        // parameter of ProductsListingSection.
        ProductsListingSection(
            title = stringResource(id = com.zensatix.store.R.string.related_products),
            minHeight = 0.dp,
            isHorizontalScroll = true,
            products = products,
            isPhysicalConnectedToWifi = Connectivity.isConnectedWifi(context),
            isTablet = isTablet(context),
            null,
            fontStyleTitle = MainTheme.typography.body1,
            onProductClick = { onProductClick(it) },
            onProductChange = {},
        )
    }
}
