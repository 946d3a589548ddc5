/*
 * Runs the payment step of checkout: it builds the list of payment method keys from the cached
 * config, records the user's choice, and sends the place-order tap to the matching payment flow.
 * One key ties the parts together, the value of viewModel.selectedPaymentMethod, and
 * checkoutMethods2 maps it to the method's code, price and integration data. Each select call
 * writes that key first and then loads a payment intent, so every later lookup sees the new
 * choice. Results come back through the Stripe sheet handler, the PayPal browser-switch handler
 * and a login-expired handler that acts on 401 and 403 codes.
 */
package com.quarelix.android.hbx.bag

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.bag.viewModel.CheckoutViewModel
import com.quarelix.android.hbx.config.CheckoutConfig
import com.quarelix.android.hbx.pay.utils.GooglePayHelper
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.revamp.cart.IntegrationData
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.revamp.config.PaymentMethodModel
import com.quarelix.android.hbx.revamp.product.Price
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.LinkHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.VolatileSessionStorage
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.quarelix.android.logging.logECommerceEvent
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import com.google.gson.Gson
import com.tallatia.hbstore.databinding.ActivityCheckoutBinding
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import com.stripe.android.Stripe
import com.stripe.android.paymentsheet.PaymentSheetResult
import org.kodein.di.KodeinAware

class CheckoutActivity : BaseActivity(), KodeinAware, PayPalListener {

    /**
     * Set by each select call to the code that resolveSelectedMethodCode finds for the chosen key,
     * or to the literal "free_of_charge" when the cart costs nothing; it becomes null when the key
     * has no entry in checkoutMethods2.
     */
    private var cartId : String? = null

    private var cartResponse : CartResponse? = null

    private var clientSecret: String? = null
    private var stripe: Stripe? = null
    private var braintreeClient: BraintreeClient? = null
    private var payPalClient: PayPalClient? = null
    /**
     * Read by onPlaceOrderClick, where "paypal" proceeds only while this is false; the PayPal
     * return handler sets it to false on failure.
     */
    private var googlePayReady: Boolean = false
    /**
     * Must be true before buildAvailablePaymentMethods runs, or "spay" is left out of the list.
     */
    private var samsungPayReady : Boolean = false
    private var configResponse : ConfigResponse? = null
    private var billingSameAsShipping : Boolean = false

    /**
     * These lazy holders are lateinit, so calling the matching getter below before they are
     * assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var cacheManagerDelegate: Lazy<MobileConfigCacheManager>
    private lateinit var googlePayLazy: Lazy<MobileConfigCacheManager>
    private lateinit var apiClientLazy: Lazy<Gson>
    private lateinit var googlePayHelper: Lazy<GooglePayHelper>
    /**
     * Built on the first getLinkHelper call, not when the activity is created.
     */
    private val linkHelper: Lazy<LinkHelper> = lazy { LinkHelper() }

    private lateinit var viewModel : CheckoutViewModel
    private var cacheManager : CacheManager? = null

    private var languageHelper : LanguageHelper? = null


    private lateinit var errorMessages : List<String>
    /**
     * Searched in order by findCheckoutMethod; checkoutMethods2 below is the keyed view that the
     * selection lookups use.
     */
    private lateinit var checkoutMethods : ArrayList<CheckoutMethod>
    /**
     * Keys are the selected payment method keys, and a null key is allowed, so a lookup with no
     * selection simply misses.
     */
    private lateinit var checkoutMethods2 : HashMap<String?, CheckoutMethod>

    private var paymentManager: PaymentManager? = null
    private var samsungPay: SamsungPay? = null

    private var volatileSessionStorage : VolatileSessionStorage? = null

    private lateinit var binding : ActivityCheckoutBinding

    private lateinit var activityLauncher : ActivityResultLauncher<Intent>
    private lateinit var cartOptionsLauncher : ActivityResultLauncher<Intent>

    companion object {
        // Lives in the companion, so all instances of this activity share one list;
        // hasEnabledMethod reads it and throws if it was never assigned.
        private lateinit var paymentMethodIds : List<String>
    }


