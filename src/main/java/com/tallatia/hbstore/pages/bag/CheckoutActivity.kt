/*
 * Runs the checkout screen. It hosts the Compose UI, collects CheckoutUIAction events from
 * CheckoutViewModel, and sends each one to an input screen, an address picker or a payment
 * gateway: the Stripe card sheet, Alipay, Google Pay, Samsung Pay, PayPal through Braintree,
 * Afterpay or NicePay. Results come back through activity result launchers, onActivityResult, SDK
 * listeners, and onNewIntent or onResume for PayPal. Most successful paths end in
 * viewModel.confirmPayment, and completion sets this activity's result and finishes it. The view
 * model holds the integration key, client secret and selected method, so it must exist before any
 * UI action or SDK callback runs.
 */
package com.tallatia.hbstore.pages.bag

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.dortalor.android.Afterpay
import com.dortalor.android.AfterpayCheckoutV2Handler
import com.dortalor.android.AfterpayCheckoutV2Options
import com.dortalor.android.AfterpayEnvironment
import com.dortalor.android.CancellationStatus
import com.dortalor.android.model.ShippingAddress
import com.dortalor.android.model.ShippingOption
import com.dortalor.android.model.ShippingOptionUpdateResult
import com.dortalor.android.model.ShippingOptionsResult
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.BraintreeRequestCodes
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentData
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.gson.Gson
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityCheckoutBinding
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.address.AddressBookListingActivity
import com.tallatia.hbstore.pages.address.AddressDetailActivity
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.model.SamsungPayCredential
import com.tallatia.hbstore.pages.bag.view.CheckoutMainScreen
import com.tallatia.hbstore.pages.bag.viewModel.CheckoutViewModel
import com.tallatia.hbstore.pages.cartOptions.GeneralCartOptionsInputActivity
import com.tallatia.hbstore.pages.cartOptions.models.InputHypecoinsDisplayModel
import com.tallatia.hbstore.utils.applyWindowInsets
import com.tallatia.hbstore.utils.base.BaseActivity
import com.tallatia.hbstore.utils.payment.GooglePayHelper
import com.tallatia.hbstore.utils.payment.SamsungPayHelper
import com.tallatia.hbstore.utils.payment.buildPayPalCheckoutRequest
import com.tallatia.hbstore.utils.payment.createAmountBoxControl
import com.tallatia.hbstore.utils.payment.createPaymentInfo
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet
import com.stripe.android.ApiResultCallback
import com.stripe.android.GooglePayConfig
import com.stripe.android.PaymentAuthConfig
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.model.StripeIntent
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import timber.log.Timber
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Implements PayPalListener so the PayPalClient instances created in startPayPal and onNewIntent
 * can report through onPayPalSuccess and onPayPalFailure on this activity.
 */
class CheckoutActivity : BaseActivity(), PayPalListener {

    /**
     * binding
     */
    private lateinit var binding: ActivityCheckoutBinding

    /**
     * view models
     */
    private lateinit var viewModel: CheckoutViewModel

    /**
     * to handle samsung pay
     */
    private lateinit var samsungPay: SamsungPay
    /**
     * Built once in initSamsungPay from the partner service id. startSamsungPay uses it to open
     * the custom sheet, and onCardInfoUpdated uses it to push the refreshed sheet back.
     */
    private lateinit var paymentManager: PaymentManager

    /**
     * stripe
     */
    private lateinit var stripe: Stripe
    /**
     * Created in onCreate through initPaymentSheet. Every sheet outcome is delivered to
     * handlePaymentSheetResult.
     */
    private lateinit var paymentSheet: PaymentSheet

    /**
     * paypal
     */
    private var braintreeClient: BraintreeClient? = null
    /**
     * Both clients are replaced on each startPayPal call and rebuilt in onNewIntent from the
     * stored client token. processPayPalReturn does nothing while braintreeClient is null.
     */
    private var payPalClient: PayPalClient? = null
    /**
     * Set to true only after tokenizePayPalAccount has been called. While it is true, a "paypal"
     * gateway launch is ignored. It is cleared in handlePayPalNonce and in the failure branches of
     * onPayPalResult.
     */
    private var payPalPending: Boolean = false

    /**
     * utilities
     */
    private val gson by lazy { Gson() }
    /**
     * Created lazily and shared, so startGooglePay and checkGooglePayAvailable both go through the
     * same paymentsClient.
     */
    private val googlePayHelper by lazy { GooglePayHelper(this) }


    /**
     * The base class handles the action first. The end CTA cancels checkout and finishes without
     * animation. The start CTA hands the "shop_faq" localized link to the view model.
     */
    override fun onCtaAction(action: ToolBarCtaAction) {
        super.onCtaAction(action)
        if (action == ToolBarCtaAction.ClickedEndFirstCta) {
            // handle ClickedEndFirstCta
            setResult(RESULT_CANCELED)
            finish()
            overridePendingTransition(0, 0)
            return
        } else if (action == ToolBarCtaAction.ClickedStartCta) {
            // handles ClickedStartCta
            val links = cacheManager.localizedLinks
            if (links != null) {
                // When the cached links are null or none has the code "shop_faq", nothing happens.
                val filtered = links.filter { item -> item.code == "shop_faq" }
                val firstOne = filtered.firstOrNull()
                if (firstOne != null) {
                    viewModel.setLocalizedLink(firstOne)
                }
            }
        }
    }

