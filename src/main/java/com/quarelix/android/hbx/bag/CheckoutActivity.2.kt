/*
 * Runs the checkout screen: it holds the chosen payment method, shipping method, addresses and
 * contact email, and syncs changes with the server cart. updateShippingMethodsAndCost builds a
 * ShoppingCartRequest from session storage and activity state and saves it in userConfigHelper2.
 * It sends a ShoppingCartSetting carrying only the fields tied to the flag that triggered the
 * call. handleUpdateCartResponse then refreshes the error list, the shipping and summary views,
 * and sometimes the payment methods. The companion helpers take the activity as a parameter and
 * reach its private members; viewModel is lateinit and set in observeViewModel, so reading it
 * before that throws.
 */
package com.quarelix.android.hbx.bag

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.bag.helper.toBillingAddress
import com.quarelix.android.hbx.bag.helper.toShippingAddress
import com.quarelix.android.hbx.bag.models.ContactDetail
import com.quarelix.android.hbx.bag.models.VIPFreeShippingDisplayItem
import com.quarelix.android.hbx.bag.viewModel.CheckoutViewModel
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CartVIPFreeShippingOffer
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.revamp.cart.ShoppingCartRequest
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.VolatileSessionStorage
import com.quarelix.android.hbx.utils.findCurrencyCode
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.dortalor.android.AfterpayCheckoutV2Handler
import com.dortalor.android.model.ShippingAddress
import com.dortalor.android.model.ShippingOption
import com.dortalor.android.model.ShippingOptionUpdateResult
import com.dortalor.android.model.ShippingOptionsResult
import com.braintreepayments.api.BraintreeClient
import com.braintreepayments.api.PayPalListener
import com.tallatia.hbstore.compose.theme.HbxTheme
import com.tallatia.hbstore.databinding.ActivityCheckoutBinding
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.payment.PaymentManager
import com.stripe.android.PaymentAuthConfig
import com.stripe.android.Stripe
import com.stripe.android.paymentsheet.PaymentSheet
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import org.kodein.di.KodeinAware
import retrofit2.Response

class CheckoutActivity : BaseActivity(), KodeinAware, PayPalListener {

    private var cartResponse: CartResponse? = null
    private var paymentMethod: String? = null
    private var stripe: Stripe? = null
    private var googlePayReady: Boolean = false
    private var samsungPayReady: Boolean = false

    private lateinit var viewModel: CheckoutViewModel
    private lateinit var cacheManager: CacheManager
    private lateinit var languageHelper: LanguageHelper
    private var cachedOrder: CachedOrder? = null
    private var hasPendingPayment = false
    private var braintreeClient: BraintreeClient? = null
    private var paymentManager: PaymentManager? = null
    private var volatileSessionStorage: VolatileSessionStorage? = null
    private var paymentSheet: PaymentSheet? = null
    private var customerId: String? = null
    private var clientSecret: String? = null
    private var stripePublicKey: String? = null
    private var billingSameAsShipping = false
    private var paymentInProgress = false

    private lateinit var binding: ActivityCheckoutBinding
    private val disposables = CompositeDisposable()
    private var contactDetail: ContactDetail = ContactDetail()
    /**
     * Holds the cart error texts shown by refreshErrorMessages; handleUpdateCartResponse clears it
     * before each refill, so only the latest response's errors remain.
     */
    private val errorMessages = mutableListOf<String>()
    private val checkoutMethods2 = hashMapOf<String, CheckoutMethod>()
    private val afterpayCheckoutV2Handler = object : AfterpayCheckoutV2Handler {
        override fun didCommenceCheckout(onTokenLoaded: (Result<String>) -> Unit) {
        }

        override fun shippingAddressDidChange(
            address: ShippingAddress,
            onProvideShippingOptions: (ShippingOptionsResult) -> Unit
        ) {
        }

        override fun shippingOptionDidChange(
            shippingOption: ShippingOption,
            onProvideShippingOptionUpdate: (ShippingOptionUpdateResult?) -> Unit
        ) {
        }
    }

