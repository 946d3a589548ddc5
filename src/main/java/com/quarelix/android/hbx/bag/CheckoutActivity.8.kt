/*
 * Drives the checkout screen, which hosts Compose sections for order notes, summary and payment
 * inside a view-bound layout, reads payment options from the config response and prepares Stripe
 * for the chosen method. loadPaymentIntent looks up the selected method in checkoutMethods2,
 * stores its customer id, ephemeral key and client secret, initialises PaymentConfiguration and
 * calls setupPaymentSheet. That call publishes the method list to the view model, adding Google
 * Pay after an asynchronous readiness check. openCartOptions opens an input screen seeded with
 * current cart values. The shared isPlaceOrderBlocked flag lets only one indefinite snackbar show
 * until its retry action clears it.
 */
package com.quarelix.android.hbx.bag

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.bag.viewModel.CheckoutViewModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.LanguageHelper
import com.braintreepayments.api.PayPalListener
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.databinding.ActivityCheckoutBinding
import com.tallatia.hbstore.pages.cartOptions.GeneralCartOptionsInputActivity
import com.tallatia.hbstore.pages.cartOptions.models.InputHypecoinsDisplayModel
import com.zensatix.store.R
import com.stripe.android.GooglePayConfig
import com.stripe.android.PaymentConfiguration
import com.stripe.android.Stripe
import com.stripe.android.paymentsheet.PaymentSheet
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

/**
 * Kodein supplies the injected helpers, and PayPalListener makes the activity the receiver of
 * PayPal callbacks.
 */
class CheckoutActivity : BaseActivity(), KodeinAware, PayPalListener {

    override val kodein by closestKodein()
    /**
     * Supplies the fallback publishable key in configureStripe when the integration data carries
     * none.
     */
    private val mobileConfigCache: MobileConfigCacheManager by instance()
    private val googlePayHelper: GooglePayHelper by instance()

    private lateinit var viewModel: CheckoutViewModel

    private lateinit var binding: ActivityCheckoutBinding

    private lateinit var languageHelper: LanguageHelper

    /**
     * Entries are compared against localized requirement strings in showRequirements, and each
     * match flags one section of the form.
     */
    private val errorMessages: MutableList<String> = mutableListOf()
    private lateinit var cacheManager: CacheManager

    private var hasPendingPayment = false
    private var paymentInProgress = false
    /**
     * Reassigned from resolveSelectedMethodCode whenever the payment section is initialised or the
     * sheet is set up.
     */
    private var cartId: String? = null
    private var paymentSheet: PaymentSheet? = null
    /**
     * customerId, ephemeralKey and clientSecret are only assigned together in loadPaymentIntent,
     * and only when all three are non-empty.
     */
    private var customerId: String? = null
    private var ephemeralKey: String? = null
    private var clientSecret: String? = null
    /**
     * Holds an empty string, not null, when the integration data has no publishable key.
     */
    private var workingPublishableKey: String? = null
    /**
     * Once true, later initPaymentMethods calls query Google Pay again even when
     * isFeatureAvailable is false.
     */
    private var googlePayReady = false
    /**
     * Set when a snackbar is shown and cleared only by that snackbar's retry action.
     */
    private var isPlaceOrderBlocked = false
    /**
     * When true, loadPaymentIntent stores the credentials but skips all Stripe setup.
     */
    private var billingSameAsShipping = false
    /**
     * Keyed by method code such as "card" or "gpay"; the "gpay" entry also serves as fallback
     * integration data.
     */
    private val checkoutMethods2 = HashMap<String, CheckoutMethod>()

    private var stripe: Stripe? = null

    private var cartResponse: CartResponse? = null
    private var configResponse: ConfigResponse? = null
    private var cachedOrder: CachedOrder? = null

    private var acceptPurchaseCondition: Boolean = false

