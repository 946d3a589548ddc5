/*
 * Callback that opens a special's disclaimer link in a web view fragment through the pager
 * fragment, then sets the screen title to DISCLAIMER.
 */
package com.quarelix.android.hbx.productList

import com.tallatia.hbstore.life.event.EBus
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.zensatix.sdk.api.model.symfony.product.embedded.ProductSpecial

class ProductDescriptionShowDisclaimer(
    private val fragment: ProductPagerItemFragment
): (ProductSpecial) -> Unit {
    override fun invoke(it: ProductSpecial) {
        // Returns without navigating when the special has no links or no disclaimer link.
        val disclaimer = it._links?.disclaimer ?: return
        fragment.navigateTo(CustomWebViewFragment.newInstance(disclaimer.href ?: ""))
        EBus.updateTitle("Disclaimer".uppercase())
    }
}
