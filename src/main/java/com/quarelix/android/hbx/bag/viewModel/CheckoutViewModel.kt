/*
 * Keeps the checkout screen's state in sync with the cart, payment, shipping and mobile-config
 * endpoints, and exposes it through LiveData and one Compose state. Payment and shipping methods
 * load as a chain: a pending flag set before the payment request makes its success trigger the
 * shipping request, and the shipping success then marks shipping as ready. Cart responses from
 * both loading and setting updates go through one routine that republishes every cart field and
 * resolves pickup addresses. Per-request flags drop repeat calls while a request of the same kind
 * is still open.
 */
package com.quarelix.android.hbx.bag.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.bag.helper.allowedCountryCodes
import com.quarelix.android.hbx.bag.view.hasSavedAddress
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.revamp.cart.CartBreakDowns
import com.quarelix.android.hbx.revamp.cart.CartDiscount
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.CartOfferItem
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.revamp.cart.PaymentMethodResponse
import com.quarelix.android.hbx.revamp.cart.PromotionCoupon
import com.quarelix.android.hbx.revamp.cart.Shipment
import com.quarelix.android.hbx.revamp.cart.ShippingDisclaimer
import com.quarelix.android.hbx.revamp.cart.ShippingMethod
import com.quarelix.android.hbx.revamp.cart.ShippingMethodResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.revamp.cart.Totals
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.PickersCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.applyConfig
import com.quarelix.android.hbx.utils.getDiscountsWithoutBreakdown
import com.tallatia.hbstore.databinding.viewmodel.HttpViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Results are written back inside coroutines launched on the Main dispatcher because
 * LiveData.value and Compose state must be set on the main thread. The two nullable helpers get
 * fallbacks when they are absent: the mobile config country defaults to "US".
 */
