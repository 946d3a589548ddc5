/*
 * Lists the events the Home tab feature screen handles: item clicks carrying the feature kind,
 * block and positions, plus refresh, visible-index changes, promo bar clicks with their index, and
 * config changes.
 */
package com.quarelix.android.hbx.featureBanner.model

import com.quarelix.android.hbx.featureBanner.FeatureType
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem

sealed class FeatureHomeTabIntent {
    data class OnItemClick(
        val featureType: FeatureType,
        val item: FeatureBlockDisplay,
        val itemPosition: Int,
        val subPosition: Int?
    ) : FeatureHomeTabIntent()

    data object OnRefresh : FeatureHomeTabIntent()
    data class OnVisibleItemIndexChanged(val newIndex: Int) : FeatureHomeTabIntent()
    data class OnPromobarItemClick(val promobarItem: PromoBarItem, val index: Int) : FeatureHomeTabIntent()
    data object OnConfigChanged : FeatureHomeTabIntent()
}
