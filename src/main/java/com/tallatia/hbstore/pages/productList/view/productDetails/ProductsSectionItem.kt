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
import com.tallatia.hbstore.compose.view.productsListingSection
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.zensatix.sdk.Util.Connectivity

/**
 * Product grid section of the details page, sized for the compact item width of the current
 * screen.
 */
private class ProductsSectionItem(
    private val model: ProductDetailsViewModel,
    private val context: Context
) {

    @Composable
    fun LazyItemScope.Content() {
        productsListingSection(
            null,
            listItem = model.products,
            isWifi = Connectivity.isConnectedWifi(context),
            isVertical = true,
            parentWidth = getCompactItemWidth(LocalConfiguration.current.screenWidthDp.dp),
            textStyle = MainTheme.typography.BodyMedium,
            isHeightVariable = true,
            onClick = { model.selectProduct(it, true) },
            onLoadMore = {  },
            paddingValues = Modifier.padding(bottom = MainTheme.dimensions.Spacing12)
        )
    }
}
