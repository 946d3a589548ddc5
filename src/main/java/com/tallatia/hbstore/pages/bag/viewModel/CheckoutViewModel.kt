/*
 * Runs the checkout screen. It keeps the current cart in a Compose state and derives from it the
 * shipping, service and billing address displays, the list of payment methods the user can pick,
 * the shipping methods and the error lists. getCartContent, updateCart, validateCart and
 * confirmPayment each replace cartState, and an observer in init reacts to each new cart by
 * clearing errors and refreshing the address displays. Payment methods load first; on the
 * non-checkout path a successful load then starts the shipping-method load. UI requests travel as
 * CheckoutUIAction values on one shared flow, and this class collects that flow itself.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CartTax
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.revamp.cart.ConfirmCartRequest
import com.quarelix.android.hbx.revamp.cart.IntegrationData
import com.quarelix.android.hbx.revamp.cart.PaymentDataModel
import com.quarelix.android.hbx.revamp.cart.PaymentMethodResponse
import com.quarelix.android.hbx.revamp.cart.ShippingMethod
import com.quarelix.android.hbx.revamp.cart.ShippingMethodResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.revamp.product.Price
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.data.respoitory.ConfigRepository
import com.tallatia.hbstore.domain.CreateCartUseCase
import com.tallatia.hbstore.domain.GetCurrentCartUseCase
import com.tallatia.hbstore.domain.GetMobileConfigUseCase
import com.tallatia.hbstore.domain.UpdateCartSettingUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.logBeginCheckout
import com.tallatia.hbstore.logging.logViewCart
import com.tallatia.hbstore.logging.logPurchase
import com.tallatia.hbstore.pages.address.isAddressComplete
import com.tallatia.hbstore.pages.address.isAddressValid
import com.tallatia.hbstore.pages.bag.model.CheckoutUIAction
import com.tallatia.hbstore.pages.bag.view.hasSeparateBillingAddress
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.getCurrencyCodeByCountry
import com.tallatia.hbstore.utils.isSameBillingAndShipping
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.tallatia.hbstore.utils.payment.PLACE_ORDER_CHECKING_ERROR
import com.tallatia.hbstore.utils.payment.findPaymentMethodModel
import com.tallatia.hbstore.utils.payment.isFreeOfCharge
import com.tallatia.hbstore.utils.payment.buildCheckoutMethodMap
import com.tallatia.hbstore.utils.payment.getApiPaymentMethod
import com.tallatia.hbstore.utils.payment.getSupportedMethods
import com.tallatia.hbstore.utils.payment.toShippingAddress
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.store.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

/**
 * ViewModel for managing checkout flow and state
 *
 * Manages:
 * - Shipping and billing addresses
 * - Shipping and payment methods
 * - Checkout confirmation and payment processing
 * - Validation and error handling
 *
 */
