/*
 * Shows a remaining-stock message when the selected size matches a product variant that reports
 * last stock. Nothing is drawn when there are no variants, no selected size, no matching id, or
 * the variant is not last stock.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.quarelix.android.hbx.revamp.product.Variant
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.models.ProductSpecSelection
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel.Companion.AddToBagButtonState
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

class ProductDetailsSelectedVariantItem(
    private val selection: ProductSpecSelection,
    private val product: Product,
    private val buttonState: AddToBagButtonState?,
    private val modifier: Modifier
) {
    private fun findSelectedVariant(
        product: Product,
        selection: ProductSpecSelection
    ): Variant? {
        // Variants are matched by comparing each variant's id with the selected size's id, and the
        // first match wins.
        return product.variants?.let {
            selection.size?.let { size ->
                it.find { variant ->
                    variant.id == size.id
                }
            }
        }
    }

    @Composable
    fun LazyItemScope.SelectedVariantItem() {
        // Keyed on selection only, so if product changes while selection stays equal, the
        // remembered lookup keeps using the product captured when it was first created.
        val selectedVariant by remember(selection) {
            derivedStateOf {
                findSelectedVariant(product, selection)
            }
        }
        val isLastStock = selectedVariant?.isLastStock() == true
        if (isLastStock) {
            // The 4-spacing gap is added only when the product has variance and is not sold out;
            // the message itself is shown in both cases.
            if (product.hasVariance() && buttonState != AddToBagButtonState.ButtonStateSoldOut) {
                Spacer(Modifier.height(MainTheme.dimensions.Spacing4))
            }
            RemainingItemMessage(selectedVariant, modifier)
        }
    }
}