    /**
     * The flags are checked in a fixed priority order: contact detail, shipping method, payment
     * method, address, billing address, and otherwise everything. Only the first true flag decides
     * the payload, so isShippingMethod=true with updateAddress=true sends just shippingMethodId
     * plus language. Each flag is nullable and compared with == true, so null counts as false.
     */
    fun updateShippingMethodsAndCost(updateAddress: Boolean? = false, updateBillingAddress: Boolean? = false, addressChanged: Boolean? = false, isPaymentMethod: Boolean? = false, isContactDetail: Boolean? = false, isShippingMethod: Boolean? = false, callback: ((Boolean) -> Unit)? = null) {
        // With no stored cart request nothing is sent and callback is never invoked.
        val cartRequest = userConfigHelper2.shoppingCartRequest ?: return
        cartRequest.paymentMethod = paymentMethod
        cartRequest.shippingMethodId = viewModel.shippingMethodId.value
        cartRequest.shippingAddress = volatileSessionStorage?.shippingAddress?.toShippingAddress()
        // Copies taxIdNumber and companyName from the stored session address onto the converted
        // one only when they are non-empty; a null or empty value keeps whatever toShippingAddress
        // produced.
        cartRequest.shippingAddress?.let { shippingAddress ->
            val address = volatileSessionStorage?.shippingAddress
            if (address != null) {
                if (!address.taxIdNumber.isNullOrEmpty()) shippingAddress.taxIdNumber = address.taxIdNumber!!
                if (!address.companyName.isNullOrEmpty()) shippingAddress.companyName = address.companyName!!
            }
        }
        cartRequest.billingAddress = volatileSessionStorage?.billingAddress?.toBillingAddress(true)
        // update contact detail
        cartRequest.email = contactDetail.email

        // Language is set on every request, whichever branch below adds the other fields.
        val cartSettingRequest = ShoppingCartSetting()
        cartSettingRequest.language = languageHelper.language
        if (isContactDetail == true) {
            cartSettingRequest.email = cartRequest.email
        } else if (isShippingMethod == true) {
            cartSettingRequest.shippingMethodId = cartRequest.shippingMethodId
        } else if (isPaymentMethod == true) {
            cartSettingRequest.paymentMethod = cartRequest.paymentMethod
        } else if (updateAddress == true) {
            // Get country items from UserConfigHelper
            val countryItems = userConfigHelper2.countries
            if (countryItems != null) {
                findCurrencyCode(countryItems, cartRequest.shippingAddress?.countryCode)?.let { cartSettingRequest.currency = it }
            }
            cartSettingRequest.shippingAddress = cartRequest.shippingAddress
            // Billing address travels with the shipping address only when updateBillingAddress is
            // also true.
            if (updateBillingAddress == true)
                cartSettingRequest.billingAddress = cartRequest.billingAddress
        }
        else if (updateBillingAddress == true)
            cartSettingRequest.billingAddress = cartRequest.billingAddress
        else {
            cartSettingRequest.shippingMethodId = cartRequest.shippingMethodId
            cartSettingRequest.paymentMethod = cartRequest.paymentMethod
            cartSettingRequest.shippingAddress = cartRequest.shippingAddress
            cartSettingRequest.billingAddress = cartRequest.billingAddress
            if (!cartRequest.email.isNullOrEmpty())
                cartSettingRequest.email = cartRequest.email
            cartSettingRequest.remarks = cartRequest.remarks
        }
        // The request is stored locally before the server answers, so after a failed update
        // userConfigHelper2 still holds the new values; countryCode changes only when the shipping
        // address has one.
        userConfigHelper2.shoppingCartRequest = cartRequest
        userConfigHelper2.shoppingCartRequest?.shippingAddress?.countryCode?.let { userConfigHelper2.countryCode = it }
        crashlytics.log(Log.INFO, TAG, "updateShippingMethodsAndCost; cartRequest.countryCode=" + cartRequest.shippingAddress?.countryCode)
        // The success lambda receives the raw Retrofit response, so non-2xx replies also arrive
        // there; the failure lambda covers thrown errors.
        viewModel.updateCart(cartSettingRequest, { response ->
            handleUpdateCartResponse(this, cartRequest, updateAddress, addressChanged, isContactDetail, isShippingMethod, callback, isPaymentMethod, response)
        }, { throwable ->
            onShippingUpdateFailed(this, callback, updateAddress, addressChanged, isPaymentMethod, isContactDetail, isShippingMethod, throwable)
        })
    }

    private fun initShippingSection() {
        // Uses the first VIP free-shipping offer in the cart; with none, freeShippingItem is null
        // and ShippingSection gets no VIP item.
        val vipOffer = cartResponse?.offers?.firstOrNull { it is CartVIPFreeShippingOffer } as? CartVIPFreeShippingOffer
        val freeShippingItem = vipOffer?.let {
            VIPFreeShippingDisplayItem(
                vipLevel = cartResponse?.user?.customer?.loyaltyPointsAccount?.vipLevel ?: 0,
                cartVIPFreeShippingOffer = it
            )
        }

        binding.shippingSectionView.setContent {
            HbxTheme {
                ShippingSection(
                    modifier = Modifier
                        .fillMaxWidth(),
                    vipFreeShippingItem = freeShippingItem
                )
            }
        }
    }