    /**
     * Returns keys in a fixed order: nicepay, card, paypal, spay, alipay, afterpay_ca,
     * afterpay_us. A free cart short-circuits to the single key "free_of_charge" and also selects
     * it. Example: a config with paypal and card enabled and Samsung Pay not ready gives ["card",
     * "paypal"]. When configResponse or its paymentMethods is null, the list is empty and the
     * selection is left untouched.
     */
    private fun buildAvailablePaymentMethods() : ArrayList<String> {

        val config = this.configResponse?.checkoutConfig
        val methods = this.configResponse?.checkoutConfig?.paymentMethods
        val availableMethods = arrayListOf<String>()

        config?.let { checkoutConfig ->
            methods?.let { list ->
                if (isFreeOfCharge()) {
                    availableMethods.add("free_of_charge")
                    // Forces the selection because a free cart needs no choice from the user.
                    viewModel.selectedPaymentMethod.value = "free_of_charge"
                    cartId = "free_of_charge"
                } else {
                    // Drops a "free_of_charge" selection kept from an earlier state once the cart
                    // has a price again.
                    if (viewModel.selectedPaymentMethod.value == "free_of_charge") {
                        clearSelectedMethod()
                    }

                    // Add NICEPAY if available
                    if (checkoutConfig.hasCheckoutMethod("nicepay")) {
                        availableMethods.add("nicepay")
                    }

                    // Add card if available
                    if (checkoutConfig.hasEnabledMethod("card")) {
                        availableMethods.add("card")
                    }

                    // Add paypal
                    if (checkoutConfig.hasCheckoutMethod("paypal")) {
                        availableMethods.add("paypal")
                    }

                    // Add spay only when Samsung Pay is ready
                    if (checkoutConfig.hasCheckoutMethod("spay") && samsungPayReady) {
                        availableMethods.add("spay")
                    }

                    // Add Alipay
                    if (checkoutConfig.hasCheckoutMethod("alipay")) {
                        availableMethods.add("alipay")
                    }

                    // Add Afterpay CA
                    if (checkoutConfig.hasCheckoutMethod("afterpay_ca")) {
                        availableMethods.add("afterpay_ca")
                    }

                    // Add Afterpay US
                    if (checkoutConfig.hasCheckoutMethod("afterpay_us")) {
                        availableMethods.add("afterpay_us")
                    }
                }
            }
        }

        return availableMethods
    }

    private fun CheckoutConfig.hasEnabledMethod(key: String): Boolean {
        // Both conditions must hold: the key is listed in the shared paymentMethodIds and
        // checkoutMethods2 has a non-null entry for it.
        return paymentMethodIds.contains(key) && this@CheckoutActivity.checkoutMethods2[key] != null
    }

    /**
     * The following apis are mainly used for selecting the method
     */
    private fun selectCard() {
        // The key is written first because resolveSelectedMethodCode looks up checkoutMethods2 by
        // this value; the later steps save it as the last method, mark the payment step done, log
        // the event and load the payment intent.
        viewModel.selectedPaymentMethod.value = "card"
        this.cartId = resolveSelectedMethodCode()
        updatePlaceOrderLabel()
        this.userConfigHelper.setLastPaymentMethod("card")
        updateCheckoutState(paymentMethod = true)
        logECommerceEvent(this.loggingManager, this.cartResponse, "card")
        this.loadPaymentIntent()
    }

    private fun selectAfterPay(afterPayType: String) {
        // Takes the Afterpay key as given; onPlaceOrderClick routes only "afterpay_ca" and
        // "afterpay_us" to the after-pay flow.
        viewModel.selectedPaymentMethod.value = afterPayType
        this.cartId = resolveSelectedMethodCode()
        updatePlaceOrderLabel()
        this.userConfigHelper.setLastPaymentMethod(afterPayType)
        updateCheckoutState(paymentMethod = true)
        logECommerceEvent(this.loggingManager, this.cartResponse, afterPayType)
        this.loadPaymentIntent()
    }