    /**
     * process samsung pay payment result
     */
    private fun processSamsungPayPayment(
        paymentInfo: CustomSheetPaymentInfo,
        paymentCredential: String,
        extraPaymentData: Bundle
    ) {
        // These three values are checked before loading is shown, so a missing value returns
        // without leaving a spinner on screen.
        val methodCode = viewModel.getSelectedMethodCode()
        val integrationKey = viewModel.getIntegrationKey()
        val clientSecret = viewModel.getIntegrationClientSecret()
        if (methodCode.isNullOrEmpty() || integrationKey.isNullOrEmpty() || clientSecret.isNullOrEmpty()) {
            return
        }
        // show loading
        viewModel.showLoading()
        // check payment credential
        if (paymentCredential.isEmpty()) {
            viewModel.hideLoading()
            viewModel.showError("Failed to process Samsung Pay - payment info is null")
            return
        }
        // extract reference
        var samsungPayCredential: SamsungPayCredential? = null
        // The credential string is parsed as JSON into SamsungPayCredential. A parse error is
        // logged and leaves the value null, and the null check below then hides loading without
        // showing a message.
        try {
            samsungPayCredential =
                gson.fromJson(paymentCredential, SamsungPayCredential::class.java)
        } catch (e: Exception) {
            crashlyticsHelper.logWithThrowable(
                Log.ERROR,
                TAG,
                "failed to process samsung pay credential",
                e
            )
        }
        // check
        if (samsungPayCredential == null) {
            viewModel.hideLoading()
            return
        }
        // check reference
        val reference = samsungPayCredential.reference ?: ""
        // The reference is the only credential field used. It is passed to Stripe as the card
        // token for the new payment method.
        if (TextUtils.isEmpty(reference)) {
            viewModel.hideLoading()
            viewModel.showError("Failed to process Samsung Pay - reference is empty")
            return
        }
        // build PaymentMethodCreateParams
        val paymentMethodCreateParams = PaymentMethodCreateParams.create(
            PaymentMethodCreateParams.Card.create(reference),
            null
        )
        // The card params are confirmed against the PaymentIntent client secret. The confirmation
        // result returns through onActivityResult, where stripe.onPaymentResult reads it.
        val confirmPaymentIntentParams = ConfirmPaymentIntentParams
            .createWithPaymentMethodCreateParams(
                paymentMethodCreateParams,
                clientSecret,
                false
            )
        // confirm payment
        confirmPayment(confirmPaymentIntentParams, integrationKey)
    }

    /**
     * samsung pay custom sheet transaction listener
     */
    private val samsungPayListener = object :
        PaymentManager.CustomSheetTransactionInfoListener {
        // Runs when the user picks another card on the Samsung Pay sheet. It rebuilds the amount
        // box from the current cart, currency and amount, then sends the updated sheet back
        // through paymentManager.
        override fun onCardInfoUpdated(
            selectedCardInfo: CardInfo?,
            customSheet: CustomSheet?
        ) {
            try {
                val cart = viewModel.getCartState().value
                val currency = viewModel.getSelectedPriceCurrency()
                val amount = viewModel.getSelectedPriceAmount()
                // Without a currency or amount the sheet is left as it was.
                if (currency.isNullOrEmpty() || amount == null) {
                    return
                }
                val amountBoxControl = this@CheckoutActivity.createAmountBoxControl(cart, currency, amount)
                customSheet?.updateControl(amountBoxControl)
                paymentManager.updateSheet(customSheet)
            } catch (e: IllegalStateException) {
                // Only IllegalStateException and NullPointerException are caught here. Both are
                // logged, and the sheet update is skipped.
                crashlyticsHelper.logWithThrowable(
                    Log.ERROR,
                    TAG,
                    "failed onCartInfoUpdated(cardInfo) call",
                    e
                )
            } catch (e: NullPointerException) {
                crashlyticsHelper.logWithThrowable(
                    Log.ERROR,
                    TAG,
                    "failed onCartInfoUpdated(cardInfo) call",
                    e
                )
            }
        }

        override fun onFailure(errCode: Int, errorData: Bundle?) {
            if (errCode == -7) {
                // User canceled Samsung Pay.
                return
            }
            // Show error message
            val errorMessage = when (errCode) {
                -6 -> "Samsung Pay is not allowed on this app"
                -1 -> "Samsung Pay internal error"
                else -> "Samsung Pay failed (errorCode=$errCode)"
            }
            // Apart from the -7 cancellation, -6 and -1 get fixed texts and any other code is
            // shown with its number. Every such failure is shown to the user and also logged as an
            // exception.
            viewModel.showError(errorMessage)
            // log
            crashlyticsHelper.logException(RuntimeException("onFailure(errorCode=$errCode); errorMessage=$errorMessage"))
        }

        override fun onSuccess(
            paymentInfo: CustomSheetPaymentInfo,
            paymentCredential: String,
            extraPaymentData: Bundle
        ) {
            // The payment info and extra bundle are passed along, but only the credential string
            // drives processSamsungPayPayment.
            processSamsungPayPayment(paymentInfo, paymentCredential, extraPaymentData)
        }
    }

    /**
     * Afterpay checkout handler; supplies the checkout token
     */
    private val afterpayHandler = object : AfterpayCheckoutV2Handler {
        // Afterpay asks for a checkout token when it starts. The integration client secret is
        // supplied as that token. Only a null secret produces a failure result, so an empty string
        // still goes through as success.
        override fun didCommenceCheckout(onTokenLoaded: (Result<String>) -> Unit) {
            val key = viewModel.getIntegrationClientSecret()
            if (key == null) {
                onTokenLoaded.invoke(Result.failure(Exception("cannot find token")))
            } else {
                onTokenLoaded.invoke(Result.success(key))
            }
        }

        override fun shippingOptionDidChange(
            shippingOption: ShippingOption,
            onProvideShippingOption: (ShippingOptionUpdateResult) -> Unit
        ) {

        }

        override fun shippingAddressDidChange(
            address: ShippingAddress,
            onProvideShippingOptions: (ShippingOptionsResult) -> Unit
        ) {

        }
    }


