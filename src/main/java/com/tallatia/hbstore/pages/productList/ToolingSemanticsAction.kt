/*
 * Semantics block that sets the Measurer2 as the design-info provider, so layout tooling can query
 * the constraint layout's design information.
 */
package com.tallatia.hbstore.pages.productList

import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.constraintlayout.compose.Measurer2
import androidx.constraintlayout.compose.designInfoProvider

class ToolingSemanticsAction(
    private val measurer: Measurer2
) : Function1<SemanticsPropertyReceiver, Unit> {
    override fun invoke(receiver: SemanticsPropertyReceiver) {
        receiver.designInfoProvider = measurer
    }
}
