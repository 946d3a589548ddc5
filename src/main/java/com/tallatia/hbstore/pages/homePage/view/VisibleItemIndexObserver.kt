/*
 * Reports a changed visible item index to the view model as an intent. Because invoke is a suspend
 * call, callers must run it from a coroutine.
 */
package com.tallatia.hbstore.pages.homePage.view

import com.tallatia.hbstore.pages.homePage.model.FeatureHomeTabIntent
import com.tallatia.hbstore.pages.homePage.viewModel.NewTemplatePuzzleViewModel

internal class VisibleItemIndexObserver(
    private val viewModel: NewTemplatePuzzleViewModel,
) {
    suspend operator fun invoke(index: Int) {
        viewModel.emitAction(FeatureHomeTabIntent.OnVisibleItemIndexChanged(index))
    }
}
