/*
 * Renders the checkout payment method picker and sends a selected method key to the matching
 * CheckoutActivity action. Error messages, the selected method, checkout readiness and PayPal
 * availability are observed from the view model. Null readiness or availability is shown as false.
 */
package com.quarelix.android.hbx.bag

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.livedata.observeAsState
import com.quarelix.android.hbx.bag.view.PaymentMethodSection

class CheckoutPaymentSection(private val activity: CheckoutActivity) :
    Function2<Composer, Int, Unit> {
    @Composable
    override fun invoke(composer: Composer, changed: Int) {
        PaymentSectionContent()
    }


    private fun onPaymentMethodSelected(activity: CheckoutActivity, paymentMethod: String) {
        // Keys are matched exactly. "free_of_charge" and any unlisted key trigger no action. Both
        // afterpay keys pass the key itself on, and alipay and wechat share one handler.
        when (paymentMethod) {
            "card" -> activity.refreshCheckout()
            "paypal" -> activity.payWithPaypal()
            "gpay" -> activity.refreshCart()
            "spay" -> activity.payWithSpay()
            "afterpay_ca", "afterpay_us" -> activity.applyAfterPayType(paymentMethod)
            "nicepay" -> activity.refreshPaymentOptions()
            "free_of_charge" -> {
            }

            "alipay" -> activity.payWithAlipayOrWechat()
            "wechat" -> activity.payWithAlipayOrWechat()
        }
    }

    @Composable
    private fun PaymentSectionContent() {
        // Copies the observed collection into a list, and an unset value becomes an empty list.
        val errorMessages = activity.viewModel.errorMessages.observeAsState().value?.toList() ?: emptyList()
        PaymentMethodSection(
            errorMessages,
            activity.viewModel.selectedPaymentMethod.observeAsState().value,
            activity.viewModel.checkoutReady.observeAsState().value ?: false,
            activity.viewModel.paypalAvailable.observeAsState().value ?: false,
            { onPaymentMethodSelected(activity, it) }
        )
    }

}