class CheckoutViewModel(
    private val userConfigHelper: UserConfigHelper,
    private val mobileConfigCacheManager: MobileConfigCacheManager?,
    private val hbxNewApiClient: HBXNewApiClient,
    private val addressRepository: AddressRepository,
    private val cartRepository: CartRepository,
    private val configRepository: ConfigRepository,
    internal val loggingManager: LoggingManager,
    internal val cacheManager: CacheManager,
    private val getMobileConfigUseCase: GetMobileConfigUseCase,
    private val createCartUseCase: CreateCartUseCase,
    private val getCurrentCartUseCase: GetCurrentCartUseCase,
    private val updateCartSettingUseCase: UpdateCartSettingUseCase,
) : BaseViewModel() {

    // UI State Management
    private var cartState = mutableStateOf(CartResponse())
    /**
     * Read once when the ViewModel is built, so isSignedIn keeps this value even if the token
     * changes later.
     */
    private val signedIn: Boolean = userConfigHelper.hasJwt()
    /**
     * Stays true until the cart observer in init has handled its first cart after the initial
     * empty one.
     */
    private var awaitingFirstCart = true

    // Checkout methods
    internal var checkoutMethodMap = HashMap<String, CheckoutMethod>()

    // Special payment methods support
    private var googlePaySupported = false
    /**
     * Only enableSamsungPay sets this, and that call does not rebuild the list, so "spay" appears
     * only after the next updateAvailablePaymentMethods run.
     */
    private var hasSamsungPay = false

    /**
     * Raw method list from the last successful payment-method response. Each load replaces the
     * whole list, and a null body gives an empty list.
     */
    private var checkoutMethods = arrayListOf<CheckoutMethod>()
    /**
     * Read from the cache once, at construction. It is null when the cache manager or its config
     * is absent; then no special messages load, the "gpay" code list is empty and
     * buildCheckoutMethodMap receives null supported payments. A later loadMobileConfig does not
     * update this value.
     */
    private val checkoutConfig = mobileConfigCacheManager?.getCachedConfig()?.checkoutConfig

    // Error states
    private var errorMessage = mutableStateListOf<String>()
    /**
     * The error observer in init sets this to true whenever errorMessage becomes non-empty. Only
     * dismissErrorDialog sets it back to false.
     */
    private var showErrorDialog = mutableStateOf(false)
    /**
     * Holds the row codes that validateCheckoutFields reports. Every successful cart,
     * payment-method or shipping-method response clears them.
     */
    private var placeOrderErrors = mutableStateListOf<PLACE_ORDER_CHECKING_ERROR>()
    /**
     * Filled once in init from the checkout config and never changed afterwards.
     */
    private var specialMessages = mutableStateListOf<String>()

    // Address states
    private var shippingAddress = MutableStateFlow<AddressModel?>(null)
    /**
     * setShippingAddressDisplay fills either this flow or shippingAddress. A cart address with
     * type "sf_express" or "in_store_pick_up" can end up here, and shippingAddress is null while
     * the cart has such an address.
     */
    private var serviceAddress = MutableStateFlow<ServiceAddressModel?>(null)
    /**
     * Holds the billing address shown on screen. It comes from the cart or from cacheManager,
     * following the rules of updateBillingAddressDisplay.
     */
    private var billingAddress = mutableStateOf<AddressModel?>(null)
    /**
     * Starts as true. It becomes false when the first cart has a separate billing address, and
     * also when updateCart copies a plain shipping address into billing.
     */
    private var billingAddressSameAsShipping = mutableStateOf(true)

    // Shipping and payment states
    private var shippingMethodListFromAPI = mutableStateListOf<ShippingMethod>()
    /**
     * Holds a display key such as "card" or "gpay", not an API code. checkoutMethodMap turns the
     * key into the API CheckoutMethod. updateAvailablePaymentMethods resets it to null when the
     * mapped code is missing from the latest list.
     */
    private var selectedPaymentMethod = mutableStateOf<String?>(null)
    /**
     * Ordered display keys, rebuilt from scratch by setCheckoutMethods on every payment-method
     * update.
     */
    private var availablePaymentMethods = mutableStateListOf<String>()

    // Tax and link states
    private var cartTax = mutableStateOf<CartTax?>(null)
    /**
     * Set only from outside, through setLocalizedLink.
     */
    private var localizedLink = mutableStateOf<LocalizedLink?>(null)

    // Pending operations
    private var paymentMethodsRequested = false
    /**
     * This flag and paymentMethodsRequested mark a load that is still running, and each load's
     * onFinished clears its flag. A second call during a load is dropped, not queued.
     */
    private var shippingMethodsRequested = false
    /**
     * Set by fetchPaymentMethodsIfNeeded and cleared by a successful shipping load. It makes the
     * shipping load wait for a successful non-checkout payment-method load.
     */
    private var pendingShippingMethodLoad = false
    /**
     * Starts as true and is cleared by the first successful non-checkout load, so
     * CheckGooglePayAvailable is emitted at most once per ViewModel.
     */
    private var pendingGooglePayCheck = true

    // Additional data
    private var payPalClientToken: String = ""
    /**
     * Created with no replay and no buffer, so emit suspends until every current subscriber has
     * taken the value. A subscriber that joins later never sees earlier actions.
     */
    private val _uiActions = MutableSharedFlow<CheckoutUIAction>()
    val uiActions: Flow<CheckoutUIAction> = _uiActions
    /**
     * Declared before the init block, so it is already assigned when the collector launched in
     * init starts calling it.
     */
    private val actionCollector = CheckoutActionCollector(this, viewModelScope)

    /**
     * The observers are registered before getCartContent runs, so the first cart that loads
     * reaches the cart observer.
     */
    init {
        // Load special messages from checkout config
        checkoutConfig?.cartMessages?.let { messages ->
            specialMessages.addAll(
                messages.mapNotNull { message -> message.message }
            )
        }

        // snapshotFlow emits the current value first. drop(1) skips the empty CartResponse() held
        // at that moment, so the handler runs only for carts set later, and distinctUntilChanged
        // skips a cart equal to the previous one.
        snapshotFlow { cartState.value }
            .distinctUntilChanged()
            .drop(1)
            .onEach { cartResponse ->
                errorMessage.clear()
                placeOrderErrors.clear()

                // Both helpers read cartState.value rather than cartResponse. They see the same
                // cart unless cartState changed again before this handler ran.
                setShippingAddressDisplay()
                updateBillingAddressDisplay()

                // Only the first real cart after creation logs begin-checkout and backfills the
                // billing address; awaitingFirstCart is cleared after the first pass, so later cart
                // updates never repeat this.
                if (awaitingFirstCart) {
                    // When the cart has no promotion coupon, an empty string is logged as the
                    // coupon code.
                    loggingManager.logBeginCheckout(cartResponse, cartResponse.promotionCoupon?.code ?: "")
                    loggingManager.logViewCart(cartResponse)

                    // When the first cart has a plain shipping address (no service address type)
                    // and no billing address, the shipping address is copied to billing through
                    // updateCart. That update sets a new cartState, but awaitingFirstCart is
                    // already false by then, so it cannot loop.
                    if (cartResponse.shippingAddress != null) {
                        // For example, a first cart with shipping {serviceAddressType = null} and
                        // billing = null copies the shipping address into billing. A shipping
                        // address of type "sf_express" copies nothing.
                        if (cartResponse.shippingAddress?.serviceAddressType
                                .isNullOrEmpty() && cartResponse.billingAddress == null
                        ) {
                            // Only billingAddress is passed, so updateCart skips its shipping
                            // branch and does not reload payment methods after it succeeds.
                            updateCart(billingAddress = cartResponse.shippingAddress)
                        }
                    }

                    // Uses the same check as updateCart, so the billing section opens in its
                    // separate state for carts that already have a different billing address.
                    if (cartResponse.hasSeparateBillingAddress()) {
                        billingAddressSameAsShipping.value = false
                    }
                }

                awaitingFirstCart = false
            }
            .launchIn(viewModelScope)

        // toList() copies the list on each read, so a change to its contents produces a new value
        // to compare. An empty list leaves the dialog as it is; only dismissErrorDialog hides it.
        snapshotFlow {
            errorMessage.toList()
        }
            .distinctUntilChanged()
            .onEach { messages ->
                if (messages.isNotEmpty()) {
                    showErrorDialog.value = true
                }
            }
            .launchIn(viewModelScope)

        // A collector is kept on the shared flow for the whole ViewModel scope: the view model's
        // own part of each action (place order, method and address choices) is handled here, the
        // activity's part by the activity's collector.
        viewModelScope.launch {
            // collect runs for the whole life of viewModelScope and hands actions to handleAction
            // one at a time. A slow handler therefore holds back pending emitAction coroutines.
            _uiActions.collect { actionCollector.handleAction(it) }
        }

        // The cart and the payment methods start loading together. fetchPaymentMethodsIfNeeded
        // also marks the shipping methods to load after the payment methods succeed.
        getCartContent()
        fetchPaymentMethodsIfNeeded()
    }

    /**
     * Builds the display list in a fixed order (nicepay, card, paypal, gpay, spay, alipay,
     * afterpay_ca, afterpay_us), whatever order the API returned. "card", "gpay" and "spay" do not
     * need an API method with exactly that code; each needs getSupportedMethods() to list the key
     * and checkoutMethodMap to hold an entry for it. The other keys need both that and an API
     * method whose code equals the key.
     */
    private fun setCheckoutMethods(paymentMethodListFromAPI: ArrayList<CheckoutMethod>) {
        // Cleared first, so each call rebuilds the list from scratch.
        availablePaymentMethods.clear()

        // When isFreeOfCharge is true, the list becomes exactly ["free_of_charge"] and every other
        // method is hidden.
        if (paymentMethodListFromAPI.isFreeOfCharge()) {
            availablePaymentMethods.addAll(
                listOf("free_of_charge")
            )
            return
        }

        val filteredMethods = mutableListOf<String>()

        // Check each payment method and add if available
        if (isMethodInList(paymentMethodListFromAPI, "nicepay")) {
            filteredMethods.add("nicepay")
        }
        if (isPaymentMethodAvailable("card")) {
            filteredMethods.add("card")
        }
        if (isMethodInList(paymentMethodListFromAPI, "paypal")) {
            filteredMethods.add("paypal")
        }
        // "gpay" also needs googlePaySupported, which only enableGooglePayAndRefresh sets.
        if (isPaymentMethodAvailable("gpay") && googlePaySupported) {
            filteredMethods.add("gpay")
        }
        if (isPaymentMethodAvailable("spay") && hasSamsungPay) {
            filteredMethods.add("spay")
        }
        if (isMethodInList(paymentMethodListFromAPI, "alipay")) {
            filteredMethods.add("alipay")
        }
        if (isMethodInList(paymentMethodListFromAPI, "afterpay_ca")) {
            filteredMethods.add("afterpay_ca")
        }
        if (isMethodInList(paymentMethodListFromAPI, "afterpay_us")) {
            filteredMethods.add("afterpay_us")
        }
        availablePaymentMethods.addAll(filteredMethods)
    }

    /**
     * Load payment methods from API
     * @param isCheckoutCase Whether the cart is validated right after the methods are loaded
     */
    internal fun getPaymentMethods(isCheckoutCase: Boolean) {
        // A call made while a load is running returns at once. With isCheckoutCase set to true,
        // that also means validateCart is never reached.
        if (paymentMethodsRequested) return

        paymentMethodsRequested = true

        // The request argument is 1 on the non-checkout path and 0 on the checkout path. The
        // onFinished block clears the in-flight guard.
        callRequest(
            task = {
                val response = cartRepository.getPaymentMethods(
                    if (!isCheckoutCase) 1 else 0
                )

                if (response.isSuccessful) {
                    errorMessage.clear()
                    placeOrderErrors.clear()

                    // A missing body gives an empty list, which clears the current selection in
                    // updateAvailablePaymentMethods.
                    checkoutMethods = response.body()?.methods ?: arrayListOf()

                    updateAvailablePaymentMethods()

                    // The checkout path stops after validation. The pending shipping load and the
                    // "gpay" check wait for a later non-checkout load.
                    if (isCheckoutCase) {
                        validateCart()
                        return@callRequest
                    }

                    // Shipping methods are requested only after payment methods succeed, so a
                    // failed payment-method load also skips the shipping load.
                    if (pendingShippingMethodLoad) {
                        loadShippingMethods()
                    }

                    if (pendingGooglePayCheck) {
                        pendingGooglePayCheck = false

                        // Collects the API codes that the config lists under "gpay". The first API
                        // method with one of those codes that also has a publishableKey triggers
                        // CheckGooglePayAvailable. No key, or no match, means no action.
                        val googlePayConfigCodes = checkoutConfig
                            ?.supportedPayments
                            ?.findPaymentMethodModel("gpay")
                            ?.methods
                            ?: listOf()

                        checkoutMethods.firstOrNull { method ->
                            method.code in googlePayConfigCodes
                        }?.let { method ->
                            method.integrationData?.publishableKey?.let { key ->
                                emitAction(
                                    CheckoutUIAction.CheckGooglePayAvailable(
                                        key
                                    )
                                )
                            }
                        }
                    }
                } else {
                    // The error body is parsed with the API client's converter as a
                    // PaymentMethodResponse to read its errorMessage. Any exception while reading
                    // it is caught, and the exception's message is shown instead.
                    val errorBody = response.errorBody()
                    try {
                        val converter = hbxNewApiClient.getResponseConverter(
                            PaymentMethodResponse::class.java
                        )
                        val errorResponse = converter.convert(errorBody!!)
                        showError(
                            errorResponse?.errorMessage
                                ?: "Failed to get payment methods"
                        )
                    } catch (exception: Exception) {
                        showError(
                            exception.message ?: "Failed to get payment methods"
                        )
                    }
                }
            },
            onError = { throwable ->
                showError(throwable.message ?: "")
            },
            onFinished = {
                paymentMethodsRequested = false
            }
        )
    }

    /** Load shipping methods from API */
    private fun loadShippingMethods() {
        // Works like the payment-method guard: while a shipping load is running, further calls
        // return without doing anything.
        if (shippingMethodsRequested) return

        shippingMethodsRequested = true

        callRequest(
            task = {
                val response = cartRepository.getShippingMethods()

                if (response.isSuccessful) {
                    errorMessage.clear()
                    placeOrderErrors.clear()

                    val shippingResponse = response.body()
                    // The displayed list is replaced as a whole. A missing body leaves it empty.
                    shippingMethodListFromAPI.clear()
                    shippingMethodListFromAPI.addAll(
                        shippingResponse?.methods ?: arrayListOf()
                    )

                    // A failed load leaves the flag set.
                    if (pendingShippingMethodLoad) {
                        pendingShippingMethodLoad = false
                    }
                } else {
                    // Error bodies are read as a ShippingMethodResponse. Parse failures fall back
                    // to the exception's message.
                    val errorBody = response.errorBody()
                    try {
                        val converter = hbxNewApiClient.getResponseConverter(
                            ShippingMethodResponse::class.java
                        )
                        val errorResponse = converter.convert(errorBody!!)
                        showError(
                            errorResponse?.errorMessage
                                ?: "Failed to get shipping methods"
                        )
                    } catch (exception: Exception) {
                        showError(
                            exception.message ?: "Failed to get shipping methods"
                        )
                    }
                }
            },
            onError = { throwable ->
                showError(throwable.message ?: "")
            },
            onFinished = {
                shippingMethodsRequested = false
            }
        )
    }

    /**
     * Rebuilds checkoutMethodMap, drops a selection whose mapped code is absent from the new list,
     * auto-selects a lone "free_of_charge" method and then rebuilds the display list. For example,
     * if "card" is selected and maps to code c1, a new list without c1 resets the selection to
     * null.
     */
    private fun updateAvailablePaymentMethods() {
        val methods = checkoutMethods
        loadingState.value = true

        // The map is keyed by display keys. getSelectedCheckoutMethod and isPaymentMethodAvailable
        // both depend on it, so it has to be rebuilt before setCheckoutMethods runs.
        checkoutMethodMap = buildCheckoutMethodMap(checkoutConfig?.supportedPayments, methods)

        var containsSelectedMethod = false

        if (methods.isNotEmpty()) {
            methods.forEach {
                if (it.code == checkoutMethodMap[selectedPaymentMethod.value]?.code) {
                    containsSelectedMethod = true
                    // return@forEach only moves on to the next element, so the loop still visits
                    // the rest; the flag stays true either way.
                    return@forEach
                }
            }
        }

        if (!containsSelectedMethod) {
            selectedPaymentMethod.value = null
        }

        // Only a single method with code "free_of_charge" is selected automatically. Any other
        // single method stays unselected.
        if (methods.size == 1) {
            val methodCode = methods.firstOrNull()?.code
            if (methodCode == "free_of_charge") {
                selectedPaymentMethod.value = "free_of_charge"
            }
        }

        setCheckoutMethods(methods)
        loadingState.value = false
    }

    /**
     * Both conditions must hold: the key is in getSupportedMethods() and checkoutMethodMap holds
     * an entry for it.
     */
    private fun isPaymentMethodAvailable(method: String): Boolean {
        return getSupportedMethods().contains(method) && checkoutMethodMap[method] != null
    }

    /**
     * Starts the config fetch on the application-wide scope, so it continues after this ViewModel
     * is cleared. The config blocks are cleared and the refreshed flag is set at once, without
     * waiting for the fetch to finish.
     */
    private fun loadMobileConfig() {
        loadingState.value = true
        val appScope = HbxMainApplication.instance.appScope
        appScope.launch { getMobileConfigUseCase(appScope) }
        configRepository.clearBlocks()
        configRepository.refreshed = true
    }

    /**
     * A billing address on the cart is cached by cart number, unless the cart only repeats its
     * shipping address while a separate billing address is cached for it. A cart without one
     * falls back to the cache, which may yield null.
     */
    private fun updateBillingAddressDisplay() {
        cartState.value.billingAddress?.let { billing ->
            if (cartState.value.isSameBillingAndShipping() && cacheManager.getCachedAddress(cartState.value.number) != null) {
                billingAddress.value = cacheManager.getCachedAddress(cartState.value.number)
            } else {
                cacheManager.cacheAddress((cartState.value.number ?: "") to billing)
                billingAddress.value = cartState.value.billingAddress
            }
        } ?: run {
            billingAddress.value = cacheManager.getCachedAddress(cartState.value.number)
        }
    }

    /**
     * Returns true only when an API method's code equals targetMethod exactly and
     * isPaymentMethodAvailable also allows it. A null list gives false.
     */
    private fun isMethodInList(
        methods: ArrayList<CheckoutMethod>?,
        targetMethod: String
    ): Boolean {
        methods?.let { list ->
            for (method in list) {
                if (method.code == targetMethod) {
                    return isPaymentMethodAvailable(targetMethod)
                }
            }
        }
        return false
    }

    /**
     * Sends the cart's shipping address to exactly one of the two display flows, chosen by
     * serviceAddressType. A cart without a shipping address clears both.
     */
    private fun setShippingAddressDisplay() {
        cartState.value.shippingAddress?.let { shipping ->
            val addressType = shipping.serviceAddressType
            when (addressType) {
                "sf_express" -> {
                    shippingAddress.value = null
                    // Fetches the service details from the address's link URL, or from an empty
                    // URL when there is no link. A null body leaves serviceAddress as it was,
                    // while shippingAddress is already null.
                    callRequest(
                        task = {
                            val response = addressRepository.fetchServiceAddress(
                                url = shipping._links
                                    ?.serviceAddressInfo?.url ?: ""
                            )
                            val serviceModel = response.body()
                            serviceModel?.let {
                                // Attaches cartState's shipping address as it stands when the
                                // response arrives, which can differ from shipping if the cart
                                // changed in the meantime.
                                it.address = cartState.value.shippingAddress
                                serviceAddress.value = serviceModel
                            }
                        },
                        onError = { throwable ->
                            showError(throwable.message ?: "")
                        },
                        onFinished = {}
                    )
                }

                "in_store_pick_up" -> {
                    shippingAddress.value = null
                    // Matches the cached pickup list by address id. With no match, serviceAddress
                    // keeps its previous value.
                    val pickupAddresses = addressRepository.inStorePickUpAddresses
                    pickupAddresses.firstOrNull { it.address?.id == shipping.id }?.let {
                        it.address = shipping
                        serviceAddress.value = it
                    }
                }

                else -> {
                    shippingAddress.value = shipping
                    serviceAddress.value = null
                }
            }
        } ?: run {
            shippingAddress.value = null
            serviceAddress.value = null
        }
    }

    /**
     * Runs each check and, for each failure, records one localized message and one row code. It
     * returns true only when every check passes. For example, a cart with no email and no payment
     * selection gives two messages, the codes ERROR_EMAIL_ROW and ERROR_PAYMENT_ROW, and false.
     * Shipping is checked with isAddressValid, while billing uses isAddressComplete.
     */
    internal fun validateCheckoutFields(): Boolean {
        val context = HbxMainApplication.appContext
        val errors = mutableListOf<String>()
        val placeOrderErrorCode = arrayListOf<PLACE_ORDER_CHECKING_ERROR>()

        if (cartState.value.email.isNullOrEmpty()) {
            errors.add(
                context.getString(R.string.select_contact_details_requirement)
            )
            placeOrderErrorCode.add(PLACE_ORDER_CHECKING_ERROR.ERROR_EMAIL_ROW)
        }
        // The shipping address is only checked when containDigitalProductOnly is exactly false;
        // null or true skips the check. confirmPayment uses the same condition.
        if (cartState.value.containDigitalProductOnly == false) {
            val shipping = cartState.value.shippingAddress
            if (shipping == null || !shipping.isAddressValid()) {
                errors.add(
                    context.getString(R.string.select_shipping_address_requirement)
                )
                placeOrderErrorCode.add(PLACE_ORDER_CHECKING_ERROR.ERROR_SHIPPING_ADDRESS_ROW)
            }
        }
        val billing = cartState.value.billingAddress
        if (billing == null || !billing.isAddressComplete()) {
            errors.add(
                context.getString(R.string.select_billing_address_requirement)
            )
            placeOrderErrorCode.add(PLACE_ORDER_CHECKING_ERROR.ERROR_BILLING_ADDRESS_ROW)
        }
        if (selectedPaymentMethod.value.isNullOrEmpty()) {
            errors.add(
                context.getString(R.string.select_payment_requirement)
            )
            placeOrderErrorCode.add(PLACE_ORDER_CHECKING_ERROR.ERROR_PAYMENT_ROW)
        }

        // Passing an empty list clears old messages. A non-empty list opens the dialog through the
        // error observer in init.
        showErrors(errors)
        placeOrderErrors.clear()
        placeOrderErrors.addAll(placeOrderErrorCode)

        return errors.isEmpty()
    }

    /**
     * Re-runs the update at once, so "gpay" appears without waiting for another payment-method
     * load.
     */
    fun enableGooglePayAndRefresh() {
        googlePaySupported = true
        updateAvailablePaymentMethods()
    }

    fun enableSamsungPay() {
        hasSamsungPay = true
    }

    /**
     * Emits in a new coroutine, so callers return at once even though emit may suspend until the
     * action is collected.
     */
    fun emitAction(action: CheckoutUIAction) {
        viewModelScope.launch {
            _uiActions.emit(action)
        }
    }

    fun hideLoading() {
        loadingState.postValue(false)
    }

    fun showLoading() {
        loadingState.postValue(true)
    }

    fun dismissErrorDialog() {
        showErrorDialog.value = false
    }

    /**
     * Replaces every current message with this single one.
     */
    fun showError(msg: String) {
        errorMessage.clear()
        errorMessage.addAll(listOf(msg))
    }

    fun showErrors(messages: List<String>) {
        errorMessage.clear()
        errorMessage.addAll(messages)
    }

    fun setPayPalClientToken(text: String) {
        payPalClientToken = text
    }

    fun setLocalizedLink(link: LocalizedLink?) {
        localizedLink.value = link
    }

    /**
     * When the cart is valid, the returned cart becomes cartState. A free order is confirmed at
     * once; any other order asks the UI to open the gateway for the selected key, or for "" when
     * nothing is selected.
     */
    private fun validateCart() {
        callRequest(
            task = {
                when (val result = cartRepository.validateCart()) {
                    is CartResult.Success -> {
                        errorMessage.clear()
                        placeOrderErrors.clear()
                        cartState.value = result.cartResponse
                        if (selectedPaymentMethod.value == "free_of_charge") {
                            confirmPayment()
                        } else {
                            emitAction(
                                CheckoutUIAction.LaunchPaymentGateway(
                                    selectedPaymentMethod.value ?: ""
                                )
                            )
                        }
                    }

                    is CartResult.Fail -> showErrors(result.errors)
                    is CartResult.Exception -> showError(result.message)
                }
            },
            onError = { throwable ->
                showError(throwable.message ?: "")
            },
            onFinished = {}
        )
    }

    /**
     * This and the getters below all go through getSelectedCheckoutMethod, so they return null
     * when nothing is selected or the key has no entry in checkoutMethodMap.
     */
    private fun getIntegrationData(): IntegrationData? {
        return getSelectedCheckoutMethod()?.integrationData
    }

    fun getSelectedMethodCode(): String? {
        return getSelectedCheckoutMethod()?.code
    }

    fun getIntegrationKey(): String? {
        return getIntegrationData()?.publishableKey
    }

    fun getShowErrorDialog(): MutableState<Boolean> {
        return showErrorDialog
    }

    private fun getSelectedCheckoutMethod(): CheckoutMethod? {
        return checkoutMethodMap[selectedPaymentMethod.value]
    }

    fun getSelectedPaymentMethod(): MutableState<String?> {
        return selectedPaymentMethod
    }

    fun getSelectedPrice(): Price? {
        return getSelectedCheckoutMethod()?.transactionAmount
    }

    fun getSelectedPriceAmount(): Long? {
        return getSelectedPrice()?.amount
    }

    fun getSelectedPriceCurrency(): String? {
        return getSelectedPrice()?.currency
    }

    fun getCartTaxState(): MutableState<CartTax?> {
        return cartTax
    }

    fun getLocalizedLinkState(): MutableState<LocalizedLink?> {
        return localizedLink
    }

    fun getCartState(): MutableState<CartResponse> {
        return cartState
    }

    /**
     * On success the new cart is stored in cartState, which starts the cart observer in init.
     * Failures replace errorMessage with the errors the repository returned.
     */
    fun getCartContent() {
        callRequest(
            task = {
                when (val result = getCurrentCartUseCase()) {
                    is CartResult.Success -> {
                        errorMessage.clear()
                        placeOrderErrors.clear()
                        cartState.value = result.cartResponse
                    }

                    is CartResult.Fail -> showErrors(result.errors)
                    is CartResult.Exception -> showError(result.message)
                }
            },
            onError = { throwable ->
                showError(throwable.message ?: "")
            },
            onFinished = {}
        )
    }

    /**
     * Returns the id of the first associated object on the selected method's ephemeral key.
     */
    fun getEphemeralKeyCustomerId(): String? {
        return getIntegrationData()?.ephemeralKey
            ?.associatedObjects?.get(0)?.id
    }

    fun getEphemeralKeySecret(): String? {
        return getIntegrationData()?.ephemeralKey?.secret
    }

    fun getPlaceOrderErrors(): SnapshotStateList<PLACE_ORDER_CHECKING_ERROR> {
        return placeOrderErrors
    }

    fun getErrorMessages(): SnapshotStateList<String> {
        return errorMessage
    }

    fun getSpecialMessages(): SnapshotStateList<String> {
        return specialMessages
    }

    fun getBillingAddressState(): MutableState<AddressModel?> {
        return billingAddress
    }

    fun getBillingSameAsShippingState(): MutableState<Boolean> {
        return billingAddressSameAsShipping
    }

    fun getPayPalClientToken(): String {
        return payPalClientToken
    }

    fun getAvailablePaymentMethods(): SnapshotStateList<String> {
        return availablePaymentMethods
    }

    fun getShippingMethods(): SnapshotStateList<ShippingMethod> {
        return shippingMethodListFromAPI
    }

    fun getShippingAddressFlow(): MutableStateFlow<AddressModel?> {
        return shippingAddress
    }

    fun getServiceAddressFlow(): MutableStateFlow<ServiceAddressModel?> {
        return serviceAddress
    }

    fun getIntegrationAccessUrl(): String? {
        return getIntegrationData()?.accessUrl
    }

    fun getIntegrationClientSecret(): String? {
        return getIntegrationData()?.clientSecret
    }

    fun getPaymentConfigKey(): String? {
        return getIntegrationData()?.token
    }

    fun getPaymentConfigLocale(): String? {
        return getIntegrationData()?.configuration?.locale
    }

    fun getPaymentConfigMinimumAmount(): Long? {
        return getIntegrationData()?.configuration?.minimumAmount?.amount
    }

    fun getPaymentConfigMaximumAmount(): Long? {
        return getIntegrationData()?.configuration?.maximumAmount?.amount
    }

    /**
     * Payment data comes from the first present value: a nonce, then a token, then the
     * integration's paymentIntentId. For example, nonce "" and token "t" set orderToken to "t". A
     * free order sends an empty PaymentDataModel, and "nicepay" sends none.
     */
    fun confirmPayment(nonce: String? = null, token: String? = null) {
        showLoading()

        // With no mapped selection, the order still goes ahead only when the available list is
        // exactly ["free_of_charge"]. Otherwise loading is hidden and the call returns without
        // sending anything.
        val methodCode = getSelectedCheckoutMethod()?.code ?: run {
            if (availablePaymentMethods.size == 1 &&
                availablePaymentMethods.firstOrNull() == "free_of_charge"
            ) {
                "free_of_charge"
            } else {
                hideLoading()
                return
            }
        }

        val paymentData = PaymentDataModel()

        if (selectedPaymentMethod.value != "free_of_charge") {
            when {
                !nonce.isNullOrEmpty() -> paymentData.nonce = nonce
                !token.isNullOrEmpty() -> paymentData.orderToken = token
                else -> paymentData.id = getIntegrationData()?.paymentIntentId
            }
        }

        val request = ConfirmCartRequest()
        // Billing is always converted with true. Shipping is added under the same
        // containDigitalProductOnly == false rule that validateCheckoutFields uses.
        request.billingAddress = cartState.value.billingAddress
            ?.let { it.toShippingAddress(true) }

        if (cartState.value.containDigitalProductOnly == false) {
            request.shippingAddress = cartState.value.shippingAddress
                ?.let { it.toShippingAddress(false) }
        }

        request.paymentMethod = methodCode

        if (selectedPaymentMethod.value != "nicepay") {
            request.paymentData = paymentData
        }

        hideLoading()

        // Success needs both a 2xx status and a non-null body. OnCheckoutCompleted carries false
        // on success and true on the other path.
        callRequest(
            task = {
                val response = cartRepository.confirmCart(request)

                if (response.isSuccessful && response.body() != null) {
                    errorMessage.clear()
                    placeOrderErrors.clear()

                    val confirmedCart = response.body()

                    if (confirmedCart != null) {
                        cartState.value = confirmedCart
                    }

                    // Analytics records the API name that getApiPaymentMethod maps the selected
                    // key to. A free order always logs "free_of_charge".
                    var paymentMethod = getApiPaymentMethod(
                        selectedPaymentMethod.value ?: ""
                    ) ?: ""

                    if (selectedPaymentMethod.value == "free_of_charge") {
                        paymentMethod = "free_of_charge"
                    }

                    loggingManager.logPurchase(
                        cartState.value,
                        cartState.value.promotionCoupon?.code ?: "",
                        paymentMethod
                    )

                    emitAction(CheckoutUIAction.OnCheckoutCompleted(false))
                } else {
                    emitAction(CheckoutUIAction.OnCheckoutCompleted(true))
                }
            },
            onError = { throwable ->
                if (
                    selectedPaymentMethod.value == "nicepay" &&
                    throwable.javaClass.name.contains("MalformedJsonException")
                ) {
                    // For "nicepay", an exception whose class name contains MalformedJsonException
                    // emits TriggerNicePayActivity instead of an error message.
                    emitAction(CheckoutUIAction.TriggerNicePayActivity)
                } else {
                    // Uses localizedMessage first, then message. With neither, the unknown_error
                    // string is appended rather than replacing the existing messages.
                    val message = throwable.localizedMessage
                    if (message?.isNotEmpty() == true) {
                        showError(message)
                    } else if (throwable.message?.isNotEmpty() == true) {
                        showError(throwable.message ?: "")
                    } else {
                        errorMessage.add(
                            HbxMainApplication.appContext.getString(R.string.unknown_error)
                        )
                    }
                }
            },
            onFinished = {}
        )
    }

    /**
     * Creates the next cart on the application-wide scope, so the call finishes even if this
     * ViewModel is cleared.
     */
    fun handleCheckoutComplete() {
        HbxMainApplication.instance.appScope.launch {
            createCartUseCase()
        }
    }

    fun fetchPaymentMethodsIfNeeded() {
        // Skips the call when either load is still running, so the pending shipping flag is not
        // set in that case.
        if (!paymentMethodsRequested && !shippingMethodsRequested) {
            pendingShippingMethodLoad = true
            getPaymentMethods(false)
        }
    }

    fun isSignedIn(): Boolean {
        return signedIn
    }

    /**
     * Sends a ShoppingCartSetting in which only the fields passed as arguments are filled. Every
     * argument defaults to null, meaning that setting is left unchanged.
     */
    fun updateCart(
        shippingAddress: AddressModel? = null,
        billingAddress: AddressModel? = null,
        shippingMethodCode: String? = null,
        paymentMethodCode: String? = null,
        hypecoins: Int? = null
    ) {
        val cartData = ShoppingCartSetting()
        // An invalid shipping address leaves every other setting unset
        run settings@{
            shippingAddress?.let { address ->
                if (!address.isAddressValid()) {
                    return@settings
                }
                cartData.shippingAddress = address.toShippingAddress()
                // The currency comes from the loaded country list. A country without a match
                // leaves currencyCode unset.
                val currencyCode = addressRepository.countries.value.getCurrencyCodeByCountry(
                    address.countryCode
                )
                if (currencyCode != null) {
                    cartData.currencyCode = currencyCode
                }

                // Copies a plain shipping address into billing when the cart has no separate
                // billing address or the same-as-shipping flag is set. Service-type addresses are
                // never copied.
                if (!cartState.value.hasSeparateBillingAddress() || billingAddressSameAsShipping.value) {
                    if (address.serviceAddressType.isNullOrEmpty()) {
                        billingAddressSameAsShipping.value = false
                        cartData.billingAddress = address.toShippingAddress(true)
                    }
                }

                // A change of shipping country is saved as the user's country and starts a fresh
                // mobile config load.
                if (userConfigHelper.getCountryCode() != address.countryCode) {
                    userConfigHelper.setCountryCode(address.countryCode)
                    loadMobileConfig()
                }
            }

            // Runs after the shipping branch, so an explicit billing address replaces one copied
            // from shipping.
            billingAddress?.let { cartData.billingAddress = it.toShippingAddress(true) }
            shippingMethodCode?.let { cartData.shippingMethodCode = it }
            paymentMethodCode?.let { cartData.paymentMethod = it }
            hypecoins?.let { cartData.loyaltyCoins = it }
        }

        callRequest(
            task = {
                when (val result = updateCartSettingUseCase(cartData)) {
                    is CartResult.Success -> {
                        errorMessage.clear()
                        placeOrderErrors.clear()
                        cartState.value = result.cartResponse
                        // Payment methods are reloaded only after a change of shipping address,
                        // shipping method or coins. A change of billing or payment method alone
                        // does not reload them.
                        if (shippingAddress != null || shippingMethodCode != null || hypecoins != null) {
                            fetchPaymentMethodsIfNeeded()
                        }
                    }

                    is CartResult.Fail -> showErrors(result.errors)
                    is CartResult.Exception -> showError(result.message)
                }
            },
            onError = { throwable ->
                showError(throwable.message ?: "")
            },
            onFinished = {}
        )
    }

    companion object {

        /**
         * Resolves each dependency from the application's Kodein container. The cast expects the
         * Application to be an HbxMainApplication. The delegated properties are read, and
         * therefore resolved, when they are passed to the constructor.
         */
        val Factory: ViewModelProvider.Factory =
            viewModelFactory {
                initializer {
                    val application =
                        this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication
                    val kodein = application.kodein
                    val apiClient: HBXNewApiClient by kodein.instance()
                    val addressRepository: AddressRepository by kodein.instance()
                    val cartRepository: CartRepository by kodein.instance()
                    val configRepository: ConfigRepository by kodein.instance()
                    val userConfigHelper: UserConfigHelper by kodein.instance()
                    val mobileConfigCacheManager: MobileConfigCacheManager by kodein.instance()
                    val loggingManager: LoggingManager by kodein.instance()
                    val cacheManager: CacheManager by kodein.instance()
                    val getCurrentCartUseCase: GetCurrentCartUseCase by kodein.instance()
                    val createCartUseCase: CreateCartUseCase by kodein.instance()
                    val updateCartSettingUseCase: UpdateCartSettingUseCase by kodein.instance()
                    val getMobileConfigUseCase: GetMobileConfigUseCase by kodein.instance()
                    CheckoutViewModel(
                        userConfigHelper = userConfigHelper,
                        mobileConfigCacheManager = mobileConfigCacheManager,
                        hbxNewApiClient = apiClient,
                        addressRepository = addressRepository,
                        cartRepository = cartRepository,
                        configRepository = configRepository,
                        loggingManager = loggingManager,
                        cacheManager = cacheManager,
                        getMobileConfigUseCase = getMobileConfigUseCase,
                        createCartUseCase = createCartUseCase,
                        getCurrentCartUseCase = getCurrentCartUseCase,
                        updateCartSettingUseCase = updateCartSettingUseCase,
                    )
                }
            }
    }
}
