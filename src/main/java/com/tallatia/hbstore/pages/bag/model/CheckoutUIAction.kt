/*
 * Defines the closed set of actions the checkout screen can send. Because the class is sealed, a
 * `when` over it can cover every case without an else branch. Actions with no payload are
 * singleton data objects, and actions that need context carry it as data class fields.
 */
package com.tallatia.hbstore.pages.bag.model

import com.quarelix.android.hbx.revamp.cart.CartTax
import com.quarelix.android.hbx.revamp.cart.ShippingMethod

sealed class CheckoutUIAction {
    data object TappedPlaceOrder : CheckoutUIAction()
    data object OnHypecoinsApplyCheckboxClicked : CheckoutUIAction()

    /**
     * As a data class, two completions are equal only when their withException flags match.
     */
    data class OnCheckoutCompleted(
        val withException: Boolean
    ) : CheckoutUIAction()

    // trigger the navigation to NicePayActivity
    data object TriggerNicePayActivity : CheckoutUIAction()

    /**
     * The gateway type is a plain string, so the compiler does not restrict which values are
     * passed.
     */
    data class LaunchPaymentGateway(
        val type: String
    ) : CheckoutUIAction()

    data object TappedEmailRow : CheckoutUIAction()
    data object TappedShippingAddress : CheckoutUIAction()
    data object TappedBillingAddress : CheckoutUIAction()
    data object TappedBillingAddressRowCheckMarkClick : CheckoutUIAction()
    data object TappedBillingAddressSameAsBillingAddress : CheckoutUIAction()
    data object TappedOrderNotes : CheckoutUIAction()
    data object TappedHypecoins : CheckoutUIAction()
    data object TappedPromotionCode : CheckoutUIAction()
    data object TappedGiftCard : CheckoutUIAction()
    data object TappedGiftMessage : CheckoutUIAction()

    data class TappedExternalLink(val type: CheckoutExternalLink) : CheckoutUIAction()
    data class TappedShippingMethod(val method: ShippingMethod) : CheckoutUIAction()

    /**
     * Unlike TappedShippingMethod, which carries a typed ShippingMethod, the payment method is
     * passed as a raw string.
     */
    data class TappedPaymentMethod(val method: String) : CheckoutUIAction()
    data class CheckGooglePayAvailable(val publishableKey: String) :
        CheckoutUIAction()

    // BottomSheet
    data class OnTaxBottomSheetTapped(
        val tax: CartTax?
    ) : CheckoutUIAction()
}
