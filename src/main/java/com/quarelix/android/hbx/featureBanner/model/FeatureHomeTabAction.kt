/*
 * Models the user events of a feature home tab as one sealed hierarchy, so a `when` over an action
 * can cover every case without an else branch.
 */
package com.quarelix.android.hbx.featureBanner.model

import com.quarelix.android.hbx.featureBanner.FeatureType
import com.quarelix.android.hbx.revamp.config.Blocks
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem

sealed class FeatureHomeTabAction {
    /**
     * Carries no data, so one shared object serves every refresh.
     */
    object onRefresh: FeatureHomeTabAction()

    data class onPromobarItemClick(
        val promobarItem: PromoBarItem,
        val index: Int
    ): FeatureHomeTabAction()

    data class onItemClick(
        val featureType: FeatureType,
        val item: Blocks,
        val itemPosition: Int,
        val subPosition: Int?
    ): FeatureHomeTabAction()

    data class onVisibleItemIndexChanged(
        val newIndex: Int
    ): FeatureHomeTabAction()
}
