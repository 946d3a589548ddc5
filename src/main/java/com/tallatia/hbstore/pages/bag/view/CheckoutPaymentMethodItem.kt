/*
 * Renders the payment-method section of the checkout list and reports the chosen method to
 * CheckoutViewModel. paymentMethodItem gathers the available methods, the current selection and
 * the place-order errors from the view model. It checks the cart's country against
 * getAllowedCountries and passes everything to PaymentMethodSection. It then draws a separator.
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
import com.tallatia.hbstore.utils.payment.getAllowedCountries

internal class CheckoutPaymentMethodItem(
    private val firstColumnWidth: MutableState<Dp>,
    private val secondColumnWidth: MutableState<Dp>,
    private val model: CheckoutViewModel,
    private val response: CartResponse
) {
    private fun tapPaymentMethod(model: CheckoutViewModel, method:String) {
        model.emitAction(CheckoutUIAction.TappedPaymentMethod(method))
    }

    @Composable
    fun LazyItemScope.paymentMethodItem() {
        // A missing selection is passed as an empty string. The pay-later flag is true only when
        // response.countryCode appears in getAllowedCountries().
        PaymentMethodSection(
            firstColumnWidth.value.value,
            secondColumnWidth.value.value,
            model.getAvailablePaymentMethods(),
            model.getSelectedPaymentMethod().value ?: "",
            hasError = model.getPlaceOrderErrors().contains(PLACE_ORDER_CHECKING_ERROR.ERROR_PAYMENT_ROW),
            isPaypalPayLaterCountries = getAllowedCountries().contains(response.countryCode)){
            // The section hands back the picked method as a string, which is wrapped in
            // TappedPaymentMethod.
            tapPaymentMethod(model, it)
        }

        //separator
        GeneralSeparator()
    }
}
