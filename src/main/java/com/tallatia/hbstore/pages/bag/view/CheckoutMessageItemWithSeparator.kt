/*
 * Draws one highlighted error message row for a lazy list index, with a background-coloured
 * separator under every row except the last.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel

class CheckoutMessageItemWithSeparator (private val model: CheckoutViewModel) {

    @Composable
    fun LazyItemScope.drawMessageItem(index: Int) {
        // The index must fall within getErrorMessages(), or the lookup throws.
        CheckoutMessageRow(msg = model.getErrorMessages()[index], highlighted = true)

        // For three messages, indices 0 and 1 get a separator and index 2 does not.
        if (index != model.getErrorMessages().lastIndex) {
            GeneralSeparator(color = getBackground(MaterialTheme.colors))
        }
    }

}
