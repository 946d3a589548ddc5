package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.helper.ProductItemHelper
import com.tallatia.hbstore.compose.helper.getGridItemWidth
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.productList.view.ProductListingItem
import com.tallatia.hbstore.utils.isTabletDevice
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * Composable function that creates a horizontal lazy row list of products
 *
 * @param title The section's title (not shown when null)
 * @param productsList The list of products to be shown in the listing section
 * @param isOnWifi Flag passed on to each product item telling whether the device is on Wi-Fi
 * @param isTablet Flag passed on to each product item telling whether the device is a tablet
 * @param itemWidth Width of the items to be shown in the lazy row list (null to use the default from ProductItemHelper;
 * on tablets the width is derived from the screen width instead)
 * @param onProductItemClick Lambda that defines what to be done when a product is clicked
 * @param onProductIndexClick Lambda that defines what to be done with the index of the product being clicked
 * @param modifier The modifier to be applied on the whole horizontal product listing section composable
 */
@Composable
fun HorizontalProductsListingSection(
    title: String?,
    productsList: List<Product>,
    isOnWifi: Boolean,
    isTablet: Boolean,
    itemWidth: Dp?,
    onProductItemClick: (Product) -> Unit?,
    onProductIndexClick: (Int) -> Unit?,
    modifier: Modifier = Modifier
) {
    // With no width given, the helper's default is used; this value stands unless the tablet
    // branch below replaces it.
    var mItemWidth: Dp = itemWidth ?: ProductItemHelper.getProductItemWidth()

    // The tablet check reads the device context, not the isTablet parameter, so on a tablet any
    // itemWidth passed in is overridden by a width derived from the screen width; isTablet only
    // reaches the product items.
    if (isTabletDevice(LocalContext.current)) {
        var localConfig = LocalConfiguration.current
        // Reading LocalConfiguration inside composition means a change in screen width, such as
        // rotation, recomposes this and recalculates the item width.
        mItemWidth = getGridItemWidth(localConfig.screenWidthDp.toFloat())
    }

    Column(
        modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                color = MaterialTheme.colors.getBackground()
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null title skips the header entirely, so no top spacing is reserved above the row.
        title?.let {
            Text(
                text = it.uppercase(),
                modifier = Modifier.padding(
                    start = MainTheme.dimensions.Spacing16,
                    top = MainTheme.dimensions.Spacing24,
                    end = MainTheme.dimensions.Spacing16,
                    bottom = MainTheme.dimensions.Spacing16
                ),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.HeadingMedium
            )
        }
        // Content padding insets the first and last items by the medium spacing while still
        // letting items scroll under the edges; spacedBy adds the small gap only between items.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            contentPadding = PaddingValues(
                horizontal = MainTheme.dimensions.Spacing16
            ),
            horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing8),
        ) {
            // The index passed on is the product's position in productsList, so a caller can map
            // it back to the same list it supplied; an empty list renders an empty row under the
            // title.
            itemsIndexed(productsList) { index, product ->
                ProductListingItem(
                    product = product,
                    width = mItemWidth,
                    isOnWifi = isOnWifi,
                    isTablet = isTablet
                ) {
                    //on item click
                    onProductItemClick(product)
                    // Both callbacks run on every click, item first and index second; their return
                    // values are ignored.
                    onProductIndexClick(index)
                }
            }
        }
    }
}
