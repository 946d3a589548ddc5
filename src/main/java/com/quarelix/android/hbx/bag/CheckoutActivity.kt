/*
 * Drives the checkout screen's payment wiring by keeping cart, address, contact and
 * payment-provider state in fields and routing activity results, Samsung Pay callbacks and
 * Afterpay token requests into small helpers. Choosing an address writes it into the in-memory
 * session storage and the contact detail, recomputes which payment and shipping controls are
 * allowed, and refetches mobile config when the address changes. initSamsungPay assigns the
 * lateinit samsungPay and paymentManager, so it must run before the transaction listener or the
 * status dialogs touch them. Afterpay outcomes become dialogs posted 500 ms later on the main
 * looper.
 */
package com.quarelix.android.hbx.bag

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.bag.helper.SamsungPayHelper
import com.quarelix.android.hbx.bag.helper.createAmountBoxControl
import com.quarelix.android.hbx.bag.models.ContactDetail
import com.quarelix.android.hbx.bag.view.hasSavedAddress
import com.quarelix.android.hbx.bag.viewModel.CheckoutViewModel
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.VolatileSessionStorage
import com.quarelix.android.hbx.utils.isShippable
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.dortalor.android.Afterpay
import com.dortalor.android.AfterpayCheckoutV2Handler
import com.dortalor.android.CancellationStatus
import com.dortalor.android.model.ShippingAddress
import com.dortalor.android.model.ShippingOption
import com.dortalor.android.model.ShippingOptionUpdateResult
import com.dortalor.android.model.ShippingOptionsResult
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalClient
import com.braintreepayments.api.PayPalListener
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.tallatia.hbstore.databinding.ActivityCheckoutBinding
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet
import com.stripe.android.Stripe
import com.stripe.android.paymentsheet.PaymentSheet
import com.stripe.android.paymentsheet.PaymentSheetResult
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.Job
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Checkout activity.
 */
class CheckoutActivity : BaseActivity(), KodeinAware, PayPalListener {

