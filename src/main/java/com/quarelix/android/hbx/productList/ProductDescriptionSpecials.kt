/*
 * Composable that shows a product's specials and disclaimers and passes an empty list for either
 * one when it is null. A tapped disclaimer is opened through ProductDescriptionShowDisclaimer
 * bound to the fragment.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.runtime.Composable
import com.quarelix.android.hbx.productList.views.ProductSpecialAndDisclaimerSection
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

@Composable
fun ProductDescriptionSpecials(
    product: Product,
    fragment: ProductPagerItemFragment
) {
    ProductSpecialAndDisclaimerSection(
        specials = product.specials ?: ArrayList(),
        disclaimers = product.disclaimers ?: ArrayList(),
        showDisclaimer = ProductDescriptionShowDisclaimer(fragment)
    )
}
