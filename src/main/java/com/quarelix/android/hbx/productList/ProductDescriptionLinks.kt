/*
 * Composable that renders the links section for value. Its tap events go to a
 * ProductLinkEventHandler built from product and fragment, so the displayed product and the
 * product the events act on are passed separately.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.runtime.Composable
import com.quarelix.android.hbx.productList.views.ProductLinksSection
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

@Composable
fun ProductDescriptionLinks(
    value: Product,
    product: Product,
    fragment: ProductPagerItemFragment
) {
    ProductLinksSection(
        value,
        ProductLinkEventHandler(product, fragment)
    )
}