    private fun selectGooglePay() {
        viewModel.selectedPaymentMethod.value = "gpay"
        this.cartId = resolveSelectedMethodCode()
        updatePlaceOrderLabel()
        this.userConfigHelper.setLastPaymentMethod("gpay")
        updateCheckoutState(paymentMethod = true)
        logECommerceEvent(this.loggingManager, this.cartResponse, "gpay")
        this.loadPaymentIntent()
    }

    private fun selectAlipay() {
        viewModel.selectedPaymentMethod.value = "alipay"
        this.cartId = resolveSelectedMethodCode()
        updatePlaceOrderLabel()
        this.userConfigHelper.setLastPaymentMethod("alipay")
        updateCheckoutState(paymentMethod = true)
        logECommerceEvent(this.loggingManager, this.cartResponse, "alipay")
        this.loadPaymentIntent()
    }

    private fun selectNicePay() {
        viewModel.selectedPaymentMethod.value = "nicepay"
        this.cartId = resolveSelectedMethodCode()
        updatePlaceOrderLabel()
        this.userConfigHelper.setLastPaymentMethod("nicepay")
        updateCheckoutState(paymentMethod = true)
        logECommerceEvent(this.loggingManager, this.cartResponse, "nicepay")
        this.loadPaymentIntent()
    }

    private fun continueAlipayCheckout() {
        submitAlipayPayment()
    }

    private fun continueCardCheckout() {
        initStripePayment()
    }

    private fun continueGooglePayCheckout() {
        requestGooglePayPayment()
    }

    private fun continueSamsungPayCheckout() {
        submitSamsungPay()
    }

    private fun continuePayPalCheckout() {
        // PayPal does not start a payment here; it reloads checkout instead.
        reloadCheckout()
    }

    private fun continueAfterPayCheckout() {
        startAfterpayCheckout()
    }

    private fun completeFreeOfCharge() {
        // A free order skips payment and completes checkout directly, as NICEPAY does below.
        completeCheckout()
    }

    private fun completeNicePay() {
        completeCheckout()
    }

    private fun onPlaceOrderClick(view: View, skipChecking: Boolean?) {
        // Ignore the tap while the loading overlay is shown, unless checking is skipped
        if (skipChecking == false) {
            if (binding.loadingOverlay.visibility == View.VISIBLE) {
                return
            }
        }
        val selectedMethod = viewModel.selectedPaymentMethod.value
        // A null or blank selection shows the "select payment" error and stops before any
        // validation.
        if (selectedMethod.isNullOrBlank()) {
            showErrors(arrayListOf(getString(R.string.select_payment_requirement)))
            return
        }
        // Each known key runs its flow only after validateCheckoutAndProceed; an unknown key does
        // nothing.
        when (viewModel.selectedPaymentMethod.value) {
            "free_of_charge" -> validateCheckoutAndProceed { completeFreeOfCharge() }
            "alipay" -> validateCheckoutAndProceed { continueAlipayCheckout() }
            "paypal" -> if (!googlePayReady) {
                validateCheckoutAndProceed { continuePayPalCheckout() }
            }
            "card" -> validateCheckoutAndProceed { continueCardCheckout() }
            "gpay" -> validateCheckoutAndProceed { continueGooglePayCheckout() }
            "spay" -> validateCheckoutAndProceed { continueSamsungPayCheckout() }
            "afterpay_ca", "afterpay_us" -> validateCheckoutAndProceed { continueAfterPayCheckout() }
            "nicepay" -> validateCheckoutAndProceed { completeNicePay() }
        }
    }

    private fun getIntegrationData(): IntegrationData? {
        // Returns null when nothing is selected or the selected key has no checkout method.
        val method = this.checkoutMethods2[this.viewModel.selectedPaymentMethod.value]
        return if (method != null) {
            method.integrationData
        } else {
            null
        }
    }

    private fun getIntegrationToken(): String? {
        val data = getIntegrationData()
        return if (data != null) {
            data.token
        } else {
            null
        }
    }

    private fun List<PaymentMethodModel>.findPaymentMethod(method: String): PaymentMethodModel? {
        // The given key is mapped with toApiPaymentMethod before it is compared with each code;
        // the first match is returned, or null when none matches.
        return this.filter { it.code == toApiPaymentMethod(method) }
                .takeIf { it.isNotEmpty() }?.get(0)
    }

