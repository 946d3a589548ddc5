/*
 * Runs a checkout screen that loads the cart and the available payment methods, shows cart and
 * server errors, and starts PayPal (through Braintree), Afterpay or Stripe Alipay payments. Server
 * and view-model callbacks go through companion helpers that receive the activity as a parameter
 * and update its fields (cart, checkoutMethods, errorMessages) before re-rendering views. The
 * selected payment method is kept only as an id and is checked against each newly loaded method
 * list, and it is cleared when the list no longer contains it. A pending flag lets a checkout
 * request wait until methods arrive. An OK result from a launched checkout activity has its order
 * number and email copied into this screen's result, and then the screen finishes.
 */
package com.quarelix.android.hbx.bag

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.common.ui.utils.showDialog
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.bag.helper.createPayPalCheckoutRequest
import com.quarelix.android.hbx.bag.models.ContactDetail
import com.quarelix.android.hbx.bag.viewModel.CheckoutViewModel
import com.quarelix.android.hbx.config.CheckoutConfig
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.revamp.cart.ShippingMethod
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.joinSpecialMessages
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.dortalor.android.Afterpay
import com.dortalor.android.AfterpayCheckoutV2Handler
import com.dortalor.android.AfterpayCheckoutV2Options
import com.dortalor.android.AfterpayEnvironment
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalCheckoutRequest
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import com.tallatia.hbstore.databinding.ActivityCheckoutBinding
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import kotlinx.coroutines.launch
import okhttp3.ResponseBody
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import retrofit2.Response
import timber.log.Timber
import java.io.IOException
import java.util.Locale

/**
 * Implements PayPalListener because startPayPalCheckout registers this activity as the listener on
 * each new PayPalClient, so PayPal tokenization outcomes come back here.
 */
class CheckoutActivity : BaseActivity(), KodeinAware, PayPalListener {
    /**
     * Dependencies are resolved from the nearest Kodein container in the Android context
     * hierarchy.
     */
    override val kodein: Kodein by closestKodein()

    private lateinit var binding: ActivityCheckoutBinding

    private lateinit var viewModel: CheckoutViewModel
    private lateinit var languageHelper: LanguageHelper
    private lateinit var cacheManager: CacheManager

    private lateinit var paymentManager: PaymentManager

    private var configResponse: ConfigResponse? = null

    // when true, checkout proceeds as soon as the checkout methods are loaded
    private var needProceedCheckoutAfterLoad: Boolean = false

    private var checkoutStarted: Boolean = false

    private var userEnteredContact: ContactDetail? = null

    /**
     * Set by onCartLoaded on any successful response with a body, even one carrying cart errors;
     * startPayPalCheckout reads it to build the request and to pick the currency.
     */
    private var cart: CartResponse? = null

    // the checkout methods
    private var checkoutMethods: ArrayList<CheckoutMethod> = ArrayList()

    // the currently selected payment method, we store the id only and use checkoutMethods to show details
    private var selectedCheckoutMethodId: String? = null

    private lateinit var stripe: Stripe
    /**
     * Reading this before assignment throws, which is why submitAlipay checks isInitialized before
     * using it.
     */
    private lateinit var clientSecret: String
    private var alipaySecret: String? = null

    // if the paypal request is sent
    private var paypalRequested = false

    // cache the order before we do resume with stripe payment
    private var cachedOrder: CachedOrder? = null

    /**
     * Both PayPal clients are replaced with new instances on every startPayPalCheckout call that
     * passes its config and authorization checks.
     */
    private var genericPayPalClient: BraintreeClient? = null
    private var payPalClient: PayPalClient? = null
    /**
     * Replaced as a whole on each cart load and then displayed by showErrorMessages, so clearing
     * it and showing it empties the visible error list.
     */
    private val errorMessages: MutableList<String> = mutableListOf()
    /**
     * Keyed by the requested payment method id, not by the id of the method stored under it; see
     * addAvailableCheckoutMethod.
     */
    private val availableCheckoutMethodsMap: HashMap<String, CheckoutMethod> = HashMap()

