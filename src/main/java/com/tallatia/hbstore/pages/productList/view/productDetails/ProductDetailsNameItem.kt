/*
 * Shows the product's name as one text item in a product details lazy list, padded at the top and
 * end and drawn in the theme's primary colour.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductDetailsNameItem(private val product: Product) {

    /**
     * Reads product.name on each recomposition; the product is fixed at construction, so showing
     * another product needs a new instance.
     */
    @Composable
    fun LazyItemScope.ProductNameItem() {
        Text(
            text = product.name,
            modifier = Modifier.padding(
                top = MainTheme.dimensions.Spacing8,
                end = MainTheme.dimensions.Spacing16
            ),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.SubHeadMedium
        )
    }
}