    private fun resolveSelectedMethodCode(): String? {
        val method = this.checkoutMethods2[this.viewModel.selectedPaymentMethod.value]
        return if (method != null) {
            method.code
        } else {
            null
        }
    }

    private fun getSelectedPrice(): Price? {
        val method = this.checkoutMethods2[this.viewModel.selectedPaymentMethod.value]
        // Needs both a non-null selection and a matching method; either one missing gives null.
        return if (this.viewModel.selectedPaymentMethod.value != null && method != null) {
            method.price
        } else {
            null
        }
    }

    /**
     * Falls back to "USD" when no price is resolved.
     */
    private fun getSelectedCurrency(): String = this.getSelectedPrice()?.currency ?: "USD"

    /**
     * Falls back to -1 when no price is resolved, so a missing price differs from an amount of 0.
     */
    private fun getSelectedPriceAmount(): Long = this.getSelectedPrice()?.amount ?: -1


    /**
     * ##########################################################################
     *                    PAYMENT METHOD PROCESS AND RESULT
     * ##########################################################################
     */

    //////////////////////////////////////////
    // Stripe
    //////////////////////////////////////////
    private fun handleStripeResult(paymentResult: PaymentSheetResult) {
        // Loading is hidden first for every outcome; cancel and failure re-enable the place-order
        // button, and only completion finishes checkout.
        hideLoading()

        when (paymentResult) {
            is PaymentSheetResult.Canceled -> {
                // Payment canceled.
                updatePlaceOrderEnabled()
            }
            is PaymentSheetResult.Failed -> {
                // Payment failed. The exception will give you control over how to inform the user.
                val error = paymentResult.error
                // A generic text is used when the Stripe error has no message.
                DialogBuilder.create(this).show(error.message ?: "Failed to process stripe payment result")
                // Record unexpected error
                this.crashlytics.recordUnexpectedErrorOnThrowable(
                        message = "Failed to process stripe payment result on onPaymentSheetResult.Failed",
                        throwable = error)
                updatePlaceOrderEnabled()
            }
            is PaymentSheetResult.Completed -> {
                // Payment completed.
                Log.d("CheckoutActivity", "Payment Complete")
                completeCheckout()
            }
        }
    }

    //////////////////////////////////////////
    // PAYPAL REDIRECT HANDLING
    //////////////////////////////////////////
    private fun handlePayPalReturn() {
        // Does nothing without a braintreeClient or a pending browser-switch result.
        this.braintreeClient?.let {
            val result = it.deliverBrowserSwitchResult(this)
            if (result != null) {
                // Only this request code is passed on to the PayPal client; any other result is
                // ignored.
                if (result.requestCode == 13591) {
                    // PayPal browser-switch request code
                    this.payPalClient?.onBrowserSwitchResult(result) { nonce, e ->
                        if (nonce != null) {
                            handlePayPalNonce(nonce)
                        } else {
                            this.googlePayReady = false
                            hideLoading()
                            DialogBuilder.create(this).setPositiveButtonRes(R.string.ok) {}
                                    .show("Failed to process Paypal: paypalAccountNonce is null")
                        }
                        if (e != null) {
                            this.googlePayReady = false
                            hideLoading()
                            DialogBuilder.create(this).setPositiveButtonRes(R.string.ok) {}
                                    .show("Failed to process PayPal: ${e.message}")
                        }
                    }
                }
            }
        }
    }

    private fun finishWithVolatileStorage() {
        val intent = Intent()
        // The volatile storage is attached only when present; the caller gets RESULT_CANCELED
        // either way.
        this.volatileSessionStorage?.let { vStorage ->
            intent.putExtra("com.hbx.order.volatileStorage", vStorage)
        }
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
        // Zero animation ids turn off the exit transition, as in the logout path below.
        overridePendingTransition(0, 0)
    }

