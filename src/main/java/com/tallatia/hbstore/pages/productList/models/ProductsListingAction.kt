/*
 * Names every event the product listing can report as one closed set of actions. Events without
 * data are singletons; events carrying a product, filter link, promo bar item, flag or index are
 * data classes compared by their fields.
 */
package com.tallatia.hbstore.pages.productList.models

import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

/**
 * Being sealed, a when expression over these actions can list every case without an else, so
 * adding a subtype makes each such when fail to compile until it handles the new case.
 */
sealed class ProductsListingAction{
    object onRefresh: ProductsListingAction()
    object onBottomReach: ProductsListingAction()
    object onPromobarVisible: ProductsListingAction()
    data class onFilterClick(val navigateToCondition: Boolean, val singleOrderingPageOnly: Boolean): ProductsListingAction()
    /**
     * A data object's toString gives its plain name, while a plain object such as onRefresh prints
     * its class name with a hash code.
     */
    data object OnSortingClick: ProductsListingAction()
    data class onRemoveFilter(val linkContainer : LinkContainer) : ProductsListingAction()
    data class onDescriptionLinkClick(val link: String) : ProductsListingAction()
    data object removeAllFilter: ProductsListingAction()
    data class onPromobarItemClick(val promobarItem: PromoBarItem, val index: Int): ProductsListingAction()
    object openRegisterPage: ProductsListingAction()
    object openNotificationPage: ProductsListingAction()
    data class onFilterVisibilityChange(val flag: Boolean): ProductsListingAction()
    data class onTitleVisibilityChange(val flag: Boolean): ProductsListingAction()
    object openLoginPage: ProductsListingAction()
    data class onSubCategoryIndexChange(val index:Int): ProductsListingAction()
    data class onLastVisibleIndexChanage(val index:Int): ProductsListingAction()
    data class onProductItemClick(val product: Product): ProductsListingAction()
    data class collapse(val flag: Boolean): ProductsListingAction()
    object onBackPressed: ProductsListingAction()
    object closeAccessRequirement: ProductsListingAction()
    data object openSizeNotes: ProductsListingAction()
    data object openConditionNotes: ProductsListingAction()
}
