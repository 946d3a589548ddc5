/*
 * Lists every action a product listing can emit as a sealed hierarchy, so a `when` over
 * ProductsListingAction can be exhaustive without an else branch. Actions with data are data
 * classes compared by value, and payload-free ones are singletons.
 */
package com.quarelix.android.hbx.productList.models

import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

sealed class ProductsListingAction {
    data class onFilterClick(val navigateToCondition: Boolean): ProductsListingAction()
    data class onFilterVisibilityChange(val flag: Boolean): ProductsListingAction()
    /**
     * As an object this action has a single shared instance, so matching uses `is` or identity and
     * never allocates.
     */
    object openLoginPage: ProductsListingAction()
    object openNotificationPage: ProductsListingAction()
    data class onTitleVisibilityChange(val flag: Boolean): ProductsListingAction()
    data class onProductItemClick(val product: Product): ProductsListingAction()
    data class onFirstVisibleIndexChanage(val index: Int): ProductsListingAction()
    data class onLastVisibleIndexChanage(val index: Int): ProductsListingAction()
    object onBottomReach: ProductsListingAction()
    /**
     * Carries the index next to the item so that a handler can tell apart identical promo items at
     * different positions.
     */
    data class onPromobarItemClick(val promobarItem: PromoBarItem, val index: Int): ProductsListingAction()
    data class onDescriptionLinkClick(val link: String): ProductsListingAction()
    data class collapse(val flag: Boolean) : ProductsListingAction()
    object onRefresh : ProductsListingAction()
    object onPromobarVisible : ProductsListingAction()
    object onBackPressed : ProductsListingAction()
}