    /**
     * Shows the login-expired dialog for 401/403 responses and logs the user out on confirm.
     */
    private fun handleSessionExpired(code: Int): Boolean {
        // Returns false for any other code so the caller can handle it; for 401 and 403 it returns
        // true at once, before the dialog is confirmed.
        if (code != 401 && code != 403) {
            return false
        }
        // Logout happens only when OK is tapped: the user and auth token are cleared, then the
        // cart and cart token, and then the screen closes.
        val builder = DialogBuilder.create(this).setPositiveButtonRes(R.string.ok) {
            GenericUserAction.instance.logout(GenericUserAction.LogoutReason.ExpiredSession)
            userConfigHelper.clearUser()
            hbxNewApiClient.setAuthToken(null)
            userConfigHelper.clearCart()
            hbxNewApiClient.setCartToken(null)
            finish()
            overridePendingTransition(0, 0)
        }
        builder.show(getString(R.string.login_expired))
        return true
    }

    /**
     * ##########################################################################
     *                           EVENT LISTENERS
     * ##########################################################################
     */
    private fun forceSubmitCallback(view: View) {
        // The flag is set before the refetch, so the refetched methods are handled with billing
        // equal to shipping.
        this.billingSameAsShipping = true
        this.viewModel.fetchPaymentMethods(true)
    }

    private fun onSubmitClick() {
        openAddressBook()
    }

    /**
     * The five option rows map to openCartOptions indices 1 through 5.
     */
    private fun onFirstOptionClick() = openCartOptions(1)

    private fun onSecondOptionClick() = openCartOptions(2)

    private fun onThirdOptionClick() = openCartOptions(3)

    private fun onFourthOptionClick() = openCartOptions(4)

    private fun onFifthOptionClick() = openCartOptions(5)

    private fun onGiftCardInputClick() = openGiftCardInput()

    /**
     * ##########################################################################
     *                                HELPER
     * ##########################################################################
     */
    private fun isGiftCardAllowed(): Boolean {
        return this.userConfigHelper.isGiftCardEnabled()
    }

    private fun openBillingAddressPicker() {
        val intent = Intent(this, CheckoutAddressActivity::class.java)
        intent.putExtra("com.hbx.android.billingAddress", true)
        // Reads the cart from the view model, not the cartResponse field; a null cart passes a
        // null address.
        val value = this.viewModel.cartResponse.value as CartResponse?
        intent.putExtra("com.hbx.android.address", value?.billingAddress)
        // The picked address comes back through activityLauncher.
        this.activityLauncher.launch(intent,
            ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_from_right, R.anim.fade_out)
        )
    }

    private fun openGiftCardInput() {
        // Does nothing when gift cards are disabled in the user config.
        if (isGiftCardAllowed()) {
            val intent = Intent(this, CheckoutGiftCardInputActivity::class.java)
            // The email and the existing coupon code may both be null, since they come from
            // optional cart fields.
            intent.putExtra("com.quarelix.android.hbx.bag.gift_card_email",
                this.cartResponse?.user?.customer?.email)
            intent.putExtra("com.quarelix.android.hbx.bag.gift_card_existing_gift_card",
                this.cartResponse?.promotionCoupon?.code)
            // Returns through cartOptionsLauncher, the same launcher that handles cart options.
            this.cartOptionsLauncher.launch(intent,
                ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_from_right, R.anim.fade_out)
            )
        }
    }

    private fun dismissKeyboard() {
        // Nothing is hidden when no view has focus or it has no window token.
        currentFocus?.clearFocus()
        currentFocus?.windowToken?.let { windowToken ->
            val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            manager?.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    private fun findCheckoutMethod(key: String): CheckoutMethod? {
        // Linear scan by code; returns the first match, or null when none matches.
        for (method in this.checkoutMethods) {
            if (method.code == key) {
                return method
            }
        }
        return null
    }

    /**
     * Forces cacheManagerDelegate; getMobileConfigCacheFallback returns the same type from the
     * separate googlePayLazy delegate.
     */
    private fun getCacheManager() : MobileConfigCacheManager = cacheManagerDelegate.value

    private fun getMobileConfigCacheFallback() : MobileConfigCacheManager = googlePayLazy.value

    private fun getGson() = apiClientLazy.value
    private fun getLinkHelper() = linkHelper.value
    private fun getGooglePayHelper() = googlePayHelper.value
}
