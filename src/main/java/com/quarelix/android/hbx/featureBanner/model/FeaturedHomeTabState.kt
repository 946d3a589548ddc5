/*
 * Keeps the featured home tab's blocks, selected index, optional promo bar and refresh, visibility
 * and loading flags. Each property is Compose snapshot state, so composables reading it recompose
 * on change.
 */
package com.quarelix.android.hbx.featureBanner.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar

class FeaturedHomeTabState {
    var blocks: List<FeatureBlockDisplay> by mutableStateOf(listOf())
    var selectedIndex: Int by mutableStateOf(0)
    var promoBar: PromoBar? by mutableStateOf(null)
    var isRefreshing: Boolean by mutableStateOf(false)
    var isVisible: Boolean by mutableStateOf(false)
    var isLoading: Boolean by mutableStateOf(false)
}
