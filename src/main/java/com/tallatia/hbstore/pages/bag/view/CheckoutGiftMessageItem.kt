/*
 * Renders the gift-message row of a checkout list as a tappable option row followed by a
 * separator. The row shows the cart's gift message, and a tap reaches the view model as a
 * TappedGiftMessage action. The cart data, the two column-width states and the view model all come
 * in through the constructor. drawGiftMessageItem extends LazyItemScope, so it can only be called
 * inside a lazy list item.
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

class CheckoutGiftMessageItem(
    private val cartResponse: CartResponse,
    private val firstColumnWidth: MutableState<Dp>,
    private val secondColumnWidth: MutableState<Dp>,
    private val model: CheckoutViewModel
) {

    /**
     * Takes the view model as a parameter even though the class already holds one; the click
     * handler passes that same instance.
     */
    private fun onGiftMessageTapped(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.TappedGiftMessage)
    }

    @Composable
    fun LazyItemScope.drawGiftMessageItem() {

        BagOptionRow(
            tag = stringResource(id = R.string.gift_message),
            placeHolder = stringResource(id = R.string.optional_placeholder),
            fieldValue = cartResponse.giftMessage ?: "",
            enabled = true,
            firstColumnWidth = firstColumnWidth.value.value,
            secondColumnWidth = secondColumnWidth.value.value,
            color = getPrimary(MaterialTheme.colors),
            onRowClick = {
                onGiftMessageTapped(model = model)
            }
        )

        GeneralSeparator()

    }

}