    /**
     * The helpers here take the activity as a parameter instead of using this, so each call acts
     * on whichever CheckoutActivity instance is passed in.
     */
    companion object {
        /**
         * Eight ids, held as a read-only list in the order written.
         */
        private val paymentMethodIds = listOf(
            "card",
            "paypal",
            "gpay",
            "spay",
            "alipay",
            "afterpay_us",
            "afterpay_ca",
            "nicepay"
        )

        /**
         * Shared tag for the Log calls and the Firebase helper log entries in this class.
         */
        private const val TAG = "CheckoutActivity"

        /**
         * onFailure checks this code first; a match only writes a debug log and returns, so no
         * snackbar or recorded exception follows a cancel.
         */
        private const val ERROR_REASON_CANCELLED = -7
        /**
         * In onFailure this code and ERROR_REASON_SPAY_IS_NOT_ALLOWED each get their own snackbar
         * text; any other non-cancel code gets a generic text with the code appended.
         */
        private const val ERROR_REASON_INTERNAL_ERROR = -1

        private const val ERROR_REASON_SPAY_IS_NOT_ALLOWED = -6
        // samsung pay is not set up
        private const val ERROR_REASON_SETUP_NOT_COMPLETED = -356
        /**
         * Read from the errorReason extra only when the status is SPAY_NOT_READY; a match shows a
         * dialog whose OK button calls goToUpdatePage.
         */
        private const val ERROR_REASON_UPDATE = -357

        /**
         * Calls selectGooglePay on the given activity and does nothing else.
         */
        fun refreshCart(activity: CheckoutActivity) {

            activity.selectGooglePay()
        }

        /**
         * Forwards the Stripe PaymentSheet outcome unchanged to the activity's own handler.
         */
        private fun onPaymentSheetResult(activity: CheckoutActivity, paymentResult: PaymentSheetResult) {
            activity.handleStripeResult(paymentResult)
        }

        /**
         * Handles the Afterpay launcher result by result code; any code other than RESULT_OK or
         * RESULT_CANCELED falls through the when and is ignored.
         */
        private fun onAfterpayResult(activity: CheckoutActivity, result: ActivityResult) {
            when (result.resultCode) {
                Activity.RESULT_OK -> {
                    // requireNotNull throws IllegalArgumentException when the result carries no
                    // Intent, so an OK result without data crashes instead of being ignored.
                    val data = requireNotNull(result.data)
                    val token = Afterpay.k(data)
                    // A non-null value from Afterpay.k is passed as the message text of the
                    // Afterpay error; a null value leads to the generic unknown-issue dialog
                    // instead.
                    if (token != null) {
                        showAfterpayError(activity, message = token)
                    } else {
                        // The dialog is posted 500 ms later on the main looper rather than shown
                        // inside the result callback.
                        Handler(Looper.getMainLooper()).postDelayed(
                            {
                                showUnknownIssueDialog(activity, activity)
                            },
                            500L
                        )
                    }
                }
                Activity.RESULT_CANCELED -> {
                    // A cancel result also needs its Intent; a missing one throws here just as in
                    // the OK branch.
                    val data = requireNotNull(result.data)
                    // A null status does nothing, so the cancel passes silently.
                    when (val status = Afterpay.j(data)) {
                        null -> {
                        }

                        else -> {
                            Timber.d("AfterPay cancellationStatus $status")

                            // USER_INITIATED maps to an empty string, which the check below uses
                            // to suppress the dialog; the five other listed statuses all map to
                            // the unknown-issue text.
                            val message = when (status) {
                                CancellationStatus.USER_INITIATED -> ""
                                CancellationStatus.LANGUAGE_NOT_SUPPORTED,
                                CancellationStatus.NO_CHECKOUT_URL,
                                CancellationStatus.INVALID_CHECKOUT_URL,
                                CancellationStatus.NO_CHECKOUT_HANDLER,
                                CancellationStatus.NO_CONFIGURATION
                                    -> activity.getString(R.string.experience_unknown_issue)
                            }
                            // For example, USER_INITIATED gives "" and nothing is shown, while
                            // NO_CONFIGURATION gives the unknown-issue string, shown 500 ms later.
                            if (message.isNotEmpty()) {
                                Handler(Looper.getMainLooper()).postDelayed({
                                    showErrorDialog(activity, message)
                                }, 500)
                            }
                        }
                    }
                }
            }
        }

        /**
         * Calls selectNicePay on the given activity and does nothing else.
         */
        fun resetPaymentUiAndRefresh(activity: CheckoutActivity) {
            activity.selectNicePay()
        }


        /**
         * The builder uses the first activity while the message text is resolved from the second;
         * onAfterpayResult passes the same instance for both.
         */
        private fun showUnknownIssueDialog(activity: CheckoutActivity, outerThis: CheckoutActivity) {
            DialogBuilder
                .builder(activity)
                .show(outerThis.getString(R.string.experience_unknown_issue))
        }
    }

    /**
     * [Kodein] injector.
     */
    override val kodein by closestKodein()

    /**
     * Lazy [MobileConfigCacheManager].
     */
    private val cacheManager: MobileConfigCacheManager by instance()

    /**
     * Lazy [MobileConfigCacheManager].
     */
    private val mobileConfigCacheManager: MobileConfigCacheManager by instance()

    /**
     * Lazy [Gson] instance.
     */
    private val apiClientLazy: Gson by lazy {
        // Built on first access, not when the activity is constructed.
        createGson()
    }

    /**
     * Lazy [GooglePayHelper].
     */
    private val googlePayHelper: GooglePayHelper by lazy {
        // Receives this activity at first access, so it holds a reference to this instance.
        createGooglePayHelper(this)
    }

    /**
     * Lazy [LinkHelper].
     */
    private val linkHelper: LinkHelper by lazy {
        createLinkHelper()
    }

