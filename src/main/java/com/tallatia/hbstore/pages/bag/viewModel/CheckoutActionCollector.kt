package com.tallatia.hbstore.pages.bag.viewModel

import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.tallatia.hbstore.logging.logPaymentMethodSelected
import com.tallatia.hbstore.logging.logShippingMethodSelected
import com.tallatia.hbstore.pages.bag.model.CheckoutExternalLink
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import kotlinx.coroutines.CoroutineScope

internal class CheckoutActionCollector(
    private val viewModel: CheckoutViewModel,
    private val scope: CoroutineScope,
) {
    /**
     * Dispatches one checkout UI action. Every branch except tax and external links casts
     * cartState.value to CartResponse, so it throws ClassCastException if the cart is not loaded
     * yet.
     */
    suspend fun handleAction(action: CheckoutUIAction) {


        when (action) {


            is CheckoutUIAction.TappedShippingMethod -> {
                // Matches by code, not identity, so the tapped item may be a different instance
                // from the list. A tap whose code is not in shippingMethods is ignored and nothing
                // is logged.
                val selectedMethod =
                    viewModel.shippingMethods.firstOrNull { it.method?.code == action.method.method?.code }
                if (selectedMethod != null) {
                    viewModel.updateCheckoutState(shippingMethodCode = selectedMethod.method?.code)
                    // The cast happens after the state update, so a failed cast still leaves the
                    // new shipping code applied.
                    val curCart = viewModel.cartState.value as CartResponse
                    logShippingMethodSelected(
                        viewModel.loggingManager,
                        curCart,
                        selectedMethod.method?.code
                    )
                }

            }

            is CheckoutUIAction.TappedBillingAddressSameAsBillingAddress -> {
                val shippingAddress =
                    (viewModel.cartState.value as CartResponse).shippingAddress
                // With no shipping address to copy, only the flag is set and the billing address
                // stays unchanged.
                if (shippingAddress != null) {
                    viewModel.updateCheckoutState(billingAddress = shippingAddress)
                } else {
                    viewModel.billingSameAsShippingState.value = true
                }
            }

            is CheckoutUIAction.TappedBillingAddressRowCheckMarkClick -> {
                // The cached address is looked up by the cart's tokenValue. A cache miss sends the
                // user to the billing address entry flow instead.
                val billingAddress =
                    viewModel.cacheManager.getCachedAddress((viewModel.cartState.value as CartResponse).tokenValue)
                if (billingAddress != null) {
                    viewModel.updateCheckoutState(billingAddress = billingAddress)
                    viewModel.billingSameAsShippingState.value = false
                } else viewModel.emitAction(
                    CheckoutUIAction.TappedBillingAddress
                )
            }

            is CheckoutUIAction.TappedPaymentMethod -> {

                // The selection is stored before the code check, so an unmapped method still shows
                // as selected but is neither logged nor sent.
                viewModel.selectedPaymentMethod.value = action.method
                val paymentMethod = viewModel.checkoutMethodMap[action.method]?.code
                if (paymentMethod.isNullOrEmpty()) return

                val curCart = viewModel.cartState.value as CartResponse
                logPaymentMethodSelected(viewModel.loggingManager, curCart, action.method)

                viewModel.updateCheckoutState(paymentMethodCode = paymentMethod)
            }

            is CheckoutUIAction.TappedPlaceOrder -> {

                // Ignores repeat taps while a load is in progress. Null loading state counts as
                // not loading.
                if (viewModel.loadingState.value == true) return

                val isValidate = viewModel.validateCheckoutInputs()
                if (!isValidate) {
                    return
                }
                // Placing an order starts with loading payment methods, and only after inputs
                // validate.
                viewModel.triggerLoadPaymentMethods(true)
            }
            is CheckoutUIAction.OnTaxBottomSheetTapped -> {
                viewModel.cartTaxState.value = action.tax
            }


            is CheckoutUIAction.OnHypecoinsApplyCheckboxClicked -> {
                val cart = (viewModel.cartState.value as CartResponse)
                // Nothing to toggle when no coins are applied and the user has none
                if (cart.loyaltyCoinsTotal == 0 && cart.user?.activeCoins == 0) return
                // Toggles between all coins and none. With total 0 and 500 active coins it applies
                // 500; with any applied total it clears to 0.
                val updatedArrowcoins =
                    if (cart.loyaltyCoinsTotal == 0) cart.user?.activeCoins else 0
                viewModel.updateCheckoutState(hypecoins = updatedArrowcoins)
            }

            is CheckoutUIAction.TappedExternalLink -> {

                // Other link types map to an empty code, which normally matches no link, so
                // nothing is set.
                val code = when (action.type) {
                    CheckoutExternalLink.Shipping -> "shop_delivery"
                    CheckoutExternalLink.ReturnPolicy -> "shop_returns"
                    else -> ""
                }


                viewModel.cacheManager.getLocalizedLinks()?.find { it.code == code }?.let { link ->

                    viewModel.setLocalizedLink(link)

                }

            }


        }
    }
}
