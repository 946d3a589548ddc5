/*
 * Renders the order-notes row of the checkout list as a tappable option row with a separator below
 * it. The row shows the cart's notes, and a tap reaches the view model as a TappedOrderNotes
 * action. The column widths arrive as MutableState from the caller. drawOrderNotesItem extends
 * LazyItemScope, so it has to run inside a lazy list item.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel
import com.zensatix.store.R

class CheckoutOrderNotesItem(
    private val cartResponse: CartResponse,
    private val firstColumnWidth: MutableState<Dp>,
    private val secondColumnWidth: MutableState<Dp>,
    private val model: CheckoutViewModel
) {

    /**
     * The action carries no data, so the handler needs nothing but the view model.
     */
    private fun onOrderNotesTapped(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.TappedOrderNotes)
    }

    @Composable
    fun LazyItemScope.drawOrderNotesItem() {

        BagOptionRow(
            tag = stringResource(id = R.string.order_notes),
            placeHolder = stringResource(id = R.string.optional_placeholder),
            fieldValue = cartResponse.notes ?: "",
            enabled = true,
            firstColumnWidth = firstColumnWidth.value.value,
            secondColumnWidth = secondColumnWidth.value.value,
            color = getPrimary(MaterialTheme.colors),
            onRowClick = {
                onOrderNotesTapped(model = model)
            }
        )

        GeneralSeparator()
    }

}