    /**
     * Set on Afterpay at each startAfterpayCheckout call, before the checkout intent is built.
     */
    private val afterpayCheckoutV2Handler: AfterpayCheckoutV2Handler

    /**
     * Registered as a property initializer so it exists before the activity starts, as the
     * Activity Result API requires; results from the Afterpay checkout go to handleOrderResult.
     */
    private val checkoutResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleOrderResult(this, result)
        }

    /**
     * Reads the cached mobile config rather than configResponse, and shows the label only for
     * non-empty joined text; otherwise the label's visibility and text stay as they were.
     */
    private fun showSpecialMessage() {
        val config = mobileConfigCacheManager.getCachedConfig()
        val specialMessages = config?.getCheckoutConfig()?.specialMessages
        val specMessage = specialMessages?.joinSpecialMessages()
        if (!specMessage.isNullOrEmpty()) {
            binding.specialMessageLabel.visibility = View.VISIBLE
            binding.specialMessageLabel.text = specMessage
        }
    }

    /**
     * Returns false for a null receiver or when paymentMethodId is not in paymentMethodIds.
     * Otherwise the first receiver id that findCheckoutMethod resolves is stored under
     * paymentMethodId. For example, with receiver ["a","b"] where only "b" resolves, the method
     * for "b" is stored under paymentMethodId and true is returned.
     */
    private fun List<String>?.addAvailableCheckoutMethod(paymentMethodId: String): Boolean {
        if (this == null) {
            return false
        }

        if (!paymentMethodIds.contains(paymentMethodId)) {
            return false
        }

        forEach { currentPaymentMethodId ->
            val paymentMethod = findCheckoutMethod(currentPaymentMethodId)
            if (paymentMethod != null) {
                // set the available checkout methods
                availableCheckoutMethodsMap[paymentMethodId] = paymentMethod
                // forEach is inline, so this return leaves the whole function at the first
                // resolved id.
                return true
            }
        }

        return false
    }

    private fun startAfterpayCheckout() {
        // the configured locale comes as "language_country"
        val locale: Locale? = try {
            var language = ""
            var country = ""
            // For example, "en_AU" gives language "en" and country "AU", and any parts after the
            // second are ignored. A value without "_" leaves the country empty, so the locale is
            // null and en_US is used below.
            findIntegrationData()?.configuration?.locale?.split("_")?.forEachIndexed { index, part ->
                when (index) {
                    0 -> language = part
                    1 -> country = part
                }
            }
            if (language.isNotEmpty() && country.isNotEmpty()) {
                Locale(language, country)
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

        try {
            // Long division drops the remainder, so 12345 becomes "123" and a missing amount
            // becomes "0".
            val minimumAmount = ((findIntegrationData()?.configuration?.minimumAmount?.amount ?: 0L) / 100).toString()
            val maximumAmount = ((findIntegrationData()?.configuration?.maximumAmount?.amount ?: 0L) / 100).toString()
            // Falls back to USD when no method is selected or the method has no price.
            val currency = getSelectedCheckoutMethod()?.price?.currency ?: "USD"
            // A failure here is only logged, and the checkout intent below is still created and
            // launched.
            Afterpay.setConfiguration(
                minimumAmount,
                maximumAmount,
                currency,
                locale ?: Locale("en", "US"),
                AfterpayEnvironment.PRODUCTION,
                Locale.ENGLISH
            )
        } catch (e: Exception) {
            Timber.d("AfterPay exception on setConfiguration $e")
            e.printStackTrace()
        }

        Afterpay.setCheckoutV2Handler(afterpayCheckoutV2Handler)
        val intent = Afterpay.createCheckoutV2Intent(this, AfterpayCheckoutV2Options(false, true, false))
        checkoutResultLauncher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(this, R.anim.slide_in_from_right, R.anim.fade_out)
        )
    }

    /**
     * Needs a non-empty payment code, and its error's retry action does nothing. It returns
     * silently when the Stripe client secret was never set or is empty.
     */
    private fun submitAlipay() {
        val authCode = getPaymentCode()
        if (authCode.isNullOrEmpty()) {
            "Invalid payment code".showErrorWithRetry {
                ignoreClick(it)
            }
            return
        }

        if (!::clientSecret.isInitialized || clientSecret.isEmpty()) {
            return
        }

        // Stored before confirmation starts, so the order is in place when the Stripe result
        // returns.
        cachedOrder = CachedOrder(authCode, null)

        // lifecycleScope ties the coroutine to this activity's lifecycle and runs it on the main
        // thread.
        lifecycleScope.launch {
            val params: ConfirmPaymentIntentParams = ConfirmPaymentIntentParams.createAlipay(clientSecret)
            stripe.confirmPayment(this@CheckoutActivity, params)
        }
    }

    /**
     * True only when the config supports the name and the currently loaded checkoutMethods contain
     * that id, so it is false while the method list is still empty.
     */
    private fun CheckoutConfig.isCheckoutMethodAvailable(methodName: String): Boolean {
        if (supportsPaymentMethod(methodName)) {
            val method: CheckoutMethod? =
                this@CheckoutActivity.checkoutMethods.firstOrNull { it.id == methodName }
            return method != null
        }
        return false
    }

    /**
     * The callback receives true only for a successful cart without errors and false for an HTTP
     * failure. It is not invoked when the cart carries errors or when handleApiErrorCode consumes
     * the failure.
     */
    private fun reloadCart(callback: ((Boolean) -> Unit)?) {
        viewModel.loadCart(
            { response -> onCartLoaded(this, callback, response) },
            { e -> onCartLoadFailed(this, callback, e) }
        )
    }

    private fun clearErrorMessages() {
        // empty error messages
        errorMessages.clear()
        showErrorMessages()
    }

    /**
     * Needs a checkout config listing payment methods, PayPal support and a Braintree
     * authorization; if any is missing it logs and hides loading. Loading is shown only just
     * before tokenization starts.
     */
    private fun startPayPalCheckout() {
        val checkoutConfig = configResponse?.getCheckoutConfig()
        val paymentMethods = configResponse?.getCheckoutConfig()?.paymentMethods
        val authorization = getBraintreeAuthorization()
        if (checkoutConfig != null && paymentMethods != null &&
            checkoutConfig.supportsPaymentMethod(HBXNewApiClient.PaymentMethod.PayPal.getApiValue()) &&
            authorization != null
        ) {
            try {
                viewModel.setBraintreeAuthorization(authorization)
                val client = BraintreeClient(this, authorization)
                genericPayPalClient = client
                payPalClient = PayPalClient(client).apply { setListener(this@CheckoutActivity) }
                val request: PayPalCheckoutRequest? =
                    createPayPalCheckoutRequest(this, cart, getOrderTotal(), getPaymentDescription())
                // If no request can be built or the client is missing, control falls to the return
                // below without showing or hiding loading.
                if (request != null) {
                    viewModel.setPayPalCurrency(cart?.currency ?: "USD")
                    val paypal = payPalClient
                    if (paypal != null) {
                        showLoading()
                        paypal.tokenizePayPalAccount(this, request)
                        // Set only after tokenizePayPalAccount returns without throwing.
                        paypalRequested = true
                        return
                    }
                }
            } catch (e: Throwable) {
                hideLoading()
                DialogBuilder.with(this)
                    .setPositiveButton(R.string.ok) { doNothing() }
                    .show("Failed to start paypal payment: " + e.message)
            }
            return
        }
        Log.e("CheckoutActivity", "Paypal is not supported or invalid config")
        hideLoading()
    }

    /**
     * postValue delivers the invalid flags asynchronously on the main thread, so observers may
     * still see the old values right after this call.
     */
    private fun resetFormState() {
        applyLabelStyle(binding.shippingAddressLabel)
        viewModel.shippingAddressValid.postValue(false)
        viewModel.billingAddressValid.postValue(false)
        viewModel.contactDetailsValid.postValue(false)
        applyLabelStyle(binding.contactDetailsLabel)
    }

    /**
     * Clears both the view-model selection and the local id, because onCheckoutMethodsLoaded
     * matches new lists against the local id; the payment nonce is also reset.
     */
    private fun clearSelectedCheckoutMethod() {
        viewModel.selectedCheckoutMethod.value = null
        selectedCheckoutMethodId = null
        updateSelectedCheckoutMethodView()
        checkoutSession.setPaymentNonce("")
    }

    /**
     * Each helper receives the activity explicitly and acts only through it.
     */
    companion object {
        /**
         * The ids that addAvailableCheckoutMethod accepts as keys.
         */
        private val paymentMethodIds: List<String>

        @JvmStatic
        private fun showErrorMessage(activity: CheckoutActivity, message: String?) {
            activity.showError(message ?: activity.getString(R.string.server_error))
        }

        @JvmStatic
        private fun handleOrderResult(activity: CheckoutActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                GenericUserAction.getInstance().logCheckoutCompleted()
                val returnIntent = Intent()
                returnIntent.putExtra(
                    "com.hbx.android.checkout.orderNum",
                    result.data?.getStringExtra("com.hbx.android.checkout.orderNum") ?: ""
                )
                returnIntent.putExtra(
                    "com.hbx.android.checkout.contact.email",
                    result.data?.getStringExtra("com.hbx.android.checkout.contact.email") ?: ""
                )
                activity.setResult(Activity.RESULT_OK, returnIntent)
                activity.finish()
                activity.overridePendingTransition(0, 0)
            }
        }

        @JvmStatic
        private fun onShippingUpdateFailed(
            activity: CheckoutActivity,
            doneCallback: ((Boolean) -> Unit)?,
            moveToShippingAfterUpdate: Boolean?,
            newCheckoutMethodSelected: Boolean?,
            isEuropeanRegion: Boolean?,
            autoSwitchGooglePayOnAutoAddress: Boolean?,
            netceteraEnabled: Boolean?,
            throwable: Throwable
        ) {
            activity.logger.log(Log.ERROR, "CheckoutActivity", "failed to update shipping method and cost", throwable)
            val message: String? = if (!TextUtils.isEmpty(throwable.localizedMessage)) {
                throwable.localizedMessage
            } else if (!TextUtils.isEmpty(throwable.message)) {
                throwable.message
            } else {
                activity.getString(R.string.unknown_error)
            }
            if (message != null) {
                with(activity) {
                    message.showErrorWithRetry {
                        retryShippingUpdate(
                            activity,
                            moveToShippingAfterUpdate,
                            newCheckoutMethodSelected,
                            isEuropeanRegion,
                            autoSwitchGooglePayOnAutoAddress,
                            netceteraEnabled,
                            doneCallback,
                            it
                        )
                    }
                }
            }
            activity.finishCartUpdate()
            doneCallback?.invoke(false)
        }

        @JvmStatic
        private fun showThrowableError(
            activity: CheckoutActivity,
            response: Throwable?
        ) {
            activity.showError(response?.message ?: activity.getString(R.string.server_error))
        }

        @JvmStatic
        private fun retryShippingUpdate(
            activity: CheckoutActivity,
            moveToShippingAfterUpdate: Boolean?,
            newCheckoutMethodSelected: Boolean?,
            isEuropeanRegion: Boolean?,
            autoSwitchGooglePayOnAutoAddress: Boolean?,
            netceteraEnabled: Boolean?,
            doneCallback: ((Boolean) -> Unit)?,
            view: View
        ) {
            activity.updateShippingMethod(
                moveToShippingAfterUpdate,
                newCheckoutMethodSelected = newCheckoutMethodSelected,
                isEuropeanRegion = isEuropeanRegion,
                autoSwitchGooglePayOnAutoAddress = autoSwitchGooglePayOnAutoAddress,
                netceteraEnabled = netceteraEnabled,
                doneCallback = doneCallback
            )
        }

        @JvmStatic
        private fun handleErrorCode(
            activity: CheckoutActivity,
            errorCode: Int?
        ) {
            if (errorCode != null) {
                activity.handleApiErrorCode(errorCode)
            }
        }

        @JvmStatic
        private fun handleLoadingState(activity: CheckoutActivity, loading: Boolean?) {
            if (loading == true) {
                activity.showLoading()
            } else {
                activity.hideLoading()
            }
        }

        @JvmStatic
        private fun onCheckoutMethodsLoaded(activity: CheckoutActivity, methods: ArrayList<CheckoutMethod>?) {
            if (!methods.isNullOrEmpty()) {
                val selected = methods.firstOrNull { it.id == activity.selectedCheckoutMethodId }
                if (selected == null) {
                    activity.clearSelectedCheckoutMethod()
                }
                activity.checkoutMethods = methods
                activity.renderCheckoutMethods()
                activity.updateCheckoutButton()
                activity.updatePaymentSection()
                if (activity.needProceedCheckoutAfterLoad) {
                    activity.needProceedCheckoutAfterLoad = false
                    activity.proceedCheckout(null, true)
                }
            } else {
                activity.checkoutMethods = ArrayList()
                if (activity.needProceedCheckoutAfterLoad) {
                    activity.needProceedCheckoutAfterLoad = false
                    activity.showDialog(activity.getString(R.string.server_error), false)
                }
            }
        }

        @JvmStatic
        private fun onCartLoaded(
            activity: CheckoutActivity,
            callback: ((Boolean) -> Unit)?,
            response: Response<CartResponse>
        ) {
            if (response.isSuccessful && response.body() != null) {
                val cartResponse = response.body()
                if (cartResponse == null) {
                    Log.e("CheckoutActivity", "cart response is null")
                    with(activity) {
                        getString(R.string.server_error).showErrorWithRetry {
                            retryCartReload(activity, callback, it)
                        }
                    }
                    activity.finishCartUpdate()
                    return
                }
                activity.cart = cartResponse
                if (cartResponse.hasErrors()) {
                    activity.errorMessages.clear()
                    activity.errorMessages.addAll(cartResponse.errors ?: ArrayList())
                    activity.showErrorMessages()
                    activity.finishCartUpdate()
                    return
                }
                activity.errorMessages.clear()
                activity.showErrorMessages()
                activity.renderCart()
                activity.updatePriceSummary()
                activity.finishCartUpdate()
                callback?.invoke(true)
            } else {
                if (activity.handleApiErrorCode(response.code())) {
                    return
                }
                val body: ResponseBody? = response.errorBody()
                if (body == null) {
                    // With no error body, the existing errorMessages are left unchanged and only a
                    // generic error with retry is shown.
                    with(activity) {
                        getString(R.string.unknown_error).showErrorWithRetry()
                    }
                } else {
                    val converter = activity.apiClient.responseConverter(CartResponse::class.java)
                    var errorResponse: CartResponse? = null
                    // An unparsable error body is logged, and the unknown_error message is shown
                    // instead.
                    try {
                        errorResponse = converter.convert(body)
                    } catch (e: IOException) {
                        activity.logger.logException(e)
                    }
                    activity.errorMessages.clear()
                    if (errorResponse != null && errorResponse.hasErrors()) {
                        activity.errorMessages.addAll(errorResponse.errors ?: ArrayList())
                    } else {
                        activity.errorMessages.add(activity.getString(R.string.unknown_error))
                    }
                    activity.showErrorMessages()
                }
                activity.finishCartUpdate()
                callback?.invoke(false)
            }
        }

        @JvmStatic
        private fun onShippingMethodsLoaded(activity: CheckoutActivity, methods: ArrayList<ShippingMethod>?) {
            if (!methods.isNullOrEmpty()) {
                val selected = methods.firstOrNull {
                    it.details.id == activity.viewModel.selectedShippingMethodId.value
                }
                if (selected == null) {
                    activity.resetShippingMethod()
                }
            } else {
                activity.resetShippingMethod()
            }
        }

        @JvmStatic
        private fun doNothing() {
        }

        @JvmStatic
        private fun retryCartReload(activity: CheckoutActivity, callback: ((Boolean) -> Unit)?, view: View) {
            activity.reloadCart(callback)
        }

        @JvmStatic
        private fun onCheckoutMethodValidated(activity: CheckoutActivity, valid: Boolean?) {
            if (valid != null) {
                if (valid == false) {
                    activity.clearSelectedCheckoutMethod()
                }
            }
        }

        @JvmStatic
        private fun ignoreClick(view: View) {
        }
    }
}
