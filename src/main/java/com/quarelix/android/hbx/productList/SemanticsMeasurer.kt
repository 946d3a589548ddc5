/*
 * Publishes a ConstraintLayout Measurer as the designInfoProvider semantics property, so tooling
 * that reads semantics can query the layout's design information through it.
 */
package com.quarelix.android.hbx.productList

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer
import androidx.constraintlayout.compose.designInfoProvider

internal class SemanticsMeasurer(
    private val measurer: Measurer,
) : (SemanticsPropertyReceiver) -> Unit {
    override fun invoke(semanticsPropertyReceiver: SemanticsPropertyReceiver) {
        semanticsPropertyReceiver.designInfoProvider = measurer
    }
}
