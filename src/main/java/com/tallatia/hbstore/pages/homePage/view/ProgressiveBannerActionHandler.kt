/*
 * Forwards a progressive banner action to the view model, then emits an item-click intent tagged
 * PROGRESSIVE_BANNER that carries the stored display and the tapped index.
 */
package com.tallatia.hbstore.pages.homePage.view

import com.tallatia.hbstore.pages.homePage.model.FeatureBlockDisplay
import com.tallatia.hbstore.pages.homePage.model.FeatureHomeTabIntent
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.tallatia.hbstore.pages.homePage.viewModel.NewTemplatePuzzleViewModel

internal class ProgressiveBannerActionHandler(private val viewModel: NewTemplatePuzzleViewModel, private val display: FeatureBlockDisplay) {
    fun dispatchProgressiveBannerAction(action: FeatureHomeTabIntent, index: Int) {
        viewModel.emitAction(action)
        // Sent second, so the view model receives the original action before the click.
        viewModel.emitAction(
            FeatureHomeTabIntent.OnItemClick(
                FeatureType.PROGRESSIVE_BANNER,
                display,
                index,
                null,
            )
        )
    }
}
