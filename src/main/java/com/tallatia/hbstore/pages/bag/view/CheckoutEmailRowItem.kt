/*
 * Renders the email row of the checkout list as a BagOptionRow and reports taps on it to
 * CheckoutViewModel. emailRowItem resolves the label and placeholder strings, takes the email from
 * the cart response and picks the label colour from the place-order error list. It then draws a
 * separator. A tap goes through tapEmailRow as a TappedEmailRow action.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel
import com.tallatia.hbstore.utils.payment.PLACE_ORDER_CHECKING_ERROR
import com.zensatix.store.R

internal class CheckoutEmailRowItem(
    private val response: CartResponse,
    private val firstColumnWidth: MutableState<Dp>,
    private val secondColumnWidth: MutableState<Dp>,
    private val model: CheckoutViewModel
) {
    @Composable
    fun LazyItemScope.emailRowItem() {
        val label = stringResource(id = R.string.address_email)
        val placeholder = stringResource(id = R.string.required_placeholder)
        // A cart without an email yields an empty string instead of null.
        val value = response.email ?: ""
        // The label takes the theme's error colour only while ERROR_EMAIL_ROW is in the
        // place-order error list; otherwise it uses the primary colour.
        val labelColor = if (model.getPlaceOrderErrors().contains(PLACE_ORDER_CHECKING_ERROR.ERROR_EMAIL_ROW)) MaterialTheme.colors.getError() else MaterialTheme.colors.getPrimary()

        // Both widths are unwrapped twice, from MutableState to Dp and then to the Dp's raw Float
        // value.
        BagOptionRow(
            label,
            placeholder,
            value,
            true,
            firstColumnWidth.value.value,
            secondColumnWidth.value.value,
            labelColor
        ){
            tapEmailRow(model)
        }
        //separator
        GeneralSeparator()
    }

    private fun tapEmailRow(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.TappedEmailRow)
    }
}
