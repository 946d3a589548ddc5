/*
 * Compose section that shows related products as a wrapping row of listing tiles inside the store
 * theme. Each tile's width comes from calculateItemSize, given 60% of the screen width and the
 * fragment's span count. Each tile also gets the view's current Wi-Fi and login state, and a
 * RelatedProductClickHandler bound to the tile's position in the list.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.productList.views.ProductListingItem
import com.quarelix.android.hbx.productList.views.calculateItemSize
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.tallatia.hbstore.compose.theme.HbStoreTheme
import com.tallatia.hbstore.compose.theme.MainTheme
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

@Composable
internal fun RelatedProductsSection(
    fragment: ProductPagerItemLandscapeFragment,
    list: List<Product>,
    view: ProductPagerItemLandscapeFragment.ProductDescriptionView
) {
    HbStoreTheme {
        // The width is truncated to whole dp. For example, a 411dp screen gives 411 × 0.6 = 246.6,
        // which becomes 246.dp before it is split across the span count.
        val itemSize = calculateItemSize(
            totalWidth = LocalConfiguration.current.screenWidthDp.times(
                0.6f
            ).toInt().dp,
            fragment.getSpanCount()
        )
        // Expand makes the row fill the available width. Tiles start from the leading edge, with
        // the theme's horizontal spacing between tiles and vertical spacing between wrapped lines.
        FlowRow(
            mainAxisSize = SizeMode.Expand,
            mainAxisAlignment = MainAxisAlignment.Start,
            mainAxisSpacing = MainTheme.current.horizontalSpacing,
            crossAxisSpacing = MainTheme.current.verticalSpacing
        ) {
            // An empty list emits no tiles, which leaves the FlowRow empty.
            for ((index, item) in list.withIndex()) {
                ProductListingItem(
                    product = item,
                    spanWidth = itemSize,
                    isWifiConnected = view.isWifiConnected(),
                    isLoggedIn = view.isLoggedIn(),
                    onProductItemClick = RelatedProductClickHandler(
                        fragment, item, view, list, index
                    )
                )
            }
        }
    }
}