    /**
     * google pay - handle result
     */
    private fun handleGooglePayResult(data: Intent?) {
        // Google Pay result path: PaymentData is pulled from the intent, its token is checked, and
        // Stripe params are built from the whole payment JSON and confirmed. When data or the
        // method code is missing, or PaymentData cannot be read, it returns before loading is
        // shown.
        if (data == null) {
            crashlyticsHelper.logException(NullPointerException("google pay successful response returns with null data"))
            return
        }
        val methodCode = viewModel.getSelectedMethodCode()
        if (methodCode.isNullOrEmpty()) {
            return
        }
        val paymentData = PaymentData.getFromIntent(data) ?: return
        // show loading
        viewModel.showLoading()
        val paymentDataJsonString = paymentData.toJson()
        // parse data
        val paymentDataJsonObj = JSONObject(paymentDataJsonString)
        // The tokenization token sits under paymentMethodData.tokenizationData.token in the Google
        // Pay payment JSON.
        val rawPaymentData = paymentDataJsonObj.getJSONObject("paymentMethodData")
        val tokenizationData = rawPaymentData.getJSONObject("tokenizationData")
        val token = tokenizationData.getString("token")
        if (TextUtils.isEmpty(token)) {
            crashlyticsHelper.logException(NullPointerException("Google Pay raw token is null"))
            viewModel.hideLoading()
            return
        }
        // The token is itself a JSON string. Its "id" must be non-empty before the payment can go
        // on.
        val tokenObj = JSONObject(token)
        val id = tokenObj.getString("id")
        if (TextUtils.isEmpty(id)) {
            crashlyticsHelper.logException(NullPointerException("Google Pay token.id is null"))
            viewModel.hideLoading()
            return
        }
        // create params
        val paymentMethodCreateParams = PaymentMethodCreateParams.createFromGooglePay(
            paymentDataJsonObj
        )
        // The key and secret are checked after the JSON has been parsed. Because loading is
        // already showing at this point, each early return here hides it.
        val integrationKey = viewModel.getIntegrationKey()
        val clientSecret = viewModel.getIntegrationClientSecret()
        if (integrationKey.isNullOrEmpty() || clientSecret.isNullOrEmpty()) {
            viewModel.hideLoading()
            return
        }
        // confirm payment
        val confirmPaymentIntentParams = ConfirmPaymentIntentParams
            .createWithPaymentMethodCreateParams(
                paymentMethodCreateParams,
                clientSecret,
                false
            )
        confirmPayment(confirmPaymentIntentParams, integrationKey)
    }

