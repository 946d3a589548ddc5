/*
 * Closed set of user actions from the brand list screen, so a `when` over BrandListUIAction can
 * cover every case. The object cases carry no data, and the scroll state in OnBrandsListDispose is
 * private to the action.
 */
package com.tallatia.hbstore.pages.homePage.model

import com.tallatia.hbstore.pages.shop.models.ScrollState
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem
import com.zensatix.sdk.api.model.symfony.Taxonomy

sealed class BrandListUIAction {
    data class OnBrandsListDispose(private val scrollState: ScrollState) : BrandListUIAction()
    data class OnBrandClick(val brand: Taxonomy) : BrandListUIAction()
    data class OnPromobarClick(val promobarItem: PromoBarItem, val index: Int) : BrandListUIAction()
    data object OnSearchChange : BrandListUIAction()
    data object PullToRefresh : BrandListUIAction()
}
