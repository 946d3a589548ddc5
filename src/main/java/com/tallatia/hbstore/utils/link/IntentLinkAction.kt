/*
 * Sealed set of outcomes a resolved link can produce, each carrying the data its screen needs: a
 * web page, a listing by link or by response, a product, an email-verify link, or home.
 */
package com.tallatia.hbstore.utils.link

import com.quarelix.android.hbx.revamp.alernative.AlternativeGenericResponse
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

sealed class IntentLinkAction {
    data class OpenWebPage(val title: String, val link: String): IntentLinkAction()
    data class OpenProductsListingPageWithLink(val link: String):IntentLinkAction()
    data class OpenProductsListingPageWithResponse(val response: AlternativeGenericResponse):IntentLinkAction()

    data class OpenProductDetailsPage(val product: Product):IntentLinkAction()

    data class OnEmailVerify(val link: String):IntentLinkAction()
    data object NavigateToHome:IntentLinkAction()
}
