/*
 * A closed set of product-page link clicks; each is a singleton, so a when over them can be
 * exhaustive.
 */
package com.quarelix.android.hbx.productList.models

sealed class ProductLinkEvent {
    object FindYourSizeClick: ProductLinkEvent()
    object ConditionsClick: ProductLinkEvent()
    object ProductDetailsClick: ProductLinkEvent()
    object ReturnPolicyClick: ProductLinkEvent()
    object SizingClick: ProductLinkEvent()
    object MoreFromBrandClick: ProductLinkEvent()
}
