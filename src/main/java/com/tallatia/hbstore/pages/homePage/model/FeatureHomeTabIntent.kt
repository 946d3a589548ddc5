/*
 * Sealed set of events the featured home tab can receive, so a handler can match all cases
 * exhaustively with a when expression.
 */
package com.tallatia.hbstore.pages.homePage.model

import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem

sealed class FeatureHomeTabIntent {
    data object OnRefresh : FeatureHomeTabIntent()
    data object OnConfigChanged : FeatureHomeTabIntent()
    /**
     * Carries both the block's FeatureType and its display data, so a handler can branch on type
     * without inspecting the item.
     */
    data class OnItemClick(
        val featureType: FeatureType,
        val item: FeatureBlockDisplay,
        val itemPosition: Int,
        val subPosition: Int?
    ) : FeatureHomeTabIntent()

    data class OnPromobarItemClick(
        val promobarItem: PromoBarItem,
        val index: Int
    ) : FeatureHomeTabIntent()

    data class OnVisibleItemIndexChanged(
        val newIndex: Int
    ) : FeatureHomeTabIntent()
}
