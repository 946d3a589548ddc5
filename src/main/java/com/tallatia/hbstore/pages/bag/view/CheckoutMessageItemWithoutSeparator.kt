/*
 * Draws one unhighlighted special message row for a lazy list index, with a default separator
 * under every row except the last.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel

class CheckoutMessageItemWithoutSeparator (private val model: CheckoutViewModel) {

    @Composable
    fun LazyItemScope.drawMessageItemWithoutSeparator(index: Int) {
        // The index must be valid for specialMessages, and these rows are not highlighted.
        CheckoutMessageRow(msg = model.getSpecialMessages()[index], highlighted = false)

        // With two messages, index 0 gets a separator and index 1 does not; the last row is left
        // without one.
        if (index != model.getSpecialMessages().lastIndex) {
            GeneralSeparator()
        }
    }

}
