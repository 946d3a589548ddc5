package com.tallatia.hbstore.pages.bag.viewModel

import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.logging.logAddPaymentInfo
import com.tallatia.hbstore.logging.logAddShippingInfo
import com.tallatia.hbstore.pages.bag.model.CheckoutExternalLink
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import kotlinx.coroutines.CoroutineScope

internal class CheckoutActionCollector(
    private val viewModel: CheckoutViewModel,
    private val scope: CoroutineScope,
) {
    /**
     * Dispatches the view model's part of one checkout UI action; the branches read the cart as
     * it is now, which is an empty CartResponse until the first cart has loaded.
     */
    suspend fun handleAction(action: CheckoutUIAction) {


        when (action) {


            is CheckoutUIAction.TappedShippingMethod -> {
                // Matches by code, not identity, so the tapped item may be a different instance
                // from the list. A tap whose code is not in shippingMethods is ignored and nothing
                // is logged.
                val selectedMethod =
                    viewModel.getShippingMethods().firstOrNull { it.method?.code == action.method.method?.code }
                if (selectedMethod != null) {
                    viewModel.updateCart(shippingMethodCode = selectedMethod.method?.code)
                    // The cart is read right after the update is sent, so the log carries the
                    // cart as it was before the new shipping code applied.
                    val curCart = viewModel.getCartState().value
                    viewModel.loggingManager.logAddShippingInfo(
                        curCart,
                        selectedMethod.method?.code
                    )
                }

            }

            is CheckoutUIAction.TappedBillingAddressSameAsBillingAddress -> {
                val shippingAddress =
                    viewModel.getCartState().value.shippingAddress
                // With no shipping address to copy, only the flag is set and the billing address
                // stays unchanged.
                if (shippingAddress != null) {
                    viewModel.updateCart(billingAddress = shippingAddress)
                } else {
                    viewModel.getBillingSameAsShippingState().value = true
                }
            }

            is CheckoutUIAction.TappedBillingAddressRowCheckMarkClick -> {
                // The cached address is looked up by the cart's number, the key the view model
                // caches it under. A cache miss sends the user to the billing address entry flow
                // instead.
                val billingAddress =
                    viewModel.cacheManager.getCachedAddress(viewModel.getCartState().value.number)
                if (billingAddress != null) {
                    viewModel.updateCart(billingAddress = billingAddress)
                    viewModel.getBillingSameAsShippingState().value = false
                } else viewModel.emitAction(
                    CheckoutUIAction.TappedBillingAddress
                )
            }

            is CheckoutUIAction.TappedPaymentMethod -> {

                // The selection is stored before the code check, so an unmapped method still shows
                // as selected but is neither logged nor sent.
                viewModel.getSelectedPaymentMethod().value = action.method
                val paymentMethodCode = viewModel.checkoutMethodMap[action.method]?.code
                if (paymentMethodCode.isNullOrEmpty()) return

                val curCart = viewModel.getCartState().value
                viewModel.loggingManager.logAddPaymentInfo(curCart, action.method)

                viewModel.updateCart(paymentMethodCode = paymentMethodCode)
            }

            is CheckoutUIAction.TappedPlaceOrder -> {

                // Ignores repeat taps while a load is in progress. Null loading state counts as
                // not loading.
                if (viewModel.loadingState.value == true) return

                val isValidate = viewModel.validateCheckoutFields()
                if (!isValidate) {
                    return
                }
                // Placing an order starts with loading payment methods, and only after inputs
                // validate.
                viewModel.getPaymentMethods(true)
            }
            is CheckoutUIAction.OnTaxBottomSheetTapped -> {
                viewModel.getCartTaxState().value = action.tax
            }


            is CheckoutUIAction.OnHypecoinsApplyCheckboxClicked -> {
                val cart = (viewModel.getCartState().value)
                // Nothing to toggle when no coins are applied and the user has none
                if (cart.loyaltyCoinsTotal == 0 && cart.user?.activeCoins == 0) return
                // Toggles between all coins and none. With total 0 and 500 active coins it applies
                // 500; with any applied total it clears to 0.
                val updatedHypecoins =
                    if (cart.loyaltyCoinsTotal == 0) cart.user?.activeCoins else 0
                viewModel.updateCart(hypecoins = updatedHypecoins)
            }

            is CheckoutUIAction.TappedExternalLink -> {

                // Other link types map to an empty code, which normally matches no link, so
                // nothing is set.
                val code = when (action.type) {
                    CheckoutExternalLink.Shipping -> "shop_delivery"
                    CheckoutExternalLink.ReturnPolicy -> "shop_returns"
                    else -> ""
                }


                viewModel.cacheManager.localizedLinks?.find { it.code == code }?.let { link ->

                    viewModel.setLocalizedLink(link)

                }

            }

            // The other actions are the activity's to handle.
            else -> {}
        }
    }
}
