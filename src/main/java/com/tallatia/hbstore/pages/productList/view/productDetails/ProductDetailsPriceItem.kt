/*
 * Wraps ProductDetailsPriceAndLabelView as a lazy list item for the product details screen and
 * adds only end padding.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductDetailsPriceItem(private val product: Product) {

    @Composable
    fun LazyItemScope.ProductPriceItem() {
        // highlighted is always true here; how that changes the price styling is decided inside
        // ProductDetailsPriceAndLabelView.
        ProductDetailsPriceAndLabelView(
            modifier = Modifier.padding(
                end = MainTheme.dimensions.Spacing16
            ),
            product = product,
            highlighted = true
        )
    }
}