    /**
     * [CheckoutViewModel] instance used for components and data events.
     */
    private lateinit var viewModel: CheckoutViewModel

    /**
     * A [CacheManager] instance.
     */
    private lateinit var appCacheManager: CacheManager

    /**
     * [CurrencyHelper] instance.
     */
    private lateinit var currencyHelper: CurrencyHelper

    /**
     * [LanguageHelper] instance.
     */
    private lateinit var languageHelper: LanguageHelper

    /**
     * A [CompositeDisposable] container object for disposable connections.
     */
    private val disposables = CompositeDisposable()

    /**
     * [SamsungPay] instance.
     */
    private lateinit var samsungPay: SamsungPay

    /**
     * [PaymentManager] instance.
     */
    private lateinit var paymentManager: PaymentManager

    /**
     * [VolatileSessionStorage] instance that keeps the selected addresses in memory.
     */
    private var volatileSessionStorage: VolatileSessionStorage? = null

    /**
     * [ContactDetail] of the customer.
     */
    private var contactDetail: ContactDetail = ContactDetail(null, null)

    /**
     * A val, so the list object never changes; only its entries can.
     */
    private val errorMessages: MutableList<String> = mutableListOf()


    /**
     * A list that will hold checkout methods data.
     */
    private var checkoutMethods: ArrayList<CheckoutMethod> = arrayListOf()
    /**
     * Holds CheckoutMethod values keyed by a String, beside the list above; the map instance
     * itself is fixed.
     */
    private val checkoutMethods2: HashMap<String, CheckoutMethod> = hashMapOf()


    /**
     * A [CartResponse] object that stores shoppingCart information.
     */
    private var cartResponse: CartResponse? = null


    /**
     * A [Stripe] instance.
     */
    private var stripe: Stripe? = null

    /**
     * Google Pay readiness flag.
     */
    private var googlePayReady = false

    private var isPlaceOrderBlocked = false


    /**
     * Samsung Pay readiness flag.
     */
    private var samsungPayReady = false

    /**
     * Activity Result Launcher whose result is handled by [onAddressBookResult].
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onAddressBookResult(this, result)
    }

    /**
     * Ignores a null address and any address for which isShippable is false, so neither storage,
     * contact detail nor payment state changes in those cases.
     */
    private fun onAddressSelected(address: AddressModel?) {
        if (address == null || !address.isShippable()) {
            return
        }

        val selectedId = address.getId()
        // The chosen id is compared with the stored billing address id; when the storage is null
        // this side is null.
        val shippingId = volatileSessionStorage?.getBillingAddress()?.getId()

        // For example, selected id "A" with stored id "A" gives sameAsShipping true, so the
        // payment method is kept and no config refetch happens; "B" against "A" resets both.
        val sameAsShipping = selectedId == shippingId
        val resetPaymentMethod = !sameAsShipping

        // The billing address is overwritten before the comparison result is used, so later reads
        // see the new address.
        volatileSessionStorage?.setBillingAddress(address)
        contactDetail.apply {
            // The phone number is copied whatever its value, while the email is copied only when
            // TextUtils.isEmpty is false, keeping an earlier email when this address has none.
            address.phoneNumber.let { phoneNumber -> setPhoneNum(phoneNumber) }
            if (!TextUtils.isEmpty(address.email)) {
                address.email.let { emailAddress -> setEmailAddress(emailAddress) }
            }
        }
        getUserConfigHelper2().setPreferredAddressId(address.getId())
        // Summary and email views are refreshed after storage and contact detail are written, so
        // they show the new values.
        updateAddressSummary()
        updateEmailDisplay()
        val cart = cartResponse
        // A null cart or a cart with a saved address allows ordering directly, unless the
        // place-order-blocked value is true; a null value counts as not blocked.
        if ((cart == null || hasSavedAddress(cart)) && viewModel.getPlaceOrderBlocked().value != true) {
            applyPaymentState(this, allowPlaceOrder = true, resetPaymentMethod = resetPaymentMethod)
        } else {
            val addressLine2 = address.getAddressLine2()
            // With no second address line, the same address also becomes the shipping address, the
            // blocked flag is cleared and shipping is enabled; with a second line only ordering is
            // allowed.
            if (addressLine2.isNullOrEmpty()) {
                volatileSessionStorage?.setShippingAddress(address)
                viewModel.getPlaceOrderBlocked().value = false
                applyPaymentState(this, allowPlaceOrder = true, enableShipping = true, resetPaymentMethod = resetPaymentMethod)
            } else {
                applyPaymentState(this, allowPlaceOrder = true, resetPaymentMethod = resetPaymentMethod)
            }
        }
        // Config is refetched only when the selected id differs from the previous billing id.
        if (!sameAsShipping) {
            viewModel.fetchMobileConfig()
        }
    }