    /**
     * Builds the Stripe client from stripePublicKey. A null or empty key is logged to Crashlytics
     * and then thrown as a NullPointerException, so callers must set the key first.
     */
    private fun createStripe(): Stripe {
        val publicKey = stripePublicKey
        if (publicKey == null || publicKey.isEmpty()) {
            crashlytics.recordException(NullPointerException("public key is null or empty"))
            throw NullPointerException("public key is null or empty")
        }
        val uiCustomization =
            PaymentAuthConfig.Stripe3ds2UiCustomization.Builder()
                .build()
        // The static PaymentAuthConfig.init sets the 3DS2 timeout, read from the integer resource
        // stripe_3ds_timeout_in_min, before the client is created.
        PaymentAuthConfig.init(
            PaymentAuthConfig.Builder()
                .set3ds2Config(
                    PaymentAuthConfig.Stripe3ds2Config.Builder()
                        .setTimeout(
                            this.resources.getInteger(R.integer.stripe_3ds_timeout_in_min))
                        .setUiCustomization(uiCustomization)
                        .build()
                )
                .build()
        )

        return Stripe(this, publicKey)
    }

    /**
     * ViewModelProvider returns the same CheckoutViewModel for this activity across configuration
     * changes. Each observer uses the activity as lifecycle owner, so updates arrive only while it
     * is active, and the observers are removed when it is destroyed.
     */
    private fun observeViewModel(savedInstanceState: Bundle?) {
        val viewModelFactory = Injection.provideViewModelFactory(userConfigHelper = userConfigHelper2, mobileConfig = mobileConfigCache, apiClient = hbxNewApiClient, crashlytics = crashlytics)
        viewModel = ViewModelProvider(this, viewModelFactory).get(CheckoutViewModel::class.java)

        viewModel.errorMessage.observe(this) { errorMessage ->
            onErrorMessage(this, errorMessage)
        }
        viewModel.error.observe(this) { throwable ->
            onError(this, throwable)
        }
        viewModel.errorCode.observe(this) { errorCode ->
            onErrorCode(this, errorCode)
        }
        viewModel.isLoading.observe(this) { started ->
            onLoadingChanged(this, started)
        }
        viewModel.paymentMethods.observe(this) { methods ->
            onPaymentMethodsChanged(this, methods)
        }
        viewModel.shippingMethods.observe(this) { methods ->
            onShippingMethodsChanged(this, methods)
        }
        viewModel.summaryUpdated.observe(this) { updated ->
            onSummaryUpdated(this, updated)
        }
        viewModel.cartResponse.observe(this) { cartResponse ->
            onCartResponseChanged(this, cartResponse)
        }
        viewModel.serviceAddress.observe(this) { serviceAddressModel ->
            onServiceAddressChanged(this, serviceAddressModel)
        }
        viewModel.addressUpdateStatus.observe(this) { status ->
            onAddressUpdateStatus(this, status)
        }
    }