class CheckoutViewModel(
    private val userConfigHelper: UserConfigHelper?,
    private val mobileConfigCacheManager: MobileConfigCacheManager?,
    private val hbxNewApiClient: HBXNewApiClient
) : HttpViewModel() {


    val paymentMethods = MutableLiveData<ArrayList<CheckoutMethod>>()
    val paymentMethodsLoading = MutableLiveData<Boolean>()
    val errorMessages = MutableLiveData<List<String>>()
    /**
     * Payment method selected before the user picks one.
     */
    val selectedPaymentMethod = MutableLiveData("card")
    val checkoutReady = MutableLiveData(false)
    /**
     * Each Requested flag is set when its request starts and cleared in the last block passed to
     * launchHttp, so a second call made in between returns at once.
     */
    private var paymentMethodsRequested = false
    private var shippingMethodsRequested = false
    var cartContentRequested = false
    /**
     * Links the payment request to the shipping request: it is true only when the chain starts
     * from getPaymentAndShippingMethod, and it is cleared once shipping methods arrive.
     */
    private var paymentSetupPending = false
    val paypalAvailable = MutableLiveData(false)
    val totals = MutableLiveData<Totals?>(null)
    val discounts = MutableLiveData<List<CartDiscount>?>(null)
    val cartBreakdowns = MutableLiveData<List<CartBreakDowns>?>(null)
    val promotionCoupon = MutableLiveData<PromotionCoupon?>(null)
    val shipments = MutableLiveData<ArrayList<Shipment>?>(null)
    val cartId = MutableLiveData<String?>(null)
    val shippingAddress = MutableLiveData<AddressModel?>(null)
    val offerItems = MutableLiveData<List<CartOfferItem>?>(null)
    val shippingMethods = MutableLiveData<ArrayList<ShippingMethod>>()
    val shippingDisclaimers = MutableLiveData<List<ShippingDisclaimer>>()
    /**
     * Compose state, not LiveData, so it is assigned directly and never posted.
     */
    val cartItems = mutableStateOf<List<CartItem>>(emptyList())
    val submitting = MutableLiveData(false)
    private var configCall: Call<ConfigResponse>? = null
    val shippingMethodId = MutableLiveData<String>()
    val formValid = MutableLiveData(false)
    val billingAddress = MutableLiveData<AddressModel>()
    val checkoutEnabled = MutableLiveData(true)
    /**
     * Becomes true only at the end of the payment-then-shipping chain.
     */
    private val shippingReady = MutableLiveData<Boolean>()
    val cartResponse = MutableLiveData<CartResponse>()
    val errorStatusCode = MutableLiveData<Int>()
    val needsAddress = MutableLiveData(false)
    val pickupAddress = MutableLiveData<ServiceAddressModel?>()
    var currencyCode: String = "USD"
    var selectedDeliveryType: String = ""
    /**
     * Id and type of the last sf_express address whose service address was requested. They are
     * compared to avoid fetching the same pickup details again.
     */
    private var lastShippingId: Int =
        0
    private var lastShippingType: String = ""
    /**
     * Loads the cart, publishes its fields through updateCartState and, when isStartingCase is
     * true, also decides whether the user must supply an address before checking out.
     */
    fun getCartContent(isStartingCase: Boolean = false) {
        if (cartContentRequested) return
        cartContentRequested = true
        launchHttp(
            {
                val res = hbxNewApiClient.getCart()
                // The HTTP block does not assign LiveData directly; it hands the result to a Main
                // coroutine first.
                viewModelScope.launch(Dispatchers.Main) {
                    if (res.isSuccessful) {
                        cartResponse.value = res.body()
                        updateCartState(res.body())
                        if (isStartingCase) {
                            // needsAddress is set only when a shipping address exists with a null
                            // or empty type and there is no billing address. Otherwise it keeps
                            // its previous value.
                            cartResponse.value?.let { cartResponse ->
                                if (cartResponse.shippingAddress != null && cartResponse.shippingAddress?.type
                                        .isNullOrEmpty() && cartResponse.billingAddress == null
                                )
                                    needsAddress.value = true
                                // A saved address disables checkout. Nothing in this method turns
                                // it back on.
                                if (cartResponse.hasSavedAddress())
                                    checkoutEnabled.value = false

                            }
                        }
                    } else {
                        try {
                            val errorConverter =
                                hbxNewApiClient.responseBodyConverter(CartResponse::class.java)
                            // If errorBody() is null, the !! throws inside the try, and the catch
                            // reports the exception message instead.
                            val error = errorConverter.convert(res.errorBody()!!) as CartResponse?
                            message.value =
                                error?.message ?: "Failed to get content details."
                        } catch (e: Exception) {
                            message.value = e.message ?: "Failed to get content details."
                        }
                        // Only 401 and 403 are surfaced as status codes. Other failures only set
                        // the message.
                        if (res.code() == HttpURLConnection.HTTP_UNAUTHORIZED || res.code() == HttpURLConnection.HTTP_FORBIDDEN)
                            errorStatusCode.value = res.code()
                    }
                }
            },
            { error ->
                postError(error)
            },
            {
                // Clearing the flag here lets the cart be requested again once this call has
                // finished.
                cartContentRequested = false
            })
    }

    // Loads payment methods first; shipping methods are requested once they arrive.
    fun getPaymentAndShippingMethod(shouldReturnPaymentMethodIntegrationData: Boolean = false) {
        // Nothing happens if either request is already open, so a payment request in flight blocks
        // the whole chain from restarting.
        if (!paymentMethodsRequested && !shippingMethodsRequested) {
            // Must be set before getPaymentMethods so that its success handler goes on to request
            // shipping methods.
            paymentSetupPending = true
            getPaymentMethods(shouldReturnPaymentMethodIntegrationData)
        }
    }

    /**
     * Publishes the available payment methods, using an empty list when the body is null. A
     * failure writes only message, leaves the pending flag set and never requests shipping
     * methods.
     */
    fun getPaymentMethods(isCheckoutCase: Boolean) {
        if (paymentMethodsRequested) return
        paymentMethodsRequested = true
        launchHttp(
            {
                // The boolean is sent to the endpoint as an integer flag: true becomes 0 and false
                // becomes 1.
                val res = hbxNewApiClient.getPaymentMethods(if (isCheckoutCase) 0 else 1)
                viewModelScope.launch(Dispatchers.Main) {
                    if (res.isSuccessful) {
                        paymentMethods.value = res.body()?.methods ?: ArrayList()
                        // A direct call with no pending chain stops after the payment methods.
                        if (paymentSetupPending)
                            getShippingMethods()
                    } else {
                        try {
                            val errorConverter =
                                hbxNewApiClient.responseBodyConverter(
                                    PaymentMethodResponse::class.java
                                )
                            val error = errorConverter.convert(res.errorBody()!!) as PaymentMethodResponse?
                            message.value =
                                error?.errorMessage ?: "Failed to get payment methods"
                        } catch (e: Exception) {
                            message.value = e.message ?: "Failed to get payment methods"
                        }

                    }
                }
            },
            { error ->
                postError(error)
            },
            {
                // Reset so the chain can be started again after a failure.
                paymentMethodsRequested = false
            })
    }

    /**
     * Fetches pickup details from the service-address URL and merges the cart's address into them
     * before publishing.
     */
    private fun getServiceAddressInfo(url: String, addressModel: AddressModel) {
        launchRequest(
            {
                val res = hbxNewApiClient.getServiceAddress(url)
                // A failed or empty response leaves pickupAddress unchanged. updateCartState has
                // already posted null for it before this call.
                if (res.isSuccessful) {
                    res.body()?.run {
                        updateAddress(addressModel)
                        pickupAddress.postValue(this)
                    }
                }
            }
        )
    }

    /**
     * Publishes shipping methods, using an empty list when the body is null, and ends the payment
     * chain if one is pending.
     */
    private fun getShippingMethods() {
        if (shippingMethodsRequested) return
        shippingMethodsRequested = true
        launchHttp(
            {
                val res = hbxNewApiClient.getShippingMethods()
                viewModelScope.launch(Dispatchers.Main) {
                    if (res.isSuccessful) {
                        shippingMethods.value = res.body()?.methods ?: ArrayList()
                        // shippingReady is set only when the call came through the payment chain.
                        if (paymentSetupPending) {
                            paymentSetupPending = false
                            shippingReady.value = true
                        }
                    } else {
                        try {
                            val errorConverter =
                                hbxNewApiClient.responseBodyConverter(ShippingMethodResponse::class.java)
                            val error = errorConverter.convert(res.errorBody()!!) as ShippingMethodResponse?
                            message.value =
                                error?.message ?: "Failed to get shipping methods"
                        } catch (e: Exception) {
                            message.value = e.message ?: "Failed to get shipping methods"
                        }

                    }
                }
            },
            { error ->
                postError(error)
            },
            {
                shippingMethodsRequested = false
            })
    }

    /**
     * Posts every cart field from the response. A null response posts null to each nullable field,
     * but cartItems is left as it was. It then resolves the pickup address according to the
     * shipping address type.
     */
    private fun updateCartState(cartResponse: CartResponse?) {
        // Takes the method id of the first shipment only. No shipments gives null.
        shippingMethodId.postValue(cartResponse?.shipments?.firstOrNull()?.method?.run { id })
        // PayPal is offered only when the cart's country code is in the allowed list.
        paypalAvailable.postValue(
            allowedCountryCodes.contains(cartResponse?.countryCode)
        )
        totals.postValue(cartResponse?.totals)
        discounts.postValue(cartResponse?.getDiscountsWithoutBreakdown())
        cartBreakdowns.postValue(cartResponse?.breakdowns)
        promotionCoupon.postValue(cartResponse?.promotionCoupon)
        shippingDisclaimers.postValue(cartResponse?.shippingDisclaimers)
        shipments.postValue(cartResponse?.shipments)
        shippingAddress.postValue(cartResponse?.shippingAddress)
        cartId.postValue(cartResponse?.countryCode)
        offerItems.postValue(cartResponse?.offerItems)
        // Items are replaced only when present, so a response without items keeps the previous
        // list on screen.
        cartResponse?.items?.run {
            cartItems.value = this
        }
        cartResponse?.shippingAddress?.let { addressModel ->
            when (addressModel.type) {
                "sf_express" -> {
                    // A null id also passes this check and is then remembered as 0.
                    if (addressModel.id != 0) {
                        addressModel.links?.serviceAddress?.url?.let { url ->
                            // Fetch the service address again only when the selection changed
                            if (addressModel.id != lastShippingId || addressModel.type != lastShippingType) {
                                lastShippingId = addressModel.id ?: 0
                                lastShippingType = addressModel.type ?: ""
                                // Clears the old pickup details while the new ones load. For
                                // example, switching from id 42 to id 57 clears the pickup and
                                // fetches again, while id 42 arriving a second time reuses the
                                // current pickup.
                                pickupAddress.postValue(null)
                                getServiceAddressInfo(
                                    url,
                                    addressModel
                                )
                            } else {
                                // Same selection as before: the existing pickup is refreshed with
                                // the latest address without a network call. If no pickup is
                                // loaded yet, nothing is posted.
                                pickupAddress.value?.run {
                                    updateAddress(cartResponse.shippingAddress)
                                    pickupAddress.postValue(this)
                                }
                            }
                        }
                    }
                }

                "in_store_pick_up" -> {
                    // Resets the sf_express tracking so that a later switch back to sf_express
                    // always fetches again.
                    lastShippingId = 0
                    lastShippingType = ""
                    // Uses the cached service address whose address id matches, or an empty model
                    // when none matches or the cache is empty.
                    val pickup: ServiceAddressModel =
                        PickersCacheManager.getInstance().serviceAddresses?.find {
                            it.address?.id == addressModel.id
                        } ?: ServiceAddressModel()

                    pickup.updateAddress(
                        cartResponse.shippingAddress
                    )
                    pickupAddress.postValue(pickup)
                }
            }
        }

    }

    /**
     * Sends a shipping setting change, refreshes the cart state from the reply and hands the raw
     * response to the caller.
     */
    fun updateShippingSetting(
        setting: ShoppingCartSetting,
        success: (Response<CartResponse>) -> Unit,
        failed: (Throwable) -> Unit
    ) {
        launchHttp(
            {
                val res = hbxNewApiClient.updateShippingSetting(setting)
                viewModelScope.launch(Dispatchers.Main) {
                    // The cart state is refreshed even when the response is not successful. In
                    // that case the body is null, and the nullable fields are posted as null.
                    updateCartState(res.body())
                    success(res)
                }
            },
            { error ->
                postError(error)
                // The failure is reported both through postError and through the caller's
                // callback.
                failed(Throwable(error))
            },
            {})
    }


    /**
     * Asks the server to validate the cart and passes the response, successful or not, to the
     * caller without touching any state.
     */
    fun validateCart(
        success: (Response<CartResponse>) -> Unit,
        failed: (Throwable) -> Unit
    ) {
        launchHttp(
            {
                val res = hbxNewApiClient.validateCart()
                viewModelScope.launch(Dispatchers.Main) {
                    // Whether the response succeeded is left to the caller to check.
                    success(res)
                }
            },
            { error ->
                postError(error)
                failed(Throwable(error))
            },
            {})
    }

    /**
     * Fetches the mobile config for the user's country and applies it to the cache and user
     * helpers. Loading is shown until either callback runs.
     */
    fun fetchMobileConfig() {
        loading.value = true
        val country =
            userConfigHelper?.countryCode ?: "US"
        // The call is kept in a field, so a later fetch replaces the reference to the earlier one.
        configCall = hbxNewApiClient.getMobileConfig(country)
        // enqueue runs the request asynchronously, and on Android Retrofit delivers these
        // callbacks on the main thread, so setting loading.value here is allowed.
        configCall?.enqueue(object : Callback<ConfigResponse> {
            override fun onResponse(
                call: Call<ConfigResponse>,
                response: Response<ConfigResponse>
            ) {
                loading.value = false
                // A null body, as from an error response, ends loading without applying anything.
                response.body()?.run {
                    applyConfig(
                        mobileConfigCacheManager,
                        userConfigHelper
                    )
                }
            }

            // A network failure only ends loading. No error or message is published.
            override fun onFailure(call: Call<ConfigResponse>, t: Throwable) {
                loading.value = false
            }
        })
    }

}