    private var cartId: String? = null


    /**
     * An [AddressModel] instance.
     */
    private var selectedAddress: AddressModel? = null


    /**
     * A [Job] instance.
     */
    private var job: Job? = null

    /**
     * [ConfigResponse] instance.
     */
    private var configResponse: ConfigResponse? = null

    /**
     * [CachedOrder] instance.
     */
    private var cachedOrder: CachedOrder? = null

    /**
     * A flag to check if there are pending payments.
     */
    private var hasPendingPayment = false

    /**
     * View binding of the checkout layout.
     */
    private lateinit var binding: ActivityCheckoutBinding

    /**
     * Braintree client.
     */
    private var braintreeClient: BraintreeClient? = null
    private var payPalClient: PayPalClient? = null

    /**
     * A flag to check if a payment is already in progress.
     */
    private var paymentInProgress = false

    /**
     * Stripe [PaymentSheet].
     */
    private var paymentSheet: PaymentSheet? = null

    /**
     * Customer ID.
     */
    private var customerId: String? = null

    /**
     * Ephemeral Key.
     */
    private var ephemeralKey: String? = null

    /**
     * Client Secret.
     */
    private var clientSecret: String? = null

    private var clientSecret2: String? = null

    /**
     * Samsung Pay custom sheet transaction listener.
     */
    private val samsungPayTransactionListener = object : PaymentManager.CustomSheetTransactionInfoListener {
        // Rebuilds the amount control from the current cart when the user changes card on the
        // Samsung Pay sheet and pushes it back through paymentManager.
        override fun onCardInfoUpdated(selectedCardInfo: CardInfo?, customSheet: CustomSheet?) {
            // Called when the user changes the card for the Samsung Pay payment on the payment sheet.
            try {
                // We use the updated shoppingCart information to rebuild our custom sheet to update.
                if (cartResponse == null) {
                    // With no cart there is nothing to build the amount from, so the exception is
                    // recorded and the sheet is left as it was.
                    getFirebaseHelper(this@CheckoutActivity).recordException(
                        NullPointerException(
                            "shoppingCart is null on onCartInfoUpdated(cardInfo)"
                        )
                    )
                    return
                }

                val updatedControl =
                    createAmountBoxControl(
                        this@CheckoutActivity,
                        cartResponse,
                        getCurrencyCodeOf(this@CheckoutActivity),
                        getPriceAmountOf(this@CheckoutActivity)
                    )
                // The safe call skips updateControl for a null sheet, but updateSheet below still
                // receives that null sheet.
                customSheet?.updateControl(updatedControl)
                paymentManager.updateSheet(customSheet)
            } catch (e: IllegalStateException) {
                getFirebaseHelper(this@CheckoutActivity).log(
                    Log.ERROR,
                    TAG,
                    "failed onCartInfoUpdated(cardInfo) call",
                    e
                )
            } catch (e: NullPointerException) {
                getFirebaseHelper(this@CheckoutActivity).log(
                    Log.ERROR,
                    TAG,
                    "failed onCartInfoUpdated(cardInfo) call",
                    e
                )
            }
        }

        // Hands the payment info, credential and extra data to forwardSamsungPayResult without
        // reading them here.
        override fun onSuccess(
            paymentInfo: CustomSheetPaymentInfo,
            paymentCredential: String,
            extraPaymentData: Bundle
        ) {
            // Called when a payment succeeds.
            forwardSamsungPayResult(this@CheckoutActivity, paymentInfo, paymentCredential, extraPaymentData)
        }

        override fun onFailure(errorCode: Int, errorData: Bundle?) {
            // Called when a payment fails.
            if (errorCode == ERROR_REASON_CANCELLED) {
                // we treat cancellation differently
                Log.d(TAG, "samsung pay cancelled by user")
                return
            } else {
                // For example, errorCode -1 gives the internal-error text, -6 the not-allowed text
                // and -42 gives "Samsung Pay failed (errorCode=-42)".
                val error = when (errorCode) {
                    ERROR_REASON_INTERNAL_ERROR -> {
                        "Samsung Pay internal error"
                    }
                    ERROR_REASON_SPAY_IS_NOT_ALLOWED -> {
                        "Samsung Pay is not allowed on this app"
                    }
                    else -> {
                        "Samsung Pay failed (errorCode=$errorCode)"
                    }
                }
                // The user sees the text in a long snackbar and the same text is recorded as a
                // RuntimeException through the Firebase helper.
                Snackbar.make(findViewById(android.R.id.content), error, Snackbar.LENGTH_LONG).show()
                val exception = RuntimeException("onFailure(errorCode=$errorCode); errorMessage=$error")
                getFirebaseHelper(this@CheckoutActivity).recordException(exception)
            }
        }
    }

