/*
 * Shows the view model's same-brand products as a non-grid listing section whose item width
 * follows the screen width. Product taps call onProductClick with true, while index taps are
 * ignored.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import android.content.Context
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.helper.getCompactItemWidth
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.ProductsListingSection
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.zensatix.sdk.Util.Connectivity

internal class ProductsSectionItem(
    private val model: ProductDetailsViewModel,
    private val context: Context
) {

    @Composable
    fun LazyItemScope.Content() {
        ProductsListingSection(
            null,
            productsList = model.sameBrandProducts,
            isOnWifi = Connectivity.isConnectedWifi(context),
            isGrid = false,
            itemWidth = getCompactItemWidth(LocalConfiguration.current.screenWidthDp.toFloat()),
            style = MainTheme.typography.BodyMedium,
            onProductItemClick = { model.onProductClick(it, true) },
            onProductIndexClick = {  },
            modifier = Modifier.padding(bottom = MainTheme.dimensions.Spacing12)
        )
    }
}
