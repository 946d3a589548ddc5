/*
 * Defines the closed set of product link clicks as singleton data objects, so a `when` over
 * ProductLinkEvent can cover every case without an else branch.
 */
package com.tallatia.hbstore.pages.productList.models

sealed class ProductLinkEvent {
    data object HaveQuestionClick : ProductLinkEvent()
    data object ConditionsClick : ProductLinkEvent()
    data object MoreFromBrandClick : ProductLinkEvent()
    data object ShippingAndReturnClick : ProductLinkEvent()
    data object SizingClick : ProductLinkEvent()
    data object FindYourSizeClick : ProductLinkEvent()
    data object ReturnPolicyClick : ProductLinkEvent()
    data object ProductDetailsClick : ProductLinkEvent()
}
