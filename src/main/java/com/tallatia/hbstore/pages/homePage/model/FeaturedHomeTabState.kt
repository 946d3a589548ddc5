/*
 * Holds the featured home tab's screen state as Compose snapshot state. Reading any property
 * during composition subscribes to it, and each assignment triggers recomposition. Each public
 * property is a plain getter and setter over a private MutableState, which keeps the state objects
 * hidden from callers.
 */
package com.tallatia.hbstore.pages.homePage.model

import androidx.compose.runtime.mutableStateOf
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar

class FeaturedHomeTabState {
    private val _features = mutableStateOf<List<FeatureBlockDisplay>>(emptyList())
    var features: List<FeatureBlockDisplay>
        get() = _features.value
        set(value) {
            _features.value = value
        }

    private val _pendingMeasureCount = mutableStateOf<Int>(0)
    var pendingMeasureCount: Int
        get() = _pendingMeasureCount.value
        set(value) {
            _pendingMeasureCount.value = value
        }

    private val _isLoading = mutableStateOf(false)
    var isLoading: Boolean
        get() = _isLoading.value
        set(value) {
            _isLoading.value = value
        }

    private val _promoBar = mutableStateOf<PromoBar?>(null)
    var promoBar: PromoBar?
        get() = _promoBar.value
        set(value) {
            _promoBar.value = value
        }

    private val _isRefreshing = mutableStateOf(false)
    var isRefreshing: Boolean
        get() = _isRefreshing.value
        set(value) {
            _isRefreshing.value = value
        }

    /**
     * Starts true and has no setter, so code outside this class can only read it.
     */
    private val _isVisible = mutableStateOf<Boolean>(true)
    val isVisible: Boolean
        get() = _isVisible.value

}
