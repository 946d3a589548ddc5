/*
 * Renders a promo bar inside a lazy list item and reports each tapped promo item to the view model
 * as a promo bar click intent. Below the bar it may add a gap of the theme's Spacing16 height,
 * which depends on the showSpacer flag and on the type of the first feature block in the current
 * state.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.PromoBarView
import com.tallatia.hbstore.pages.homePage.model.FeatureHomeTabIntent
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.tallatia.hbstore.pages.homePage.model.FeaturedHomeTabState
import com.tallatia.hbstore.pages.homePage.viewModel.NewTemplatePuzzleViewModel
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBar
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem

internal class PromoBarItemContent(
    private val promoBar: PromoBar,
    private val viewModel: NewTemplatePuzzleViewModel,
    private val showSpacer: Boolean,
    private val state: FeaturedHomeTabState,
) {
    @Composable
    fun composeItem(scope: LazyItemScope) {
        PromoBarView(promoBar) { item, index ->
            dispatchPromoBarItemClick(viewModel, item, index)
        }
        if (showSpacer) {
            // This is null when the state has no features. A null type still differs from the
            // progressive banner key, so the spacer is still drawn.
            val first = state.features.firstOrNull()
            // No spacer when the first block is a progressive banner
            if (first?.type != FeatureType.PROGRESSIVE_BANNER.key) {
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
            }
        }
    }
    private fun dispatchPromoBarItemClick(viewModel: NewTemplatePuzzleViewModel, item: PromoBarItem, index: Int) {
        // The click intent carries the promo item and its index unchanged.
        viewModel.emitAction(FeatureHomeTabIntent.OnPromobarItemClick(item, index))
    }
}
