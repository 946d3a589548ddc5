/*
 * Runs the checkout screen and collects payment through several providers. onCreate inflates the
 * binding, reads the cached config, the cart and the session storage passed in the intent, wires
 * the buttons and sections, then asks the view model for cart content and for payment and shipping
 * methods. Payment results arrive by different routes: Stripe and Google Pay through
 * onActivityResult, Stripe's PaymentSheet through its callback, and PayPal through onNewIntent,
 * the PayPalListener callbacks and handlePayPalNonce. cachedOrder carries the order in progress
 * between these routes, while errorMessages and isPlaceOrderBlocked decide whether the place order
 * button can be pressed.
 */
package com.quarelix.android.hbx.bag

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.common.ui.utils.showDialog
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.bag.models.ContactDetail
import com.quarelix.android.hbx.bag.viewModel.CheckoutViewModel
import com.quarelix.android.hbx.config.CheckoutConfig
import com.quarelix.android.hbx.payment.OrderDetail
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.DIProvider
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.LinkHelper
import com.quarelix.android.hbx.utils.VolatileSessionStorage
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalAccountNonce
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import com.google.android.gms.wallet.AutoResolveHelper
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityCheckoutBinding
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import com.stripe.android.ApiResultCallback
import com.stripe.android.PaymentIntentResult
import com.stripe.android.Stripe
import com.stripe.android.model.StripeIntent
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein

/**
 * Implementing PayPalListener lets this activity receive onPayPalSuccess and onPayPalFailure, and
 * KodeinAware makes the kodein property below the injection source for this screen.
 */
class CheckoutActivity : BaseActivity(), KodeinAware, PayPalListener {

    /**
     * Assigned in onCreate only when the intent has the volatile storage extra, using
     * ContactDetail(null, null) when the storage or its contact detail is null; reading it before
     * any assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var contactDetail: ContactDetail

    /**
     * Payment method and order detail kept while a payment is in progress.
     */
    private var cachedOrder: CachedOrder? = null

    /**
     * paymentMethod is private, so outside code can only read orderDetail. handlePayPalNonce
     * builds this with a null orderDetail, which makes handlePayPalReturn and onResume stop at
     * their null checks until an order detail is set.
     */
    private data class CachedOrder(
        private var paymentMethod: String,
        var orderDetail: OrderDetail?
    )

    /**
     * Cancelled in onStop together with the Rx subscriptions.
     */
    private var job: Job? = null

    /**
     * Filled from the address book result in onActivityResult when the returned extra is an
     * AddressModel.
     */
    private var selectedAddress: AddressModel? = null

    /**
     * Whether the payment method [key] is enabled in this checkout config.
     */
    private fun CheckoutConfig.hasEnabledMethod(key: String): Boolean {
        // A key missing from the config yields null, and the elvis turns that into false.
        return get(key)?.isEnabled() ?: false
    }

    // True when no payment method in the config is enabled.
    private fun isGiftCardAllowed(): Boolean {
        // Returns true only when the config lists payment methods and none has isEnabled == true.
        // If configResponse, its checkoutConfig or the method list is null, this returns false.
        // onCreate calls this before configResponse is assigned, so there it returns false
        // unless configResponse is set earlier.
        val allDisabled = configResponse?.checkoutConfig?.getPaymentMethods()
            ?.any { it.isEnabled == true } == false

        // Worked cases: a method list [disabled, enabled] makes any() true, so the result is
        // false; an empty list makes any() false, so the result is true.
        return allDisabled
    }

    /**
     * Completes the cached order when it has an order detail.
     */
    private fun handlePayPalReturn() {
        // Copying the mutable property into a local val allows smart casts and keeps the value
        // stable for the checks that follow.
        val cached = cachedOrder
        if (cached == null) {
            Log.w("CheckoutActivity", "cachedOrder is null")
            return
        }

        val order = cached.orderDetail
        if (order == null) {
            Log.w("CheckoutActivity", "orderDetail is null")
            return
        }

        // This is reached from both onNewIntent and onResume, and only after both null checks
        // pass.
        finishPayment()
    }