    /**
     * Afterpay checkout handler.
     */
    private val afterpayCheckoutV2Handler = object : AfterpayCheckoutV2Handler {

        /**
         * Provides the checkout token, or a failure when there is none.
         */
        override fun a(onTokenLoaded: (Result<String>) -> Unit) {

            // Supplies the callback with getActivityAccountId: a non-null value is passed as a
            // success and null as a failure with the message "cannot find token".
            val token = getActivityAccountId(this@CheckoutActivity)

            if (token != null) {
                onTokenLoaded(Result.success(token))
            } else {
                onTokenLoaded(Result.failure(Exception("cannot find token")))
            }
        }

        override fun b(
            shippingOption: ShippingOption,
            onProvideShippingOption: (ShippingOptionUpdateResult) -> Unit
        ) {
        }

        override fun c(
            address: ShippingAddress,
            onProvideShippingOptions: (ShippingOptionsResult) -> Unit
        ) {
        }


    }

    /**
     * Launchers are registered as field initializers, which runs during construction, before the
     * activity is started, as the Activity Result API requires.
     */
    private val cartOptionsLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        refreshCheckoutState(this, result)
    }

    /**
     * Results from this launcher are handed to handleOrderResult.
     */
    private val addressBookLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        handleOrderResult(this, result)
    }

    /**
     * Results from this launcher go to onAfterpayResult in the companion.
     */
    private val activityLauncher2 = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onAfterpayResult(this, result)
    }

    /**
     * Assigns the lateinit samsungPay and paymentManager and then asks the SDK for Samsung Pay
     * status, which drives setProcessing and the payment option state.
     */
    private fun initSamsungPay() {
        val appContext = applicationContext
        // Takes the instance from the application when it is an HbxMainApplication, otherwise
        // creates one through SamsungPayHelper.
        samsungPay = when (appContext) {
            is HbxMainApplication -> appContext.getSamsungPayInstance()
            else -> SamsungPayHelper.createSamsungPay(this@CheckoutActivity)
        }

        val extras = Bundle()
        // Marks the partner as in-app payment, and the PaymentManager built below receives this
        // bundle through PartnerInfo.
        extras.putString(
            "PartnerServiceType",
            SpaySdk.ServiceType.INAPP_PAYMENT.toString()
        )
        val partnerInfo = PartnerInfo(getString(R.string.spay_service_id), extras)
        paymentManager = PaymentManager(this, partnerInfo)

        // Set up Samsung Pay
        val listener = object : StatusListener {
            override fun onSuccess(status: Int, bundle: Bundle?) {
                when (status) {
                    SpaySdk.SPAY_READY -> {
                        // A null bundle or missing extra gives "", so setProcessing gets true; for
                        // example "US" also gives true, while "CN" or "KR" gives false.
                        val isoCountryCode = bundle?.getString("EXTRA_COUNTRY_CODE") ?: ""
                        setProcessing(
                            this@CheckoutActivity,
                            isoCountryCode != "CN" && isoCountryCode != "KR"
                        )
                        Log.d(
                            TAG,
                            "samsung pay is ${if (isPaymentInProgress(this@CheckoutActivity)) "ready" else "not ready"}"
                        )
                        // Only the ready branch calls applyFlag with true.
                        applyFlag(this@CheckoutActivity, true)
                    }

                    SpaySdk.SPAY_NOT_READY -> {
                        Log.i(TAG, "samsung pay is not ready")
                        setProcessing(this@CheckoutActivity, false)
                        // The reason is checked only when the bundle has the errorReason key;
                        // getInt defaults to 0, which falls to the logging branch.
                        if (bundle != null && bundle.containsKey("errorReason")) {
                            when (bundle.getInt("errorReason", 0)) {
                                ERROR_REASON_SETUP_NOT_COMPLETED -> {
                                    Log.e(TAG, "setup is not completed (errorReason=$ERROR_REASON_SETUP_NOT_COMPLETED)")
                                }

                                ERROR_REASON_UPDATE -> {
                                    DialogBuilder.builder(this@CheckoutActivity)
                                        .setPositiveButtonRes(R.string.ok) {
                                            samsungPay.goToUpdatePage()
                                        }
                                        .show("Update samsung pay?")
                                }

                                else -> {
                                    Log.e(
                                        TAG, "errorReason=${
                                            bundle.getInt("errorReason", 0)
                                        }"
                                    )
                                }
                            }
                        }
                    }

                    // The status itself can equal this code; this branch shows a dialog whose OK
                    // button calls activateSamsungPay and returns, so resetPaymentUi below is
                    // skipped.
                    ERROR_REASON_SETUP_NOT_COMPLETED -> {
                        Log.e(TAG, "samsung pay is not set up")
                        DialogBuilder.builder(this@CheckoutActivity)
                            .setPositiveButtonRes(R.string.ok) {
                                samsungPay.activateSamsungPay()
                            }
                            .show("Please setup Samsung Pay")
                        return
                    }

                    SpaySdk.SPAY_NOT_SUPPORTED -> {
                        Log.i(TAG, "samsung pay is not supported")
                        setProcessing(this@CheckoutActivity, false)
                    }

                    else -> {
                        Log.w(TAG, "unexpected getSamsungPayStatus result; status=$status")
                        setProcessing(this@CheckoutActivity, false)
                    }
                }

                // update payment options enabled state
                resetPaymentUi(this@CheckoutActivity)
            }

            // Any failure to read the status marks Samsung Pay as not available and refreshes the
            // payment options.
            override fun onFail(errorCode: Int, errorData: Bundle?) {
                Log.e(TAG, "failed to retrieve samsung pay status; errorCode=$errorCode")

                // update payment options enabled state
                runOnUiThread {
                    setProcessing(this@CheckoutActivity, false)
                    resetPaymentUi(this@CheckoutActivity)
                }
            }

        }
        // The status request is made only after the listener object exists; its result arrives
        // through onSuccess or onFail.
        samsungPay.getSamsungPayStatus(listener)
    }
}
