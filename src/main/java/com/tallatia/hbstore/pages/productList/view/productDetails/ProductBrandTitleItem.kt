/*
 * Shows a product's brand name in capitals as a tappable text line; a tap emits
 * OpenBrandListingPage through the view model's emitAction, unlike the gallery images, which use
 * dispatch.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class ProductBrandTitleItem(
    private val product: Product,
    private val model: ProductDetailsViewModel
) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            text = product.brandName.uppercase(),
            modifier = Modifier
                .padding(end = MainTheme.dimensions.Spacing16)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    model.emitAction(ProductDetailsAction.OpenBrandListingPage)
                },
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.SubHeadMedium
        )
    }

}