    private fun finishWithVolatileStorage() {
        // The volatile storage is returned to the caller only when the cart is empty and storage
        // exists; otherwise no result is set before finishing.
        if (cartResponse?.empty == true) {
            volatileSessionStorage?.let {
                val intent = Intent().apply {
                    putExtra(RESULT_KEY_VOLATILE_SESSION_STORAGE, it)
                }
                setResult(RESULT_OK, intent)
            }
        }
        finishActivityCompat(skipTransition = true)
    }

    /**
     * The end CTA is the close icon and the start CTA is the help icon, both configured in
     * setToolBar.
     */
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        super.onToolBarCtaAction(action)
        if (action == ToolBarCtaAction.ClickedEndFirstCta) {
            finishWithVolatileStorage()
        } else if (action == ToolBarCtaAction.ClickedStartCta) {
            openShopFaq()
        }
    }

    // Opens the FAQ page.
    private fun openShopFaq() {
        // The FAQ address comes from a string resource and is opened in an external web activity.
        LinkHelper.getInstance(this)
            .startExternalWebActivity(this, getString(R.string.help_faq_page_url))
    }

    /**
     * Combined with the error list in updatePlaceOrderEnabled: a blocked state keeps the button
     * disabled even when there are no errors.
     */
    private var isPlaceOrderBlocked = false
    /**
     * Supplies configResponse in onCreate, which the payment checks read later.
     */
    private val mobileConfigCache by DIProvider(this).instance<MobileConfigCacheManager>()

    private lateinit var binding: ActivityCheckoutBinding

    override val kodein: Kodein by closestKodein()

    /**
     * Stripe implementation
     **/
    private lateinit var stripe: Stripe
    /**
     * Created in initPaymentSheet during onCreate; its results go to onPaymentSheetResult.
     */
    private var paymentSheet: PaymentSheet? = null

    /**
     * Recomputed from isGiftCardAllowed in both onCreate and onStart.
     */
    private var hasPendingPayment = false

    private var braintreeClient: BraintreeClient? = null
    private var payPalClient: PayPalClient? = null
    /**
     * Cleared in handlePayPalNonce whether or not a nonce arrived.
     */
    private var paypalInFlight = false

    private lateinit var cacheManager: CacheManager

    private lateinit var viewModel: CheckoutViewModel
    private lateinit var currencyHelper: CurrencyHelper

    private lateinit var languageHelper: LanguageHelper

    private val disposables = CompositeDisposable()

    /**
     * Google Pay implementation
     **/
    private var googlePayReady = false

    /**
     * Samsung Pay implementation
     */
    private var paymentManager: PaymentManager? = null
    private var samsungPay: SamsungPay? = null
    /**
     * Holds whether the billing address matches the shipping address.
     */
    private var billingSameAsShipping = false

    /**
     * Read from mobileConfigCache in onCreate; the PayPal enablement check and isGiftCardAllowed
     * depend on it.
     */
    private var configResponse: ConfigResponse? = null

    /**
     * Taken from the intent in onCreate; finishWithVolatileStorage reads its empty flag.
     */
    private var cartResponse: CartResponse? = null

    /**
     * Parcelable session state taken from the intent in onCreate and handed back as the result
     * when the cart is empty.
     */
    private var volatileSessionStorage: VolatileSessionStorage? = null

    private val linkHelper by DIProvider(this).instance<LinkHelper>()

    /**
     * Updates the label displayed on the button for placing the order.
     */
    private fun updatePlaceOrderLabel() {
        // Maps the view model's selected method to a button label; for example "afterpay_us" and
        // "afterpay_ca" both give buy_with_afterpay, while a null or unknown value gives
        // place_order.
        val labelRes = when (viewModel.selectedPaymentMethod.value) {
            "card" -> R.string.buy_with_credit_card
            "alipay" -> R.string.buy_with_alipay
            "wechat" -> R.string.buy_with_wechat_pay
            "paypal" -> R.string.buy_with_paypal
            "gpay" -> R.string.buy_with_google_pay
            "spay" -> R.string.buy_with_samsung_pay
            "afterpay_ca", "afterpay_us" -> R.string.buy_with_afterpay
            "nicepay" -> R.string.buy_with_mobile_payment
            else -> R.string.place_order
        }

        val label = getString(labelRes)
        binding.placeOrderLabel.text = label
    }

    /**
     * Called from onCreate, because PaymentSheet registers for an activity result and must be
     * constructed before the activity is started.
     */
    private fun initPaymentSheet() {
        // Configure the payment sheet
        paymentSheet = PaymentSheet(this) { result: PaymentSheetResult ->
            onPaymentSheetResult(this, result)
        }
    }

    private fun initSamsungPay() {
    }

    /**
     * Updates the order summary section
     */

    private fun updateSummaryViews() {
        // The enabled state is refreshed first, then the label for the current payment method.
        updatePlaceOrderEnabled()
        updatePlaceOrderLabel()
    }

    private fun showErrorDialog(errorMessage: String?) {
        // A null or empty message falls back to the generic server_error string.
        if (errorMessage == null || errorMessage.isEmpty()) {
            showDialog(getString(R.string.server_error), listener = null)
        } else {
            showDialog(errorMessage, listener = null)
        }

    }
    // Placing the order is enabled only without errors and when it is not blocked.
    private fun updatePlaceOrderEnabled() {
        // An empty errorMessages list is the only case counted as having no errors.
        val noErrors = errorMessages.size <= 0
        binding.placeOrderLabel.isEnabled = noErrors && !isPlaceOrderBlocked
    }

    /**
     * Error messages shown in the errors list.
     */
    private val errorMessages: MutableList<String> = ArrayList()
    /**
     * Reads errorMessages directly, so the rows change only after the adapter is notified of
     * changes to that list.
     */
    private inner class ErrorsRecyclerViewAdapter : RecyclerView.Adapter<ErrorMessageViewHolder>() {
        override fun onBindViewHolder(holder: ErrorMessageViewHolder, position: Int) {
            // Guards against binding a position past the end of the list, which leaves that row
            // untouched.
            if (errorMessages.count() > position) {
                holder.applySeverity(ErrorMessageViewHolder.MessageSeverity.Error)
                holder.setMessage(errorMessages[position])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
                ErrorMessageViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val root = layoutInflater.inflate(
                R.layout.bag_message_row,
                parent,
                false
            )
            return ErrorMessageViewHolder(root)
        }

        override fun getItemCount(): Int {
            return errorMessages.count()
        }

    }

    private lateinit var addressBookLauncher: ActivityResultLauncher<Intent>

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Loading is hidden before any branch, so every returning request clears the spinner.
        hideLoading()

        // The isInitialized check avoids touching an unset lateinit stripe; when Stripe reports
        // that it handled the request, the method returns and the request code branches below are
        // skipped.
        if (::stripe.isInitialized && stripe.onPaymentResult(
                requestCode,
                data,
                object : ApiResultCallback<PaymentIntentResult> {
                    override fun onSuccess(result: PaymentIntentResult) {
                        val paymentIntent = result.intent
                        when (paymentIntent.status) {
                            // Succeeded and RequiresCapture both complete the payment;
                            // RequiresAction and RequiresPaymentMethod are ignored here, and any
                            // other status is only logged.
                            StripeIntent.Status.Succeeded, StripeIntent.Status.RequiresCapture -> finishPayment()
                            StripeIntent.Status.RequiresAction, StripeIntent.Status.RequiresPaymentMethod -> {
                            }
                            else -> Log.w("CheckoutActivity", "paymentIntent.status=" + paymentIntent.status)
                        }
                    }

                    override fun onError(e: Exception) {
                        // The failure is shown to the user as a stack trace and also sent to
                        // crashlytics.
                        DialogBuilder.from(this@CheckoutActivity).show(Log.getStackTraceString(e))
                        crashlytics.logError(
                            message = "failed to process stripe payment result on onActivityResult onError",
                            throwable = e
                        )
                    }
                })) {
            return
        }

        when (requestCode) {
            // Address book
            4112 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The result is used only when the result is OK and the data carries this
                    // extra.
                    if (data != null && data.hasExtra("com.hbx.android.chekcout.address.book.result")) {
                        val address = data.getSerializableExtra("com.hbx.android.chekcout.address.book.result")
                        // The safe cast leaves selectedAddress null when the extra is not an
                        // AddressModel.
                        selectedAddress = address as? AddressModel
                        selectedAddress.let {
                            onAddressSelected(it)
                        }
                    }
                }
            }

            //Google pay
            5120 -> {
                when (resultCode) {
                    // Cancel and error both recompute the button state so the user can try again;
                    // unknown result codes are only logged.
                    Activity.RESULT_OK -> handleGooglePayResult(data)
                    Activity.RESULT_CANCELED -> {
                        Log.i("CheckoutActivity", "user cancelled google pay request")
                        updatePlaceOrderEnabled()
                    }
                    AutoResolveHelper.RESULT_ERROR -> {
                        val status = AutoResolveHelper.getStatusFromIntent(data)

                        Log.e("CheckoutActivity", "failed to process Google Pay payment, status=$status")
                        crashlytics.log(
                            Log.ERROR,
                            "CheckoutActivity",
                            "failed to process Google Pay payment, status=$status"
                        )

                        updatePlaceOrderEnabled()
                    }
                    else -> Log.e("CheckoutActivity", "unsupported google pay response code; requestCode=$requestCode; resultCode=$resultCode")
                }
            }

            //Alipay
            5376 -> {
                // Any result other than cancel is logged as success; nothing else happens in this
                // branch.
                if (resultCode == Activity.RESULT_CANCELED) {
                    Log.d("CheckoutActivity", "cancelled alipay payment request")
                } else {
                    Log.d("CheckoutActivity", "alipay processed successfully")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityCheckoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs before any other view model call in this method, including getCartContent and the
        // section setup.
        observeViewModel(savedInstanceState)

        hasPendingPayment = isGiftCardAllowed()
        title = ""

        configResponse = mobileConfigCache.getConfigResponse()

        val app = application
        if (app is HbxMainApplication) {
            cacheManager = DIProvider(app.kodein).getCacheManager()
        }

        cacheManager = CacheManager.getInstance()

        linkHelper.setSitemap(configResponse?.sitemap)

        currencyHelper = CurrencyHelper(this)

        initLanguage()

        // The safe cast leaves cartResponse null if the extra has a different type.
        if (intent.hasExtra("com.hbx.order.cart")) cartResponse = intent.getSerializableExtra("com.hbx.order.cart") as? CartResponse

        if(intent.hasExtra("com.hbx.order.volatileStorage")){
            volatileSessionStorage = intent.getParcelableExtra<Parcelable>("com.hbx.order.volatileStorage") as? VolatileSessionStorage
            contactDetail = volatileSessionStorage?.contactDetail ?: ContactDetail(null, null)
        }
        // Requested after the cart and session storage are read from the intent.
        viewModel.getCartContent(true)
        // Initiate payment method
        initPaymentSheet()

        updateOrientation()

        // setClick listeners

        binding.placeOrderLabel.setOnClickListener { onForceSubmitClick(it) }
        binding.finalPaymentButton.setOnClickListener { onSubmitClick(it) }

        binding.firstOption.setOnClickListener { onFirstOptionClick(it) }
        binding.secondOption.setOnClickListener { onSecondOptionClick(it) }
        binding.thirdOption.setOnClickListener { onThirdOptionClick(it) }
        binding.fourthOption.setOnClickListener { onFourthOptionClick(it) }
        binding.fifthOption.setOnClickListener { onFifthOptionClick(it) }

        binding.btnGiftCard.setOnClickListener { onGiftCardInputClick(it) }

        // Setup Samsung Pay
        initSamsungPay()

        // Populate sections
        initErrorsRecyclerView()
        initOrderItemsRecyclerView()
        initShippingSection()
        initPaymentSection()
        initOrderSummarySection()
        initOrderNotesSection()
        initBillingAddressSection()

        // Runs last, after every section is initialised.
        viewModel.getPaymentAndShippingMethod(false)
    }

    /**
     *  Handles the Braintree return intent.
     */

    override fun onNewIntent(intent: Intent) {
        // Only intents whose data uses the braintree scheme start PayPal handling; other intents
        // still reach setIntent and handlePayPalReturn.
        val uri: Uri? = intent.data
        if (uri?.scheme == "com.zensatix.store.braintree") {
            if (viewModel.selectedDeliveryType.isNotEmpty()) {
                try {
                    // selectedDeliveryType is passed as the second argument to BraintreeClient and
                    // must be non-empty, which the check above ensures.
                    braintreeClient = BraintreeClient(this, viewModel.selectedDeliveryType)
                    payPalClient = PayPalClient(braintreeClient!!)
                    payPalClient?.A(this)
                } catch (e: Throwable) {
                    hideLoading()

                    DialogBuilder.from(this)
                        .setPositiveButtonRes(R.string.ok){
                        }
                        .show("Failed to start paypal payment: ${e.message}")
                }
            }
        }
        // Cleared on every new intent, so a later intent does not rebuild the clients unless the
        // view model sets it again.
        viewModel.selectedDeliveryType = ""

        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls see this return intent.
        setIntent(intent)

        handlePayPalReturn()
    }

    override fun onResume() {
        super.onResume()
        // Logs the checkout screen view each time the screen resumes.
        loggingManager2.initScreenLog(FirebaseAnalyticsScreenViewPara("checkout","checkout",null,getString(R.string.checkout_title)))

        updateSummaryViews()

        updatePlaceOrderEnabled()

        // Resuming with a cached order that has an order detail continues to handlePayPalReturn;
        // otherwise a warning is logged and the method ends.
        val cached = cachedOrder
        if (cached == null) {
            Log.w("CheckoutActivity", "cachedOrder is null")
            return
        }

        val order = cached.orderDetail
        if (order == null) {
            Log.w("CheckoutActivity", "orderDetail is null")
            return
        }

        handlePayPalReturn()
    }

    override fun onStart() {
        super.onStart()
        // configResponse has been set by now, so unlike in onCreate this reflects the loaded
        // config.
        hasPendingPayment = isGiftCardAllowed()

        updateSummaryViews()
        bindCartTotals()
        dismissKeyboard()

    }

    override fun onStop() {
        hideLoading()
        job?.cancel()
        // Loading is hidden and both the coroutine job and the Rx subscriptions are torn down
        // before super.onStop.
        disposables.dispose()
        super.onStop()
    }

    override fun onPayPalSuccess(payPalAccountNonce: PayPalAccountNonce) {
        // Passes the nonce value straight to finishPayment, without the config check that
        // handlePayPalNonce performs.
        finishPayment(payPalAccountNonce.a())
    }

    /**
     * Shows the error message in a dialog.
     */
    override fun onPayPalFailure(error: Exception) {
        DialogBuilder.from(this)
            .show("Failed to process PayPal: ${error.message}")
    }

    /**
     * Clears the in-flight flag and loading, then either reports a missing nonce or, when PayPal
     * is enabled in the config, caches a PayPal order and finishes the payment.
     */
    fun handlePayPalNonce(paymentMethodNonce: PayPalAccountNonce?) {
        paypalInFlight = false

        hideLoading()

        val nonce = paymentMethodNonce?.a()
        if (nonce == null) {
            Log.e("CheckoutActivity", "onPaymentMethodNonceCreated: Failed process paypal payment: empty nonce")
            crashlytics.recordException(NullPointerException("Failed process paypal payment: empty nonce"))

            DialogBuilder.from(this)
                .setPositiveButtonRes(R.string.ok){
                }
                .show("Failed process paypal payment: empty nonce")
            return
        }

        // Evaluates to false when configResponse or its checkout config is null, as well as when
        // PayPal is disabled.
        val enablePaypal = configResponse?.checkoutConfig?.let { it.hasEnabledMethod("paypal") } ?: false
        if (enablePaypal) {
            // The cached order carries the PayPal API value and no order detail yet.
            cachedOrder = CachedOrder(HBXNewApiClient.PaymentMethod.PayPal.apiValue, null)
            finishPayment(nonce)
        } else {
            // A disabled or missing PayPal config is only logged and recorded; no dialog is shown.
            Log.e("CheckoutActivity", "Paypal is not enabled or invalid config")
            crashlytics.recordException(NullPointerException("Paypal is not enable or invalid config"))
        }
    }

    companion object

    /**
     * Sets the title, the help icon as the start CTA and the close icon as the only end CTA;
     * onToolBarCtaAction maps these to the FAQ page and to finishing.
     */
    override fun setToolBar() {
        super.setToolBar()
        toolBarViewModel.updateToolBar(
            getString(R.string.checkout_title),
            ToolBarCta(CtaType.Icon, iconRes = R.drawable.ic_help),
            endCta = listOf(ToolBarCta(CtaType.Icon, iconRes = R.drawable.ic_close))
        )
        // The toolbar is drawn with Compose inside the binding's wrapper view and reads from
        // toolBarViewModel.
        binding.toolBarWrapper.setContent {
            Toolbar(viewModel = toolBarViewModel)
        }
    }
}