    /**
     * Both launchers are registered during construction, as registerForActivityResult requires,
     * and their empty callbacks ignore any result.
     */
    private val activityResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }
    private val cartOptionsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }


    /**
     * Refreshes the item list and resets form fields, then flags each section whose requirement
     * message is present.
     */
    private fun showRequirements() {
        binding.itemsRecyclerView.adapter?.notifyDataSetChanged()
        resetFormFields()
        // Matching is by exact localized text, so a message built from anything other than these
        // resources matches nothing and is ignored.
        errorMessages.forEach {
            if (it == getString(R.string.select_payment_requirement))
                viewModel.checkoutReady.postValue(true)
            if (it == getString(R.string.select_shipping_address_requirement)) {
                applyErrorTextColor(binding.shippingAddressLabel, true)
            }
            if (it == getString(R.string.select_shipping_method_requirement)) {
                viewModel.submitting.postValue(true)
            }
            if (it == getString(R.string.select_contact_details_requirement)) {
                applyErrorTextColor(binding.contactDetailsLabel, true)
            }
            if (it == getString(R.string.select_billing_address_requirement)) {
                viewModel.formValid.postValue(true)
            }
        }
        // Scrolls to the top only when at least one message exists.
        if (errorMessages.isNotEmpty()) {
            binding.scrollView.smoothScrollTo(0, 0)
        }
    }

    // ── Section 1: Order Notes (Compose) ──────────────────────────────────────────────────────────

    private fun initOrderNotesSection() {
        // Each section's content receives the activity itself, so the composables read state
        // through it.
        binding.orderNotesComposeView.setContent {
            MainTheme {
                OrderNotesSectionContent(this@CheckoutActivity)
            }
        }
    }

    // ── Section 2: Order Summary (Compose) ────────────────────────────────────────────────────────

    private fun initOrderSummarySection() {
        binding.orderSummaryComposeView.setContent {
            MainTheme {
                OrderSummarySectionContent(this@CheckoutActivity)
            }
        }
    }

    // ── Section 3: Payment (Compose) ──────────────────────────────────────────────────────────────

    private fun initPaymentSection() {
        // Restore the last used payment method.
        viewModel.selectedPaymentMethod.setValue(getUserConfigHelper().getPaymentMethod())

        // Runs after the restored method is set, so the code is resolved from that method.
        cartId = resolveSelectedMethodCode()

        binding.paymentComposeView.setContent {
            MainTheme {
                PaymentSectionContent(this@CheckoutActivity)
            }
        }
    }

    /**
     * Returns silently if the config or its method list is missing, then caches only those of the
     * nine fixed codes that are found with non-null codes. For example, a config listing just
     * "card" and "paypal" caches two entries.
     */
    private fun filterPaymentRequirements() {
        val checkoutConfig = configResponse?.checkoutConfig ?: return
        val paymentMethods = checkoutConfig.paymentMethods ?: return

        val cardPayment = paymentMethods.findPaymentMethod("card")
        val gpayPayment = paymentMethods.findPaymentMethod("gpay")
        val spayPayment = paymentMethods.findPaymentMethod("spay")
        val wechatPayment = paymentMethods.findPaymentMethod("wechat")
        val paypalPayment = paymentMethods.findPaymentMethod("paypal")
        val alipayPayment = paymentMethods.findPaymentMethod("alipay")
        val nicepayPayment = paymentMethods.findPaymentMethod("nicepay")
        val afterpayUsPayment = paymentMethods.findPaymentMethod("afterpay_us")
        val afterpayCaPayment = paymentMethods.findPaymentMethod("afterpay_ca")

        cardPayment?.codes?.let { it.cacheCheckoutMethod("card") }
        gpayPayment?.codes?.let { it.cacheCheckoutMethod("gpay") }
        spayPayment?.codes?.let { it.cacheCheckoutMethod("spay") }
        wechatPayment?.codes?.let { it.cacheCheckoutMethod("wechat") }
        paypalPayment?.codes?.let { it.cacheCheckoutMethod("paypal") }
        alipayPayment?.codes?.let { it.cacheCheckoutMethod("alipay") }
        nicepayPayment?.codes?.let { it.cacheCheckoutMethod("nicepay") }
        afterpayUsPayment?.codes?.let { it.cacheCheckoutMethod("afterpay_us") }
        afterpayCaPayment?.codes?.let { it.cacheCheckoutMethod("afterpay_ca") }
    }

    private fun loadPaymentIntent() {
        // A null selection yields no method, which leads to the "gpay" fallback below.
        val method = checkoutMethods2[viewModel.selectedPaymentMethod.value]
        val paymentMethod = viewModel.selectedPaymentMethod.value
        if (paymentMethod == "free_of_charge") {
            // Free orders need no payment setup; only refresh the button label
            updatePlaceOrderLabel()
            return
        }
        // If the selected method has no entry or no integration data, Google Pay's data is used.
        // For example, selected "paypal" with no entry falls back to "gpay".
        val integrationData = method?.integrationData ?: checkoutMethods2["gpay"]?.integrationData
        if (integrationData == null) return
        val secret = integrationData.clientSecret
        // The customer id comes from the first associated object of the ephemeral key.
        val customerId = integrationData.ephemeralKeyModel?.associatedObjects?.get(0)?.customerId
        val key = integrationData.ephemeralKeyModel?.secret
        // If any of the three values is missing, the method returns before touching the stored
        // fields, so earlier values stay in place.
        if (customerId.isNullOrEmpty() || key.isNullOrEmpty() || secret.isNullOrEmpty()) return

        this.customerId = customerId
        this.ephemeralKey = key
        this.clientSecret = secret
        if (billingSameAsShipping) return
        this.workingPublishableKey = integrationData.publishableKey ?: ""
        // A missing or empty key is passed as null, so configureStripe falls back to the cached
        // key.
        configureStripe(integrationData.publishableKey?.ifEmpty { null })
        stripe = createStripe()
        // Passing true makes initPaymentMethods check Google Pay even if readiness was never
        // confirmed before.
        setupPaymentSheet(true)
    }

    /**
     * Defaults to false, so callers that pass nothing check Google Pay only if googlePayReady is
     * already true.
     */
    private fun setupPaymentSheet(isFeatureAvailable: Boolean? = false) {
        initPaymentMethods(isFeatureAvailable)

        cartId = resolveSelectedMethodCode()
    }

    /**
     * Publishes the available payment methods, inserting Google Pay after PayPal (or card)
     * when the device is ready to pay with it.
     */
    private fun initPaymentMethods(isFeatureAvailable: Boolean?) {
        // Both missing-config branches publish an empty list and still refresh the label.
        val config = configResponse?.checkoutConfig
        if (config == null) {
            viewModel.errorMessages.setValue(listOf())
            updatePlaceOrderLabel()
            return
        }
        if (configResponse?.checkoutConfig?.paymentMethods == null) {
            viewModel.errorMessages.setValue(listOf())
            updatePlaceOrderLabel()
            return
        }

        val defaultMethods = buildAvailablePaymentMethods()

        // Google Pay is checked only when the config enables it and either the caller asks for it
        // or an earlier check succeeded.
        if (config.hasEnabledMethod("gpay") && (isFeatureAvailable == true || googlePayReady)) {
            val googlePayConfig = GooglePayConfig(this)
            val request = IsReadyToPayRequest.fromJson(
                googlePayHelper.buildIsReadyToPayRequest(googlePayConfig.tokenizationSpecification).toString()
            )
            // The listener runs later, so the list is published after this method has returned,
            // and defaultMethods is changed inside the callback.
            googlePayHelper.getPaymentsClient().isReadyToPay(request).addOnCompleteListener { task ->
                try {
                    // A null result counts as not ready, and an ApiException is rethrown into the
                    // catch below.
                    googlePayReady = task.getResult(ApiException::class.java) ?: false
                    if (googlePayReady) {
                        // Google Pay is inserted right after PayPal, or after card if PayPal is
                        // absent. For example, ["card","paypal"] becomes ["card","paypal","gpay"].
                        // If neither is present, indexOf gives -1, so ["alipay"] becomes
                        // ["gpay","alipay"].
                        val index = defaultMethods.indexOf("paypal")
                        val gpayIndex = if (index >= 0) {
                            index
                        } else {
                            defaultMethods.indexOf("card")
                        }
                        // Free orders never get the Google Pay entry.
                        if (!isFreeOfCharge()) defaultMethods.add(gpayIndex + 1, "gpay")
                    }
                    viewModel.errorMessages.setValue(defaultMethods)
                    updatePlaceOrderLabel()
                } catch (e: ApiException) {
                    getCrashlyticsManager().log(Log.ERROR, TAG, "failed to retreive Google Pay ready-to-pay status", e)
                    viewModel.errorMessages.setValue(defaultMethods)
                    updatePlaceOrderLabel()
                }
            }
        } else {
            viewModel.errorMessages.setValue(defaultMethods)
            updatePlaceOrderLabel()
        }
    }

    private fun configureStripe(publicKey: String?) {
        // An explicit key takes precedence over the cached checkout config key.
        val key = publicKey ?: mobileConfigCache.getCheckoutConfig()?.publicKey
        // The failure is recorded before the exception is thrown, and loadPaymentIntent does not
        // catch it.
        if (key.isNullOrEmpty()) {
            getCrashlyticsManager().recordException(NullPointerException("public key is null or empty"))
            throw NullPointerException("public key is null or empty")
        }
        PaymentConfiguration.init(
            this, key
        )
    }

    private fun bindCartTotals() {
        // Returns without touching the view when no cart is loaded, and missing totals show as
        // empty text.
        val cart = cartResponse ?: return
        updatePlaceOrderEnabled()
        binding.totalPriceTextView.text = cart.totalPrice ?: ""
        binding.shippingTextView.text = cart.shippingText ?: ""
    }

    /**
     * Always sends the type and adds a prefilled input that depends on it. A type with no matching
     * branch launches with the type alone.
     */
    private fun openCartOptions(type: Int) {
        val intent = Intent(this, GeneralCartOptionsInputActivity::class.java)
        intent.putExtra(PRARM_TYPE, type)
        when (type) {
            TYPE_CART_OPTIONS_ENAIL -> {
                intent.putExtra(PRARM_INPUT, cartResponse?.email)
            }

            TYPE_CART_OPTIONS_ORDER_NOTES -> {
                intent.putExtra(PRARM_INPUT, cartResponse?.notes)
            }

            TYPE_CART_OPTIONS_GIFT_MESSAGE -> {
                intent.putExtra(PRARM_INPUT, cartResponse?.giftMessage)
            }

            TYPE_CART_OPTIONS_COUPON -> {
                intent.putExtra(PRARM_INPUT, cartResponse?.promotionCoupon?.code)
            }

            TYPE_CART_OPTIONS_HYPECOIN -> {
                val gson = Gson()
                // Both coin values are divided by 100f, so activeCoins 2550 gives 25.5. Missing
                // values give 0.
                val userCoins = ((cartResponse?.user?.activeCoins ?: 0) / 100f)
                val totalCoins = ((cartResponse?.creditAmount ?: 0) / 100f)
                val previewCredit = cartResponse?.amount ?: 0.0
                val currencyCode = cartResponse?.currencyCode ?: ""

                // The model is sent as a JSON string, so the receiving screen must parse it back
                // into InputHypecoinsDisplayModel.
                val request =
                    gson.toJson(InputHypecoinsDisplayModel(userCoins, totalCoins, previewCredit, currencyCode))
                intent.putExtra(PRARM_INPUT, request)
            }

        }
        cartOptionsLauncher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                this, R.anim.slide_in_from_right, R.anim.fade_out
            )
        )

    }

    /**
     * Shows an indefinite snackbar with this string unless one is already blocking. Without a
     * retry callback, nothing in this method clears the flag.
     */
    private fun String.showSnackbar(
        retryCallback: ((View) -> Unit)? = null
    ) {
        if (isPlaceOrderBlocked) {
            return
        }
        isPlaceOrderBlocked = true
        Snackbar.make(
            findViewById(android.R.id.content), this, Snackbar.LENGTH_INDEFINITE
        ).let {
            if (retryCallback != null) {
                it.setActionTextColor(
                    ResourcesCompat.getColor(
                        resources, android.R.color.white, null
                    )
                )
                // The flag is cleared before the callback runs, so the callback can show a new
                // snackbar.
                it.setAction(R.string.retry) { view ->
                    isPlaceOrderBlocked = false
                    retryCallback(view)
                }
            }
            it.show()
        }
    }

    /**
     * Adds the bank-check hint on a second line of the message.
     */
    private fun showBankCheckSnackbar(message: String, callback: ((View) -> Unit)?) {
        (message + "\n" + getString(R.string.check_bank_for_intended_purchase)).showSnackbar(callback)
    }

    /**
     * Shows the overlay and disables the button together.
     */
    private fun disablePlaceOrder() {
        binding.placeOrderOverlay.visibility = View.VISIBLE
        binding.placeOrderButton.isEnabled = false
    }

    companion object {
        private const val TAG = "CheckoutActivity"
        /**
         * The type values 1 to 5 select the prefilled input in openCartOptions, and the two string
         * keys name the intent extras.
         */
        private const val TYPE_CART_OPTIONS_ENAIL = 1
        private const val TYPE_CART_OPTIONS_ORDER_NOTES = 2
        private const val TYPE_CART_OPTIONS_GIFT_MESSAGE = 3
        private const val TYPE_CART_OPTIONS_COUPON = 4
        private const val TYPE_CART_OPTIONS_HYPECOIN = 5
        private const val PRARM_TYPE = "GeneralCartOptionsInputViewModel.PRARM_TYPE"
        private const val PRARM_INPUT = "GeneralCartOptionsInputViewModel.PRARM_INPUT"
    }
}