    companion object {
        private const val TAG = "CheckoutActivity"

        private fun showErrorDialog(activity: CheckoutActivity, message: String) {
            DialogBuilder.with(activity).showMessage(message)
        }

        /**
         * Acts only on RESULT_OK with the address-book extra present. A value that is not an
         * AddressModel returns silently; otherwise address editing ends before applyAddress runs.
         */
        private fun onAddressBookResult(activity: CheckoutActivity, result: ActivityResult) {
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data?.hasExtra("com.hbx.android.chekcout.address.book.result") == true) {
                    val selectedAddressModel = result.data?.getSerializableExtra("com.hbx.android.chekcout.address.book.result") as? AddressModel ?: return
                    activity.viewModel.isEditingAddress.value = false
                    activity.applyAddress(selectedAddressModel)
                }
            }
        }

        /**
         * Handles a 2xx reply with a body by storing the request and publishing the cart; any
         * other reply is logged and parsed for error messages. callback gets true only when the
         * cart has no errors and false on the non-2xx path. The cart-level error branch and the
         * auth-error return leave it uncalled.
         */
        private fun handleUpdateCartResponse(activity: CheckoutActivity, cartRequest: ShoppingCartRequest, updateAddress: Boolean?, addressChanged: Boolean?, isContactDetail: Boolean?, isShippingMethod: Boolean?, callback: ((Boolean) -> Unit)?, isPaymentMethod: Boolean?, response: Response<*>) {
            if (response.isSuccessful && response.body() != null) {
                activity.userConfigHelper2.shoppingCartRequest = cartRequest
                val cartResponse = response.body() as CartResponse?

                if (cartResponse == null) {
                    Log.e(TAG, "cart response is null")
                    val errorMessage = activity.getString(R.string.server_error)
                    // The retry action re-runs updateShippingMethodsAndCost with the same flags
                    // through retryUpdateShippingMethods.
                    activity.showErrorWithRetry(errorMessage) {
                        retryUpdateShippingMethods(activity, updateAddress, addressChanged, isPaymentMethod, isContactDetail, isShippingMethod, callback, it)
                    }
                    activity.onCartUpdateCompleted()
                } else {
                    // Update the user's country code in UserConfigHelper
                    activity.userConfigHelper2.countryCode = cartResponse.countryCode

                    // The cart is published to the view model even when it reports errors, so
                    // observers see the server's current state either way.
                    activity.viewModel.cartResponse.value = cartResponse
                    if (cartResponse.hasError) {
                        // the cart operation failed: show its error messages
                        activity.errorMessages.clear()
                        activity.errorMessages.addAll(cartResponse.errors ?: ArrayList())
                        activity.refreshErrorMessages()
                        activity.onCartUpdateCompleted()
                    } else {
                        // the cart operation succeeded: take the selected shipping method id from the response
                        activity.errorMessages.clear()
                        activity.refreshErrorMessages()

                        // The selected shipping method is taken from the last shipment; postValue
                        // applies it on a later main-thread pass, not synchronously.
                        activity.viewModel.shippingMethodId.postValue(cartResponse.shipments?.lastOrNull()?.method?.id)
                        activity.refreshShippingViews()
                        activity.refreshSummaryViews()
                        activity.onCartUpdateCompleted()
                        // Payment methods are refetched after address, contact or shipping-method
                        // updates, since those can change what is offered; payment-method and
                        // billing-only updates skip this.
                        if (updateAddress == true || addressChanged == true || isContactDetail == true || isShippingMethod == true) activity.viewModel.fetchPaymentMethods()
                        callback?.invoke(true)
                    }
                }
            } else {
                // report the failed request
                activity.crashlytics.log(
                    Log.ERROR, TAG,
                    "failed to process updateCart request; statusCode=${response.code()}; serverId=${
                        response.headers()["x-server-id"]
                    }"
                )
                // When handleAuthError handles the status code this returns at once, so neither
                // onCartUpdateCompleted nor callback runs.
                if (activity.handleAuthError(response.code())) return
                val errorBody = response.errorBody()
                if (errorBody == null) {
                    activity.showErrorMessage(activity.getString(R.string.unknown_error))
                } else {
                    // The error body is parsed as a CartResponse with the API client's converter
                    // so server-side cart errors can be shown. An IOException is recorded and
                    // falls through as null, which shows the generic unknown-error text.
                    val converter = activity.hbxNewApiClient.responseBodyConverter(CartResponse::class.java)
                    var cartResponse: CartResponse? = null
                    try {
                        cartResponse = converter.convert(errorBody) as CartResponse?
                    } catch (e: IOException) {
                        activity.crashlytics.recordException(e)
                    }
                    activity.errorMessages.clear()
                    // A parsed body that reports no errors is treated like an unparsable one,
                    // giving a single unknown-error message.
                    if (cartResponse == null || !cartResponse.hasError) {
                        activity.errorMessages.add(activity.getString(R.string.unknown_error))
                    } else {
                        activity.errorMessages.addAll(cartResponse.errors ?: ArrayList())
                    }
                    activity.refreshErrorMessages()
                }
                activity.onCartUpdateCompleted()
                // Notify callback of failure
                callback?.invoke(false)
            }
        }

        /**
         * Ignores the result and its code, and always refetches both addresses and payment
         * methods.
         */
        private fun refreshCheckoutState(activity: CheckoutActivity, result: ActivityResult) {
            activity.viewModel.fetchAddresses()
            activity.viewModel.fetchPaymentMethods()
        }

        /**
         * Forwards the original flags except updateBillingAddress, which takes its default of
         * false; the clicked view is not used.
         */
        private fun retryUpdateShippingMethods(activity: CheckoutActivity, updateAddress: Boolean?, addressChanged: Boolean?, isPaymentMethod: Boolean?, isContactDetail: Boolean?, isShippingMethod: Boolean?, callback: ((Boolean) -> Unit)?, it: View) {
            activity.updateShippingMethodsAndCost(
                updateAddress = updateAddress,
                addressChanged = addressChanged,
                isPaymentMethod = isPaymentMethod,
                isContactDetail = isContactDetail,
                isShippingMethod = isShippingMethod,
                callback = callback
            )
        }
    }
}
