/*
 * Forwards a banner carousel action to the view model, then emits an item-click intent tagged
 * BANNER_CAROUSEL that carries the stored display and the tapped index.
 */
package com.tallatia.hbstore.pages.homePage.view

import com.tallatia.hbstore.pages.homePage.model.FeatureBlockDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureHomeTabIntent
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.tallatia.hbstore.pages.homePage.viewModel.NewTemplatePuzzleViewModel

internal class BannerCarouselActionHandler(private val viewModel: NewTemplatePuzzleViewModel, private val display: FeatureBlockDisplay) {
    fun dispatchBannerCarouselAction(action: FeatureHomeTabIntent, index: Int) {
        viewModel.emitAction(action)
        // Emitted second, so the view model receives the original action before the click.
        viewModel.emitAction(
            FeatureHomeTabIntent.OnItemClick(
                FeatureType.BANNER_CAROUSEL,
                display,
                index,
                null,
            )
        )
    }
}
