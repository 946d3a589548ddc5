/*
 * Runs the final payment step of checkout: it starts the Google Pay, Samsung Pay, Stripe, PayPal
 * or Nicepay flow, then confirms the cart with the backend and hands the order number and email
 * back to the calling screen. Every confirmation goes through sendPaymentConfirmation, which reads
 * the selected method and shipping method from the view model, attaches a payment intent, token or
 * integration key, and offers the same call again as a retry on network failure. Cart responses
 * come in through onCartResponseChanged, which stores them, refreshes the views and copies
 * shipping and billing addresses into the view model, session storage and cache.
 */
package com.quarelix.android.hbx.bag

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.core.app.ActivityOptionsCompat
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.bag.helper.buildPaymentInfo
import com.quarelix.android.hbx.bag.models.ContactDetail
import com.quarelix.android.hbx.bag.viewModel.CheckoutViewModel
import com.quarelix.android.hbx.payment.PaymentRequest
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.revamp.cart.ConfirmCartRequest
import com.quarelix.android.hbx.revamp.cart.PaymentDataModel
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.VolatileSessionStorage
import com.quarelix.android.hbx.utils.formatPickupAddress
import com.quarelix.android.hbx.utils.formatServiceAddress
import com.quarelix.android.hbx.utils.isBillingSameAsShipping
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.quarelix.android.logging.logCheckoutEvent
import com.quarelix.android.logging.logPurchaseEvent
import com.dortalor.android.AfterpayCheckoutV2Handler
import com.braintreepayments.api.PayPalListener
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentDataRequest
import com.tallatia.hbstore.databinding.ActivityCheckoutBinding
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import com.stripe.android.GooglePayConfig
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import org.json.JSONObject
import org.kodein.di.KodeinAware
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CheckoutActivity : BaseActivity(), KodeinAware, PayPalListener {
    companion object {
        private const val TAG = "CheckoutActivity"
    }

    private lateinit var addressBookLauncher: ActivityResultLauncher<Intent>

    /**
     * True only when the list has exactly one method whose code is "free_of_charge"; an empty list
     * fails the size check first, so first() is never reached and cannot throw.
     */
    private val isFreeOfCharge: Boolean
        get() = checkoutMethods.size == 1 &&
                checkoutMethods.first().code == "free_of_charge"

    private var cartResponse: CartResponse? = null
    private var cartId: String? = null
    private lateinit var stripe: Stripe
    private var googlePayReady = false
    /**
     * Checked by submitSamsungPay, which returns without opening the payment sheet while this is
     * false.
     */
    private var samsungPayReady = false
    /**
     * Set by initStripePayment to the resolved method code just before the payment sheet is shown.
     */
    private var cachedOrder: CachedOrder? = null
    private var selectedAddress: AddressModel? = null
    private var pendingReload = false
    private var customerId: String? = null
    private lateinit var viewModel: CheckoutViewModel
    private var cacheManager: CacheManager? = null
    private var currencyHelper: CurrencyHelper? = null
    private lateinit var languageHelper: LanguageHelper
    private lateinit var paymentManager: PaymentManager
    private var samsungPay: SamsungPay? = null
    private var volatileSessionStorage: VolatileSessionStorage? = null
    private lateinit var binding: ActivityCheckoutBinding
    /**
     * Being Lazy, the helper is only created the first time requestGooglePayPayment reads its
     * value.
     */
    private lateinit var googlePayHelper: Lazy<GooglePayHelper>
    private val disposables = CompositeDisposable()
    private var contactDetail: ContactDetail? = null
    /**
     * Feeds isFreeOfCharge, which lets sendPaymentConfirmation go ahead when no selected method
     * code can be resolved.
     */
    private var checkoutMethods: ArrayList<CheckoutMethod> = ArrayList()

    /** handles Samsung Pay callbacks */
    private lateinit var samsungPayTransactionListener: PaymentManager.CustomSheetTransactionInfoListener

    private lateinit var afterpayCheckoutV2Handler: AfterpayCheckoutV2Handler

    private fun requestGooglePayPayment() {
        // Google Pay expects a period as the decimal separator whatever the device locale
        val df = DecimalFormat("#.##", DecimalFormatSymbols(Locale.US))
        // The amount is divided by 100.0 before formatting, so 1050 becomes "10.5", because "#.##"
        // drops trailing zeros, and CEILING rounds any third decimal up rather than down.
        df.roundingMode = RoundingMode.CEILING

        // get the tokenization specification
        val tokenizationSpecification = GooglePayConfig(this).tokenizationSpecification
        // Adds the final total, the currency and the app name as merchant name to the request that
        // the helper builds from Stripe's tokenization specification.
        val cardPaymentMethod = googlePayHelper.value.createPaymentDataRequest(tokenizationSpecification)
            .put(
                "transactionInfo", JSONObject()
                    .put("totalPriceStatus", "FINAL")
                    .put("totalPrice", df.format(this.selectedPriceAmount / 100.0))
                    .put("currencyCode", this.selectedCurrency)
            )
            .put(
                "merchantInfo", JSONObject()
                    .put("merchantName", this.getString(R.string.hbx_app_name))
            )
        val synopsis = PaymentDataRequest.fromJson(cardPaymentMethod.toString())
        // The request code 5120 is passed along, so the Google Pay result comes back to this
        // activity's result handling under that code.
        AutoResolveHelper.resolveTask(
            googlePayHelper.value.paymentsClient.loadPaymentData(synopsis),
            this,
            5120
        )
    }

    /**
     * Picks the first non-empty of localizedMessage and message, otherwise the generic
     * unknown-error text. The snackbar's retry action runs updateShippingMethodAndCost again with
     * the same callback, and the callback is told false right away.
     */
    private fun onShippingUpdateFailed(callback: ((Boolean) -> Unit)?, t: Throwable) {
        crashlytics.log(Log.ERROR, TAG, "failed to update shipping method and cost", t)
        val message = if (!TextUtils.isEmpty(t.localizedMessage)) {
            t.localizedMessage
        } else if (!TextUtils.isEmpty(t.message)) {
            t.message
        } else {
            getString(R.string.unknown_error)
        }
        if (message != null) {
            showSnackbar(message) { updateShippingMethodAndCost(onComplete = callback) }
        }
        updatePlaceOrderEnabled()
        callback?.invoke(false)
    }

    private fun sendPaymentConfirmation(intent: String? = null, token: String? = null) {
        // Disabling the place-order button is posted 200 ms later on the main looper instead of
        // being done at once.
        Handler(Looper.getMainLooper()).postDelayed({
            disablePlaceOrder()
        }, 200)

        // The logged code is the API name of the selected method, or "free_of_charge" for free
        // orders, or empty when the method has no mapping.
        var logPaymentCode = ""
        val method = toApiPaymentMethod(viewModel.selectedPaymentMethod.value ?: "")
        if (method != null) logPaymentCode = method
        if (viewModel.selectedPaymentMethod.value == "free_of_charge") logPaymentCode = "free_of_charge"
        // With no resolvable method code the call stops unless the order is free, in which case
        // "free_of_charge" is sent as the code.
        var code: String? = resolveSelectedMethodCode()
        if (code == null) {
            if (!isFreeOfCharge) {
                hideLoading()
                return
            } else {
                code = "free_of_charge"
            }
        }
        val req = cartManager.buildShoppingCartRequest()
        // Without a shopping cart request there are no addresses to send, so loading is hidden and
        // nothing is confirmed.
        if (req == null) {
            hideLoading()
            return  // No request metadata available, cannot proceed
        }
        req.setPaymentMethod(cartId)
        req.setShippingMethodCode(viewModel.shippingMethodId.value)
        val paymentData = PaymentDataModel()

        // Payment data takes a payment intent over a token over the integration key. Free orders
        // leave it empty, and Nicepay requests leave it out entirely further down.
        if (viewModel.selectedPaymentMethod.value != "free_of_charge") {
            if (!intent.isNullOrEmpty()) {
                paymentData.setPaymentIntent(intent)
            } else if (!token.isNullOrEmpty()) {
                paymentData.setToken(token)
            } else {
                paymentData.setIntegrationKey(integrationKey)
            }
        }

        val paymentRequest = ConfirmCartRequest()
        paymentRequest.setBillingAddress(req.billingAddress)

        // The shipping address is only sent when the cart is known not to be digital-only; a null
        // cartResponse also leaves it out.
        if (cartResponse?.isDigitalOnly == false) {
            paymentRequest.setShippingAddress(req.shippingAddress)
        }

        paymentRequest.setPaymentMethodCode(code)
        if(viewModel.selectedPaymentMethod.value!="nicepay"){
            paymentRequest.setPaymentData(paymentData)
        }

        hbxApiClient.confirmCart(paymentRequest)
            .enqueue(object : Callback<CartResponse> {
                override fun onResponse(call: Call<CartResponse>, response: Response<CartResponse>) {
                    hideLoadingFor()
                    val result = response.body()

                    // On success the response is stored, the purchase is logged with the total as
                    // shown on screen, and the order number and email (empty strings when missing)
                    // are returned as RESULT_OK before the screen closes with no transition.
                    if (response.isSuccessful && result != null) {
                        setCartResponse( result)
                        //Log purchase event
                        logPurchaseEvent(loggingManager, result, binding.totalPriceValue.text.toString(), logPaymentCode)
                        GenericUserAction.getInstance().onPurchaseCompleted()
                        val output = Intent()
                        output.putExtra("com.hbx.android.checkout.orderNum", cartResponse?.orderNumber ?: "")
                        output.putExtra(
                            "com.hbx.android.checkout.contact.email",
                            cartResponse?.email ?: ""
                        )
                        if(volatileSessionStorage != null){
                            output.putExtra("com.hbx.order.volatileStorage",volatileSessionStorage)
                        }
                        setResult(Activity.RESULT_OK, output)
                        finish()
                        overridePendingTransition(0, 0)
                    } else {
                        crashlytics.log(
                            Log.ERROR,
                            TAG,
                            "$code failed; statusCode=${response.code()}; message= ${response.message()}",
                            RuntimeException("$code failed")
                        )
                        val errorBody = response.errorBody()
                        // Default error text carries the HTTP status, so a 422 reply without a
                        // readable body shows the unknown-error text followed by "errorCode=422"
                        // on a new line.
                        var message = "${getString(R.string.unknown_error)}\nerrorCode=${response.code()}"
                        if (errorBody != null) {
                            val cartConverter =
                                hbxApiClient.errorConverter(CartResponse::class.java)
                            var error: CartResponse? = null
                            // An IOException while parsing the error body is recorded and the
                            // default message is kept.
                            try {
                                error = cartConverter.convert(errorBody)
                            } catch (e: IOException) {
                                crashlytics.recordException(e)
                            }
                            // The error list's toString gives "[a, b]", and stripping the brackets
                            // leaves "a, b" for the dialog; brackets inside the messages
                            // themselves are removed too.
                            if (error != null && error.hasErrors) {
                                // this error will be an array of strings
                                message = (error.errors ?: ArrayList()).toString()
                                message = message.replace("[", "").replace("]", "")
                            }
                        }
                        completeCheckout()
                        DialogBuilder.with(this@CheckoutActivity).showMessage(message)

                        setCartResponse(result)
                    }
                }

                override fun onFailure(call: Call<CartResponse>, t: Throwable) {
                    hideLoadingFor()
                    crashlytics.log(Log.ERROR, TAG, "failed to send payment confirmation", t)
                    // For Nicepay, a failure whose exception class name ends in
                    // "MalformedJsonException" opens the Nicepay web page instead of showing a
                    // retry message.
                    if (viewModel.selectedPaymentMethod.value == "nicepay" && t::class.java.name.endsWith("MalformedJsonException")) {
                        openNicepayWebView()
                        return
                    }
                    when {
                        // Each branch's retry resends the same payment intent and token passed to
                        // the first call.
                        !TextUtils.isEmpty(t.localizedMessage) -> {
                            showBankMessage(
                                t.localizedMessage,
                                { sendPaymentConfirmation(intent, token) })
                        }
                        !TextUtils.isEmpty(t.message) -> {
                            showBankMessage(
                                t.message ?: "",
                                { sendPaymentConfirmation(intent, token) })
                        }
                        else -> {
                            showBankMessage(
                                getString(R.string.unknown_error),
                                { sendPaymentConfirmation(intent, token) })
                        }
                    }
                }
            })
    }

    /**
     * Null responses are ignored. Otherwise the response is stored and logged with its coupon code
     * (empty if none), errors are cleared and the views refreshed before the addresses are
     * handled.
     */
    private fun onCartResponseChanged(response: CartResponse?) {
        if (response == null) {
            return
        }
        cartResponse = response
        logCheckoutEvent(loggingManager, response, response.promotionCoupon?.code ?: "")
        clearErrors()
        updatePlaceOrderEnabled()
        updateSummaryViews()
        showSpecialMessages()
        val shippingAddress = response.shippingAddress
        if (shippingAddress != null) {
            selectedAddress = shippingAddress
            volatileSessionStorage?.setShippingAddress(shippingAddress)
            // The address summary is only redrawn here for shipping addresses that have no address
            // type.
            if (shippingAddress.addressType.isNullOrEmpty()) {
                updateAddressSummary()
            }
        }
        val billingAddress = response.billingAddress
        if (billingAddress != null) {
            volatileSessionStorage?.setBillingAddress(billingAddress)
            // A billing address that differs from shipping is cached per user id and published.
            // Otherwise, and when the response has none, the cached address for the user id is
            // looked up in the view model's cart response, not in this response.
            if (!isBillingSameAsShipping(response)) {
                cacheManager?.saveBillingAddress(Pair(response.userId, billingAddress))
                viewModel.billingAddress.value = response.billingAddress
            } else {
                viewModel.billingAddress.value =
                    cacheManager?.getBillingAddress(viewModel.cartResponse.value?.userId)
            }
        } else {
            viewModel.billingAddress.value =
                cacheManager?.getBillingAddress(viewModel.cartResponse.value?.userId)
        }
    }

    /** Opens the Nicepay payment page in a web view. */
    private fun openNicepayWebView() {
        val result: String =  integrationData?.paymentUrl ?: ""
        // Without a payment URL nothing is opened.
        if (result.isEmpty()) return
        val intent = Intent(this, CheckoutNicepayWebViewActivity::class.java).apply {
            // The extra parameters are joined with "&", which assumes the payment URL already has
            // a query part.
            val enrichedUrl = result + "&wapurl=hbx&IspCancelUrl=hbx://ISPCancel"
            putExtra("CheckoutNicepayWebViewActivity.URL", enrichedUrl)
        }
        // Goes through addressBookLauncher, so the web view's result arrives in that launcher's
        // callback.
        this.addressBookLauncher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                this, R.anim.slide_in_from_right, R.anim.fade_out
            )
        )
    }

    /**
     * A null model leaves the current text unchanged; in-store pickup addresses use the pickup
     * format and all others the service address format.
     */
    private fun onServiceAddressChanged(model: ServiceAddressModel?) {
        if (model != null) {
            binding.shippingAddressValue.text =
                if (model.address?.addressType == "in_store_pick_up") {
                    formatPickupAddress(model, this)
                } else {
                    formatServiceAddress(model, this, false)
                }
        }
    }

    private fun submitPayPal() {
        startPayPalCheckout()
    }

    private fun onAddressChanged(changed: Boolean) {
        if (changed) {
            // The flag is reset before saving, so the address is saved once for each change that
            // is signalled.
            viewModel.addressChanged.value = false
            viewModel.cartResponse.value?.shippingAddress?.let { saveAddress(it) }
        }
    }

    private fun submitSamsungPay() {
        // Loading is hidden first, so the spinner is cleared even when Samsung Pay is not ready.
        hideLoading()

        // ensure samsung pay is ready for payment
        if (!samsungPayReady) {
            Log.w(TAG, "submitSamsungPay - samsung pay is not ready yet")
            return
        }
        // Each of the four caught exceptions is only logged; the user sees no message and the
        // sheet does not open.
        try {
            // Call the open in-app payment sheet with preloaded Card data.
            paymentManager.startInAppPayWithCustomSheet(
                buildPaymentInfo(
                    this, cartResponse,
                    selectedCurrency, selectedPriceAmount
                ), samsungPayTransactionListener
            )
        } catch (e: java.lang.NullPointerException) {
            crashlytics.log(Log.ERROR, TAG, "one of the required field is null", e)
        } catch (e: java.lang.IllegalStateException) {
            crashlytics.log(
                Log.ERROR, TAG,
                "failed to start payment due to IllegalStateException", e
            )
        } catch (e: java.lang.NumberFormatException) {
            crashlytics.log(Log.ERROR, TAG, "amount value is invalid", e)
        } catch (e: java.lang.IllegalArgumentException) {
            crashlytics.log(
                Log.ERROR,
                TAG,
                "either paymentInfo values are not valid, or mandatory field is not set", e
            )
        }
    }

    private fun confirmStripePayment(
        paymentIntentParams: ConfirmPaymentIntentParams,
        publicKey: String?,
        paymentRequest: PaymentRequest?
    ) {
        // Starts Stripe's confirmation of the payment intent from this activity.
        stripe.confirmPayment(this, paymentIntentParams)
    }

    private fun clearPendingPaymentCode() {
        // postValue delivers the null to observers on a later main-thread pass, not at once.
        viewModel.shippingMethodId.postValue(null)
    }

    private fun initStripePayment() {
        // Stripe is initialised with an empty key when integration data has no publishable key.
        val publishableKey = integrationData?.stripePublishableKey ?: ""
        PaymentConfiguration.init(this, publishableKey)

        val selectedCode = resolveSelectedMethodCode()
        // A resolved code is saved in cachedOrder before the payment sheet opens. Without one, a
        // snackbar is shown and loading is hidden.
        if (!selectedCode.isNullOrEmpty()) {
            cachedOrder = CachedOrder(selectedCode, null)
            presentPaymentSheet()
            return
        }

        showSnackbar("Invalid payment code") { }
        hideLoading()
    }

    /**
     * Maps the selected method key to its API value. Both Afterpay regions share one value, and
     * any other key, "free_of_charge" included, gives null, which is why sendPaymentConfirmation
     * sets that code itself.
     */
    private fun toApiPaymentMethod(method: String): String? {
        return when (method) {
            "alipay" -> HBXNewApiClient.PaymentMethod.Alipay.apiValue
            "paypal" -> HBXNewApiClient.PaymentMethod.PayPal.apiValue
            "wechat" -> HBXNewApiClient.PaymentMethod.WeChat.apiValue
            "card" -> HBXNewApiClient.PaymentMethod.CreditCard.apiValue
            "gpay" -> HBXNewApiClient.PaymentMethod.GooglePay.apiValue
            "spay" -> HBXNewApiClient.PaymentMethod.SamsungPay.apiValue
            "afterpay_ca" -> HBXNewApiClient.PaymentMethod.AfterPay.apiValue
            "afterpay_us" -> HBXNewApiClient.PaymentMethod.AfterPay.apiValue
            "nicepay" -> HBXNewApiClient.PaymentMethod.Nicepay.apiValue
            else -> null
        }
    }
}
