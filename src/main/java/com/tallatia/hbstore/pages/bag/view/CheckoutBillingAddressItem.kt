/*
 * Renders the billing-address row of the checkout list and turns its three taps into view-model
 * actions. billingAddressItem reads the column widths, the billing-address and same-as-shipping
 * states and the place-order error list on each composition. It passes them to
 * BillingAddressSection and then draws a separator. Each callback goes through a private helper
 * that emits one CheckoutUIAction, so CheckoutViewModel decides what a tap changes.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel
import com.tallatia.hbstore.utils.payment.PLACE_ORDER_CHECKING_ERROR

internal class CheckoutBillingAddressItem(
    private val firstColumnWidth: MutableState<Dp>,
    private val secondColumnWidth: MutableState<Dp>,
    private val response: CartResponse,
    private val model: CheckoutViewModel
) {

    private fun tapBillingAddressSameAsBillingAddress(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.TappedBillingAddressSameAsBillingAddress)
    }
    private fun tapBillingAddressCheckMark(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.TappedBillingAddressRowCheckMarkClick)
    }
    private fun tapBillingAddress(model: CheckoutViewModel) {
        model.emitAction(CheckoutUIAction.TappedBillingAddress)
    }

    @Composable
    fun LazyItemScope.billingAddressItem() {
        // Widths are passed here as Dp, not unwrapped to raw floats as in the email row. hasError
        // is true only while ERROR_BILLING_ADDRESS_ROW is in the view model's place-order error
        // list.
        BillingAddressSection(
            firstColumnWidth.value,
            secondColumnWidth.value,
            response,
            model.getBillingAddressState().value,
            model.getBillingSameAsShippingState().value,
            hasError = model.getPlaceOrderErrors().contains(PLACE_ORDER_CHECKING_ERROR.ERROR_BILLING_ADDRESS_ROW),
            onSetAsShippingAddressClick = {
                tapBillingAddressSameAsBillingAddress(model)
            },
            onAddressRowCheckMarkClick = {
                tapBillingAddressCheckMark(model)
            }
        ){
            // The trailing lambda handles a tap on the row itself and emits TappedBillingAddress.
            tapBillingAddress(model)
        }

        //separator
        GeneralSeparator()
    }


}
