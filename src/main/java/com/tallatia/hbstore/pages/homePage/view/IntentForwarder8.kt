/*
 * Passes each home tab intent straight to the view model's emitAction, unchanged and with no
 * filtering.
 */
package com.tallatia.hbstore.pages.homePage.view

import com.tallatia.hbstore.pages.homePage.model.FeatureHomeTabIntent
import com.tallatia.hbstore.pages.homePage.viewModel.NewTemplatePuzzleViewModel

internal class IntentForwarder8(private val viewModel: NewTemplatePuzzleViewModel) {
    fun forwardIntent(intent: FeatureHomeTabIntent) {
        viewModel.emitAction(intent)
    }
}
