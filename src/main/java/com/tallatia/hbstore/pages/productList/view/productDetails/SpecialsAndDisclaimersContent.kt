/*
 * Renders the specials and disclaimers item of the product details list. Each of the product's
 * nullable lists is copied into an ArrayList, with null treated as empty. Taps on a special go out
 * through onClick as OnSpecialLinkClick carrying that special's details href.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.view.ProductSpecialAndDisclaimerSection
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class SpecialsAndDisclaimersContent(
    private val product: Product,
    private val onClick: (action: ProductDetailsAction) -> Unit
    ) {

    @Composable
    fun LazyItemScope.showSpecialsAndDisclaimers() {
        val modifier = Modifier.padding(
            top = MainTheme.dimensions.Spacing24,
            end = MainTheme.dimensions.Spacing20
        )
        ProductSpecialAndDisclaimerSection(
            modifier,
            false,
            ArrayList(product.specials ?: listOf()),
            ArrayList(product.disclaimers ?: listOf())
        ) {
            // If any link in the chain is null, an empty string is sent and the callback still
            // fires.
            onClick(ProductDetailsAction.OnSpecialLinkClick(it._links?.details?.href ?: ""))
        }
    }

}