    /**
     * activity result launcher
     */
    private val billingAddressLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // apply the picked billing address
                val data = result.data
                // Only a RESULT_OK result that carries an AddressModel under this key changes the
                // cart. Anything else is ignored.
                if (data != null && data.hasExtra("com.hbx.android.chekcout.address.book.result")) {
                    val updatedAddress = result.data?.getSerializableExtra("com.hbx.android.chekcout.address.book.result")
                    if (updatedAddress is AddressModel) {
                        // The billing-same-as-shipping state is turned off before the picked
                        // address is sent as the cart's billing address.
                        viewModel.getBillingSameAsShippingState().value = false
                        viewModel.updateCart(billingAddress = updatedAddress)
                    }
                }
            }
        }

    /**
     * Shared by the cart option inputs and the gift card screen. It runs for every result code,
     * reloading the cart and fetching payment methods again if needed.
     */
    private val cartOptionsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            // refresh the cart and the payment methods
            viewModel.getCartContent()
            viewModel.fetchPaymentMethodsIfNeeded()
        }

    /**
     * On RESULT_OK from the NicePay web view, it copies the order number and contact email, or
     * empty strings when absent, into this activity's result and closes checkout. Other result
     * codes do nothing.
     */
    private val nicePayLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                // fire completeCheckout
                viewModel.handleCheckoutComplete()
                val data = Intent()
                data.putExtra(
                    "com.hbx.android.checkout.orderNum",
                    result.data?.getStringExtra("com.hbx.android.checkout.orderNum") ?: ""
                )
                data.putExtra(
                    "com.hbx.android.checkout.contact.email",
                    result.data?.getStringExtra("com.hbx.android.checkout.contact.email") ?: ""
                )
                setResult(RESULT_OK, data)
                finish()
                overridePendingTransition(0, 0)
            }
        }

    /**
     * Afterpay result handling. A parsed success token is sent to viewModel.confirmPayment, and a
     * success response that cannot be parsed shows the generic error.
     */
    private val afterpayLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            when (result.resultCode) {
                RESULT_OK -> {
                    result.data!!.also { intent ->
                        when (val checkoutResult = Afterpay.parseCheckoutSuccessResponse(intent)) {
                            null -> {
                                viewModel.showError(getString(R.string.experience_unknown_issue))
                            }
                            else -> {
                                viewModel.confirmPayment(token = checkoutResult)
                            }
                        }
                    }
                }
                RESULT_CANCELED -> {
                    result.data!!.also { intent ->
                        when (val cancellationStatus =
                            Afterpay.parseCheckoutCancellationResponse(intent)) {
                            null -> {}
                            else -> {
                                Timber.d("AfterPay cancellationStatus $cancellationStatus")
                                // The when covers every CancellationStatus. Only USER_INITIATED
                                // maps to an empty message, so only that case shows no error.
                                val errorMessage = when (cancellationStatus) {
                                    CancellationStatus.LANGUAGE_NOT_SUPPORTED,
                                    CancellationStatus.NO_CHECKOUT_URL,
                                    CancellationStatus.INVALID_CHECKOUT_URL,
                                    CancellationStatus.NO_CHECKOUT_HANDLER,
                                    CancellationStatus.NO_CONFIGURATION -> {
                                        getString(R.string.experience_unknown_issue)
                                    }
                                    CancellationStatus.USER_INITIATED -> {
                                        // Do not show error message for user cancelled
                                        ""
                                    }
                                }
                                if (errorMessage.isNotEmpty()) {
                                    viewModel.showError(errorMessage)
                                }
                            }
                        }
                    }
                }
            }
        }

    /**
     * start NicePay web checkout
     */
    private fun startNicePay() {
        // Nothing starts without an access URL. Its result returns through nicePayLauncher.
        val integrationAccessUrl = viewModel.getIntegrationAccessUrl()
        if (integrationAccessUrl.isNullOrEmpty()) {
            return
        }
        val intent = Intent(this, CheckoutNicepayWebViewActivity::class.java)
        // The extra parameters are appended with a leading '&', directly after the access URL as
        // it was given.
        intent.putExtra(
            "CheckoutNicepayWebViewActivity.URL",
            "$integrationAccessUrl&wapurl=hbx&IspCancelUrl=hbx://ISPCancel"
        )
        nicePayLauncher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(
            this, R.anim.slide_in_from_right, R.anim.fade_out))
    }

    /**
     * Needs the selected currency and amount. The Samsung Pay outcome is reported to
     * samsungPayListener, and a cancel or failure comes back through its onFailure.
     */
    private fun startSamsungPay() {
        // check
        val currency = viewModel.getSelectedPriceCurrency()
        val amount = viewModel.getSelectedPriceAmount()
        if (currency.isNullOrEmpty() || amount == null) {
            return
        }
        // start
        try {
            val cart = viewModel.getCartState().value
            // Building the payment info or starting the sheet can throw any of the four exception
            // types caught below. Each one is only logged, and no error is shown.
            val paymentInfo = createPaymentInfo(
                cart,
                currency,
                amount
            )
            paymentManager.startInAppPayWithCustomSheet(paymentInfo, samsungPayListener)
        } catch (e: NullPointerException) {
            crashlyticsHelper.logWithThrowable(
                Log.ERROR,
                TAG,
                "one of the required field is null",
                e
            )
        } catch (e: IllegalStateException) {
            crashlyticsHelper.logWithThrowable(
                Log.ERROR,
                TAG,
                "failed to start payment due to IllegalStateException",
                e
            )
        } catch (e: NumberFormatException) {
            crashlyticsHelper.logWithThrowable(
                Log.ERROR,
                TAG,
                "amount value is invalid",
                e
            )
        } catch (e: IllegalArgumentException) {
            crashlyticsHelper.logWithThrowable(
                Log.ERROR,
                TAG,
                "either paymentInfo values are not valid, or mandatory field is not set",
                e
            )
        }
    }

    /**
     * Google Pay - start
     */
    private fun startGooglePay() {
        // build PaymentDataRequest
        val priceFormat = DecimalFormat("#.##")
        // The amount is in minor units and is divided by 100, rounding up to at most two decimals.
        // For example, 1999 gives "19.99", 1000 gives "10", and a null amount gives "0".
        priceFormat.roundingMode = RoundingMode.CEILING
        // Uses the Stripe tokenization specification, so the Google Pay token can later be turned
        // into Stripe PaymentMethodCreateParams.
        val paymentConfig = GooglePayConfig(this)
        val tokenizationSpecification = paymentConfig.tokenizationSpecification
        val paymentDataRequestJson = googlePayHelper
            .getPaymentDataRequest(tokenizationSpecification)
        // apply - transactionInfo
        paymentDataRequestJson.put(
            "transactionInfo", JSONObject()
                .put("totalPriceStatus", "FINAL")
                .put("totalPrice", priceFormat.format((viewModel.getSelectedPriceAmount() ?: 0L) / 100.0))
                .put("currencyCode", viewModel.getSelectedPriceCurrency())
        )
        // apply - merchantInfo
        paymentDataRequestJson.put(
            "merchantInfo", JSONObject().put(
                "merchantName",
                this.getString(R.string.hbx_app_name)
            )
        )
        // show google pay
        val request =
            PaymentDataRequest.fromJson(
                paymentDataRequestJson.toString()
            )
        // resolveTask shows the Google Pay sheet and delivers the outcome to onActivityResult
        // under GOOGLE_PAY_REQUEST_CODE.
        AutoResolveHelper.resolveTask(
            googlePayHelper.paymentsClient.loadPaymentData(request), this, GOOGLE_PAY_REQUEST_CODE
        )
    }

    /**
     * Configures Afterpay from the payment config, registers afterpayHandler to supply the token,
     * and opens the checkout through afterpayLauncher. A failure to parse the locale or set the
     * configuration is only printed, and the checkout still launches.
     */
    private fun startAfterpay() {
        // locale
        var localLocale: Locale? = null
        try {
            val configLocale = viewModel.getPaymentConfigLocale()
            val values = configLocale?.split("_")
            // The payment config locale is read as "language_region", for example "en_CA" gives
            // Locale("en","CA"); if the locale is missing or malformed, it falls back to en_US
            // below.
            if (values != null && values.size >= 2 && !values[0].isEmpty() && !values[1].isEmpty()) {
                val language = values[0]
                val region = values[1]
                localLocale = Locale(language, region)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // configure afterpay
        try {
            // The limits come in minor units and are divided as Long values before being passed as
            // strings. For example, 5000 gives "50", 12345 gives "123" because the fraction is
            // dropped, and a missing limit gives "0".
            val minimumAmount = viewModel.getPaymentConfigMinimumAmount() ?: 0L
            val maximumAmount = viewModel.getPaymentConfigMaximumAmount() ?: 0L
            Afterpay.setConfiguration(
                (minimumAmount.div(100)).toString(),
                (maximumAmount.div(100)).toString(),
                viewModel.getSelectedPriceCurrency() ?: "",
                localLocale ?: Locale("en", "US"),
                AfterpayEnvironment.PRODUCTION,
                Locale.ENGLISH
            )
        } catch (e: Exception) {
            Timber.d("AfterPay exception on setConfiguration $e")
            e.printStackTrace()
        }
        // initialize afterpay
        Afterpay.setCheckoutV2Handler(afterpayHandler)
        // show afterpay UI
        val intent = Afterpay.createCheckoutV2Intent(
            this,
            AfterpayCheckoutV2Options(false, true, false)
        )
        // The handler has to be registered before the intent is launched, because Afterpay calls
        // didCommenceCheckout to get the token.
        afterpayLauncher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(
            this, R.anim.slide_in_from_right, R.anim.fade_out))
    }

    /**
     * Log tag used by every crashlyticsHelper call in this class.
     */
    private val TAG = "CheckoutActivity"

    /**
     * Alipay
     */
    private fun submitAlipay() {
        // Alipay checks the method code, client secret and key before confirming through Stripe.
        viewModel.showLoading()
        val methodCode = viewModel.getSelectedMethodCode()
        val clientSecret = viewModel.getIntegrationClientSecret()
        val key = viewModel.getIntegrationKey()
        if (methodCode.isNullOrEmpty() || clientSecret.isNullOrEmpty() || key.isNullOrEmpty()) {
            return
        }
        viewModel.hideLoading()
        // confirm payment
        val activity = this
        // stripe must already be set by setupStripe, which handleUIAction runs before every
        // gateway launch. The Alipay outcome returns through onActivityResult and
        // stripe.onPaymentResult.
        lifecycleScope.launch {
            // Alipay confirmation takes the PaymentIntent client secret.
            val params = ConfirmPaymentIntentParams.createAlipay(clientSecret)
            stripe.confirmPayment(activity, params)
        }
    }

    /**
     * Shared by the Samsung Pay and Google Pay paths. stripe must be initialized first. Any
     * authentication or redirect runs in a Stripe-started activity.
     */
    private fun confirmPayment(
        paymentIntentParams: ConfirmPaymentIntentParams,
        publicKey: String?
    ) {
        // publicKey is not read; the result arrives in onActivityResult.
        stripe.confirmPayment(this, paymentIntentParams)
    }

    /**
     * card payment via the Stripe payment sheet
     */
    private fun startCardPayment() {
        // loading
        viewModel.showLoading()
        // Validate payment data
        val integrationKey = viewModel.getIntegrationKey()
        // All three values are required. Without them loading is hidden and the sheet is not
        // shown.
        val clientSecret = viewModel.getIntegrationClientSecret()
        val methodCode = viewModel.getSelectedMethodCode()
        if (integrationKey.isNullOrEmpty() || methodCode.isNullOrEmpty() || clientSecret.isNullOrEmpty()) {
            viewModel.hideLoading()
            return
        }
        // Present Payment Sheet
        val customerId = viewModel.getEphemeralKeyCustomerId()
        val ephemeralKeySecret = viewModel.getEphemeralKeySecret()
        viewModel.hideLoading()
        // A saved-customer configuration is built only when the user is signed in and both the
        // customer id and the ephemeral secret are present; otherwise the sheet runs as a guest.
        val customConfig = if (viewModel.isSignedIn()) {
            // Passing CustomerConfiguration lets the sheet work with that customer. With null, no
            // customer is attached.
            if (!customerId.isNullOrEmpty() && !ephemeralKeySecret.isNullOrEmpty()) {
                PaymentSheet.CustomerConfiguration(
                    customerId,
                    ephemeralKeySecret
                )
            } else {
                null
            }
        } else {
            null
        }
        // The sheet is opened with the PaymentIntent client secret and the app name as merchant
        // display name. Its outcome arrives in handlePaymentSheetResult.
        paymentSheet.presentWithPaymentIntent(
            clientSecret,
            PaymentSheet.Configuration(
                this.getString(R.string.hbx_app_name),
                customConfig
            )
        )
    }

    /**
     * complete the checkout process
     */
    private fun completeCheckout(isPendingOrderCase: Boolean?) {
        // fire completeCheckout
        viewModel.handleCheckoutComplete()
        // return
        val data = Intent()
        // Only an explicit false uses the cart number, or an empty string when that is null. True
        // or null uses the cart id instead. OnCheckoutCompleted passes its withException value
        // here.
        val orderNum = if (isPendingOrderCase == false) viewModel.getCartState().value.number ?: "" else viewModel.getCartState().value.id.toString()
        data.putExtra(
            "com.hbx.android.checkout.orderNum",
            orderNum
        )
        val email = viewModel.getCartState().value.email
        data.putExtra("com.hbx.android.checkout.contact.email",
            email
        )
        // The flag is stored as given, so the caller can receive true, false or null.
        data.putExtra("CheckoutCompleteFragment.isPaymentCase", isPendingOrderCase)
        setResult(RESULT_OK, data)
        finish()
        overridePendingTransition(0, 0)
    }

    /**
     * open the cart options input screen for the given input type
     */
    private fun openCartOptionsInput(type: Int) {
        // The input type is sent to GeneralCartOptionsInputActivity together with the current
        // value for that type. The result goes to cartOptionsLauncher, which refreshes the cart.
        val intent = Intent(this, GeneralCartOptionsInputActivity::class.java)
        intent.putExtra("GeneralCartOptionsInputViewModel.PRARM_TYPE", type)
        // 1 is email, 2 is order notes, 3 is gift message, 4 is promotion coupon code and 5 is
        // hypecoins. Any other type launches with no input extra.
        when (type) {
            1 -> intent.putExtra(
                "GeneralCartOptionsInputViewModel.PRARM_INPUT",
                viewModel.getCartState().value.email
            )
            2 -> intent.putExtra(
                "GeneralCartOptionsInputViewModel.PRARM_INPUT",
                viewModel.getCartState().value.notes
            )
            3 -> intent.putExtra(
                "GeneralCartOptionsInputViewModel.PRARM_INPUT",
                viewModel.getCartState().value.giftMessage
            )
            4 -> intent.putExtra(
                "GeneralCartOptionsInputViewModel.PRARM_INPUT",
                viewModel.getCartState().value.promotionCoupon?.code
            )
            5 -> {
                val hypecoinsGson = Gson()
                // coin amounts are stored in hundredths
                val activeCoins = (viewModel.getCartState().value.user?.activeCoins ?: 0) / 100.0f
                val redeemedCoins = (viewModel.getCartState().value.loyaltyCoinsTotal ?: 0) / 100.0f
                val exchangeRate = viewModel.getCartState().value.exchangeRate ?: 0.0
                val currency = viewModel.getCartState().value.currency ?: ""
                intent.putExtra(
                    "GeneralCartOptionsInputViewModel.PRARM_INPUT",
                    hypecoinsGson.toJson(InputHypecoinsDisplayModel(activeCoins, redeemedCoins, exchangeRate, currency))
                )
            }
        }
        cartOptionsLauncher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(
            this, R.anim.slide_in_from_right, R.anim.fade_out))
    }

    /**
     * Called from onCreate right after the view model is created. The collection runs in
     * lifecycleScope until the activity is destroyed.
     */
    private fun subscribeUI() {
        lifecycleScope.launch {
            viewModel.uiActions.collect { action ->
                handleUIAction(action)
            }
        }
    }

    /**
     * Maps each UI action to a screen launch or a payment step. Actions not listed are ignored.
     */
    private fun handleUIAction(action: CheckoutUIAction) {
        when (action) {
            is CheckoutUIAction.TappedEmailRow -> openCartOptionsInput(1)
            is CheckoutUIAction.TappedPromotionCode -> openCartOptionsInput(4)
            is CheckoutUIAction.TappedOrderNotes -> openCartOptionsInput(2)
            is CheckoutUIAction.TappedGiftMessage -> openCartOptionsInput(3)
            is CheckoutUIAction.TappedHypecoins -> openCartOptionsInput(5)
            is CheckoutUIAction.TappedGiftCard -> {
                // Only signed-in users can open gift card input. It returns through
                // cartOptionsLauncher, which reloads the cart.
                if (viewModel.isSignedIn()) {
                    val intent = Intent(this, CheckoutGiftCardInputActivity::class.java)
                    intent.putExtra(
                        "com.quarelix.android.hbx.bag.gift_card_email",
                        viewModel.getCartState().value.user?.customer?.email
                    )
                    intent.putExtra(
                        "com.quarelix.android.hbx.bag.gift_card_existing_gift_card",
                        viewModel.getCartState().value.cardCoupon?.code
                    )
                    cartOptionsLauncher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(
                        this, R.anim.slide_in_from_right, R.anim.fade_out))
                }
            }
            is CheckoutUIAction.TappedShippingAddress -> {
                val intent = Intent(this, AddressBookListingActivity::class.java)
                intent.putExtra(
                    "com.hbx.android.address.book.address",
                    viewModel.getCartState().value.shippingAddress
                )
                // Request code 4112 is matched in onActivityResult, which stores the returned
                // address as the shipping address.
                startActivityForResult(intent, 4112)
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out)
            }
            is CheckoutUIAction.TappedBillingAddress -> {
                val intent = Intent(this, AddressDetailActivity::class.java)
                intent.putExtra("com.hbx.android.billingAddress", true)
                intent.putExtra("com.hbx.android.address", viewModel.getCartState().value.billingAddress)
                billingAddressLauncher.launch(intent, ActivityOptionsCompat.makeCustomAnimation(
                    this, R.anim.slide_in_from_right, R.anim.fade_out))
            }
            is CheckoutUIAction.LaunchPaymentGateway -> {
                // Stripe is set up again before every gateway, so any Stripe-based method has a
                // stripe instance built from the current integration key. If the key is empty,
                // stripe stays as it was.
                setupStripe()
                // "nicepay" only asks the view model to confirm. The web view itself is opened
                // later, when a TriggerNicePayActivity action arrives. Unknown gateway types do
                // nothing.
                when (action.type) {
                    "alipay" -> submitAlipay()
                    "paypal" -> if (!payPalPending) {
                        startPayPal()
                    }
                    "card" -> startCardPayment()
                    "gpay" -> startGooglePay()
                    "spay" -> startSamsungPay()
                    "afterpay_ca", "afterpay_us" -> startAfterpay()
                    "nicepay" -> viewModel.confirmPayment()
                }
            }
            is CheckoutUIAction.OnCheckoutCompleted -> completeCheckout(action.withException)
            is CheckoutUIAction.TriggerNicePayActivity -> startNicePay()
            is CheckoutUIAction.CheckGooglePayAvailable -> checkGooglePayAvailable(action.publishableKey)
            else -> {}
        }
    }

    /**
     * start paypal payment process
     */
    private fun startPayPal() {
        // show loading
        viewModel.showLoading()
        // initiate paypal
        val clientToken = viewModel.getIntegrationClientSecret()
        // The client token, price and currency are all required, otherwise loading is hidden and
        // nothing starts.
        val price = viewModel.getSelectedPrice()
        val currency = viewModel.getSelectedPriceCurrency()
        if (clientToken.isNullOrEmpty() || currency.isNullOrEmpty() || price == null) {
            viewModel.hideLoading()
            return
        }
        try {
            // The token is stored so onNewIntent can rebuild the Braintree clients when the
            // browser returns.
            viewModel.setPayPalClientToken(clientToken)
            braintreeClient = BraintreeClient(this, clientToken)
            payPalClient = PayPalClient(braintreeClient!!).also { it.setListener(this) }
            val request = buildPayPalCheckoutRequest(viewModel.getCartState().value, price, currency)
            // Tokenizing switches to the browser. The result comes back through onNewIntent or
            // onResume, then processPayPalReturn. The pending flag is set only here.
            if (request != null && payPalClient != null) {
                viewModel.hideLoading()
                payPalClient?.tokenizePayPalAccount(this, request)
                payPalPending = true
            }
        } catch (e: Throwable) {
            viewModel.hideLoading()
            viewModel.showError("Failed to start paypal payment: " + e.message)
        }
    }

    /**
     * submit the approved paypal nonce
     */
    private fun handlePayPalNonce(paymentMethodNonce: PayPalAccountNonce?) {
        // Clears the pending flag first so PayPal can be started again. A null nonce is logged and
        // shown as an error.
        payPalPending = false
        val nonce = paymentMethodNonce?.string
        if (nonce == null) {
            crashlyticsHelper.logException(NullPointerException("Failed process paypal payment: empty nonce"))
            viewModel.showError("Failed process paypal payment: empty nonce")
            return
        }
        viewModel.confirmPayment(nonce)
    }


    /**
     * initiate stripe with the integration key, if it is not empty
     */
    private fun setupStripe() {
        // The same key serves as the Stripe publishable key for the Stripe instance and for
        // PaymentConfiguration.
        viewModel.showLoading()
        val stripeKey = viewModel.getIntegrationKey()
        if (stripeKey.isNullOrEmpty()) {
            viewModel.hideLoading()
            return
        }
        val stripe3ds2UiCustomization = PaymentAuthConfig.Stripe3ds2UiCustomization.Builder().build()
        val userSelectedTimeout =
            resources.getInteger(R.integer.stripe_3ds_timeout_in_min)
        // PaymentAuthConfig.init sets 3DS2 settings for the process, with the timeout read from
        // the stripe_3ds_timeout_in_min integer resource.
        PaymentAuthConfig.init(
            PaymentAuthConfig.Builder()
                .set3ds2Config(
                    PaymentAuthConfig.Stripe3ds2Config.Builder()
                        .setTimeout(userSelectedTimeout)
                        .setUiCustomization(stripe3ds2UiCustomization)
                        .build()
                )
                .build()
        )
        // construct stripe
        stripe = Stripe(
            this,
            stripeKey
        )
        // init payment config
        PaymentConfiguration.init(this, stripeKey)
        // clear loading
        viewModel.hideLoading()
    }

    /**
     * handle paymentSheetResult stripe
     */
    private fun handlePaymentSheetResult(paymentResult: PaymentSheetResult) {
        // Completed confirms the order through the view model. Canceled does nothing. Failed shows
        // the error message when it has one and always logs the error.
        when (paymentResult) {
            is PaymentSheetResult.Completed -> {
                viewModel.confirmPayment()
            }
            is PaymentSheetResult.Canceled -> {
                return
            }
            is PaymentSheetResult.Failed -> {
                val errorMessage = paymentResult.error.message
                if (errorMessage != null) {
                    viewModel.showErrors(listOf(errorMessage))
                }
                // log
                crashlyticsHelper.logWithThrowable(
                    msg = "Failed to process stripe payment result on onPaymentSheetResult.Failed",
                    throwable = paymentResult.error
                )
                return
            }
        }
    }


    /**
     * Sets the checkout title with a help icon at the start and a close icon at the end. Their
     * clicks arrive in onCtaAction.
     */
    override fun onReady() {
        super.onReady()
        toolBarViewModel.setupToolBar(getString(R.string.checkout_title), start =  ToolBarCta(type = CtaType.Icon,displayButtonRes = R.drawable.ic_help), end = listOf(ToolBarCta(type = CtaType.Icon, displayButtonRes = R.drawable.ic_close)))
    }

    companion object {
        /**
         * GOOGLE_PAY_REQUEST_CODE is passed to resolveTask. Both codes are matched in
         * onActivityResult.
         */
        private const val GOOGLE_PAY_REQUEST_CODE: Int = 5120
        private const val PAYMENT_ALIPAY: Int = 5376

        /**
         * With a nonce, the payment goes to handlePayPalNonce. Without one, the pending flag is
         * cleared and an error is shown. A given error adds its own message too, so a null nonce
         * with an error sends two messages to showError in turn.
         */
        private fun onPayPalResult(
            activity: CheckoutActivity,
            paypalAccountNonce: PayPalAccountNonce?,
            errorModel: Exception?
        ) {
            if (paypalAccountNonce != null) {
                activity.handlePayPalNonce(paypalAccountNonce)
            } else {
                activity.payPalPending = false
                activity.viewModel.showError(
                    "Failed to process Paypal: paypalAccountNonce is null"
                )
            }
            if (errorModel != null) {
                activity.payPalPending = false
                activity.viewModel.showError("Failed to process PayPal: " + errorModel.message)
            }
        }

        /**
         * check google pay
         */
        private fun onGooglePayReadyResult(
            activity: CheckoutActivity,
            task: Task<Boolean>
        ) {
            // handle result
            try {
                // Only a true result enables Google Pay. A false or null result, or an
                // ApiException, leaves it as it was.
                val result = task.getResult(ApiException::class.java)
                if (result == true) {
                    activity.viewModel.enableGooglePayAndRefresh()
                }
            } catch (exception: ApiException) {
            }
        }

    }

    /**
     * The view model is created first because subscribeUI, the Samsung Pay status callback and the
     * Compose screen all read it. PaymentSheet registers for activity results, so it is created
     * here, before the activity starts.
     */
    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this, CheckoutViewModel.Factory).get(CheckoutViewModel::class.java)
        subscribeUI()
        // init payment sheet
        initPaymentSheet()
        // samsung pay
        initSamsungPay()
        binding = ActivityCheckoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.composeView.setContent {
            val windowSizeClass = calculateWindowSizeClass(this)
            CheckoutMainScreen(toolBarViewModel, viewModel, windowSizeClass.widthSizeClass)
        }
        binding.root.applyWindowInsets(cacheManager)
    }

    /**
     * init samsung pay feature
     */
    private fun initSamsungPay() {
        // construct samsung pay
        val application = applicationContext
        // The application's shared SamsungPay instance is used when the application is
        // HbxMainApplication. Otherwise one is created for this activity.
        samsungPay = if (application is HbxMainApplication) {
            application.samsungPay
        } else {
            SamsungPayHelper.createSamsungPay(this)
        }
        val paymentInfo =
            Bundle()
        // Marks the partner as an in-app payment service. The PaymentManager is built from this
        // bundle and the service id.
        paymentInfo.putString(
            "PartnerServiceType",
            SpaySdk.ServiceType.INAPP_PAYMENT.toString()
        )

        val serviceId = getString(R.string.spay_service_id)
        val partnerInfo = PartnerInfo(serviceId, paymentInfo)
        paymentManager = PaymentManager(this, partnerInfo)
        // check samsung pay status
        samsungPay.getSamsungPayStatus(object : StatusListener {
            override fun onSuccess(status: Int, bundle: Bundle?) {
                // Samsung Pay is enabled only when the status is SPAY_READY and the reported
                // country is neither CN nor KR. A missing country code counts as empty, so it is
                // allowed.
                if (status == SpaySdk.SPAY_READY) {
                    val countryCode = bundle?.getString("EXTRA_COUNTRY_CODE") ?: ""
                    if (countryCode != "CN" && countryCode != "KR") {
                        viewModel.enableSamsungPay()
                    }
                }
            }

            override fun onFail(errCode: Int, bundle: Bundle?) {}
        })
    }

    /**
     * The lambda sends every sheet outcome to handlePaymentSheetResult.
     */
    private fun initPaymentSheet() {
        paymentSheet = PaymentSheet(
            this
        ) { paymentResult: PaymentSheetResult -> handlePaymentSheetResult(paymentResult)
        }
    }

    /**
     * Handles the return from the PayPal browser switch. When the data uses the braintree scheme
     * and a client token is stored, the Braintree clients are rebuilt with that token before the
     * result is delivered.
     */
    override fun onNewIntent(intent: Intent) {
        val uri = intent.data
        val scheme = uri?.scheme
        if (scheme?.equals("com.zensatix.store.braintree") == true) {
            if ((viewModel.getPayPalClientToken().length > 0)) {
                try {
                    braintreeClient = BraintreeClient(
                        this,
                        viewModel.getPayPalClientToken()
                    )
                    payPalClient = PayPalClient(braintreeClient!!).also { it.setListener(this) }
                } catch (e: Throwable) {
                    viewModel.showError("Failed to start paypal payment: " + e.message)
                }
            }
        }
        // The stored token is cleared for every new intent, whatever its scheme, so it is used for
        // at most one return.
        viewModel.setPayPalClientToken("")
        super.onNewIntent(intent)
        // setIntent comes before processPayPalReturn so the Braintree client reads the returning
        // intent, not the one that started the activity.
        setIntent(intent)
        processPayPalReturn()
    }


    /**
     * Logs the checkout screen view, then checks for a PayPal browser-switch result that was not
     * delivered through onNewIntent.
     */
    override fun onResume() {
        super.onResume()
        loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara(
            "checkout",
            "checkout",
            null,
            getString(R.string.checkout_title)
        )
        )
        processPayPalReturn()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // stripe is set only after setupStripe finds a key, so results that come before any
        // gateway launch skip straight to the request-code checks.
        if (this::stripe.isInitialized) {
            val isSuccess =
                stripe.onPaymentResult(
                    requestCode,
                    data,
                    object : ApiResultCallback<PaymentIntentResult> {
                        override fun onSuccess(result: PaymentIntentResult) {
                            val status = result.intent.status
                            // Both RequiresCapture and Succeeded count as paid; any other status
                            // hides loading and shows an error.
                            if (status === StripeIntent.Status.RequiresCapture || status === StripeIntent.Status.Succeeded) {
                                // The view model confirms the order after Stripe reports the
                                // intent as paid.
                                viewModel.confirmPayment()
                            } else {
                                viewModel.hideLoading()
                                viewModel.showError(getString(R.string.experience_unknown_issue))
                            }
                        }

                        override fun onError(e: Exception) {
                            viewModel.showError(
                                Log.getStackTraceString(e)
                            )
                            // log
                            crashlyticsHelper.logWithThrowable(
                                msg = "failed to process stripe payment result on onActivityResult onError",
                                throwable = e
                            )
                        }
                    }
                )
            // When Stripe handled the result, the request-code branches below are skipped.
            if (isSuccess) {
                return
            }
        }
        when (requestCode) {
            4112 ->                 // address book result
                if (resultCode == RESULT_OK) {
                    if (data != null && data.hasExtra("com.hbx.android.chekcout.address.book.result")) {
                        val updatedAddress =
                            data.getSerializableExtra("com.hbx.android.chekcout.address.book.result")
                        if (updatedAddress is AddressModel) {
                            // update address
                            viewModel.updateCart(shippingAddress = updatedAddress)
                        }
                    }
                }
            // RESULT_OK goes to handleGooglePayResult. A cancel is ignored. RESULT_ERROR logs the
            // status from the intent without showing anything.
            GOOGLE_PAY_REQUEST_CODE -> when (resultCode) {
                RESULT_OK -> handleGooglePayResult(data)
                RESULT_CANCELED -> {
                }
                AutoResolveHelper.RESULT_ERROR -> {
                    val status =
                        AutoResolveHelper.getStatusFromIntent(data)
                    // log
                    crashlyticsHelper.log(
                        Log.ERROR,
                        TAG,
                        "failed to process Google Pay payment, status=$status"
                    )
                }
            }
            // Only logs, at verbose level, whether a result under this code was cancelled.
            PAYMENT_ALIPAY -> when (resultCode) {
                RESULT_CANCELED -> {
                    crashlyticsHelper.log(
                        Log.VERBOSE,
                        TAG,
                        "cancelled alipay payment request"
                    )
                }
                else -> crashlyticsHelper.log(
                    Log.VERBOSE,
                    TAG,
                    "alipay processed successfully"
                )
            }
            else -> {
                // log
                crashlyticsHelper.log(
                    Log.VERBOSE,
                    TAG,
                    "onActivityResult; requestCode=" + requestCode + "; resultCode=" + resultCode
                )
            }
        }
    }

    /**
     * Sends the nonce string straight to the view model to confirm payment.
     */
    override fun onPayPalSuccess(payPalAccountNonce: PayPalAccountNonce) {
        viewModel.confirmPayment(
            payPalAccountNonce.string
        )
    }

    /**
     * A null or empty error message shows nothing.
     */
    override fun onPayPalFailure(error: Exception) {
        val message = error.message
        if (message != null) {
            if (message.length > 0) {
                viewModel.showError(message)
            }
        }
    }

    /**
     * Does nothing until a Braintree client exists. A browser-switch result is passed to the
     * PayPal client only when its request code is BraintreeRequestCodes.PAYPAL. The outcome goes
     * through onPayPalResult.
     */
    private fun processPayPalReturn() {
        if (braintreeClient != null) {
            val browserSwitchResult =
                braintreeClient!!.deliverBrowserSwitchResult(this)
            if (browserSwitchResult != null) {
                val requestCode: Int = browserSwitchResult.requestCode
                // Braintree's PayPal request code
                if (requestCode == BraintreeRequestCodes.PAYPAL) {
                    if (payPalClient != null) {
                        val activity = this
                        payPalClient!!.onBrowserSwitchResult(
                            browserSwitchResult
                        ) { paypalAccountNonce: PayPalAccountNonce?, errorModel: Exception? -> onPayPalResult(activity, paypalAccountNonce, errorModel) }
                    }
                }
            }
        }
    }

    /**
     * Runs when the view model emits CheckGooglePayAvailable. The ready check is asynchronous, and
     * onGooglePayReadyResult enables Google Pay only on a true answer.
     */
    private fun checkGooglePayAvailable(publishableKey: String) {
        // init payment config
        try {
            // PaymentConfiguration is set first because GooglePayConfig builds its tokenization
            // specification from the publishable key stored there.
            PaymentConfiguration.init(this, publishableKey)
            val paymentConfig = GooglePayConfig(
                this
            )
            val tokenizationSpecification = paymentConfig.tokenizationSpecification
            val isReadyToPayJson =
                googlePayHelper.buildCardPaymentMethod(
                    tokenizationSpecification
                )
            val request =
                IsReadyToPayRequest.fromJson(
                    isReadyToPayJson.toString()
                )
            val task = googlePayHelper.paymentsClient.isReadyToPay(request)
            val activity = this
            task.addOnCompleteListener { result: Task<Boolean> -> onGooglePayReadyResult(activity, result) }
        } catch (e: Exception) {
            // Any exception is only printed, so Google Pay stays as it was.
            e.printStackTrace()
        }
    }
}
