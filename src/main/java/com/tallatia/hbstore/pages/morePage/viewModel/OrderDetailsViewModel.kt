/*
 * Loads one order's cart by its token through OrderRepository and spreads the response into
 * Compose state for an order details screen: customer name, shipments, shipping and billing
 * addresses, item count, member tier and coin labels. Service-type addresses ("sf_express") need a
 * second request for their details. UI actions are emitted into a shared flow that a collector
 * started in init turns into state changes for the tax sheet and the return link. getCartContent
 * runs once on construction and again after resetReturnLink. The Factory reads the cart token from
 * CreationExtras and takes the four repositories from Kodein.
 */
package com.tallatia.hbstore.pages.morePage.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CartTax
import com.quarelix.android.hbx.revamp.cart.Shipment
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.ConfigRepository
import com.tallatia.hbstore.data.respoitory.OrderRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.morePage.models.OrderDetailsUIAction
import com.tallatia.hbstore.pages.morePage.models.ShipmentDisplayObj
import com.tallatia.hbstore.utils.hasShippingAddress
import com.tallatia.hbstore.utils.base.BaseViewModel

import java.text.DecimalFormat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

class OrderDetailsViewModel(
    val cartToken: String,
    private val addressRepository: AddressRepository,
    private val cartRepository: CartRepository,
    private val configRepository: ConfigRepository,
    private val orderRepository: OrderRepository,
) : BaseViewModel() {

    /**
     * Holds a default CartResponse until the first fetch succeeds; a failed or empty response
     * leaves the previous value in place.
     */
    private val cartFlow = MutableStateFlow(CartResponse())
    private val _cartState = cartFlow.asStateFlow()

    var customerName: MutableState<String> = mutableStateOf("--")
        private set

    var shipments = mutableStateListOf<ShipmentDisplayObj>()
        private set

    var shippingAddress = mutableStateOf<AddressModel?>(null)
        private set

    var serviceShippingAddress = mutableStateOf<ServiceAddressModel?>(null)
        private set

    var billingAddress = mutableStateOf<AddressModel?>(null)
        private set

    var serviceBillingAddress = mutableStateOf<ServiceAddressModel?>(null)
        private set

    var coinsEarnedLabel: MutableState<String> = mutableStateOf("")
        private set

    var coinEarnRatePercent = mutableStateOf<String>("")
        private set

    var memberTierName = mutableStateOf<String>("")
        private set

    var coinsEarnedUsdValue = mutableStateOf<String?>(null)
        private set

    var isMaxTier = mutableStateOf<Boolean>(false)
        private set

    var cartTax = mutableStateOf<CartTax?>(null)
        private set

    var returnLink = mutableStateOf("")
        private set

    var itemCount = mutableStateOf("")
        private set


    /**
     * Rebuilds the shipment list from scratch on each call, so refetching never duplicates
     * entries.
     */
    private fun buildShipments(cart: CartResponse) {

        shipments.clear()

        val tempList = mutableListOf<ShipmentDisplayObj>()


        // Inside this block `shipments` is the cart's list, which shadows the property; the final
        // addAll therefore uses the qualified this@ reference.
        cart.shipments?.let { shipments ->

            val shippedShipments = mutableListOf<Shipment>()
            val notShippedShipment = mutableListOf<Shipment>()

            // Relative order within each group is kept, so states [pending, shipped, shipped] come
            // out as [shipped 2, shipped 3, pending 1].
            shipments.forEach { shipment ->

                if (shipment.state == "shipped") {
                    shippedShipments.add(shipment)
                } else {
                    notShippedShipment.add(shipment)
                }

            }

            // Shipped shipments are listed first
            val sortedShipments = shippedShipments + notShippedShipment

            sortedShipments.forEach { shipment ->

                val cartItems = mutableListOf<CartItem>()
                // A unit without an itemId, or whose id matches no cart item, is skipped; a
                // shipment with no matching units is still listed with an empty item list.
                shipment.units?.forEach { unit ->

                    val id = unit.itemId?.toLong() ?: return@forEach

                    cart.items?.firstOrNull { it.id == id.toInt() }?.let { matchedItem ->

                        val quantity = unit.quantity?.toInt() ?: matchedItem.quantity

                        matchedItem.copy(
                            quantity = quantity,
                            total = unit.total,
                            originalTotal = unit.originalTotal,
                        ).apply {
                            cartItems.add(
                                this
                            )
                        }
                    }

                }

                tempList.add(ShipmentDisplayObj(shipment, cartItems))

            }

        }

        this@OrderDetailsViewModel.shipments.addAll(tempList)
    }

    private fun setBillingAddress(cart: CartResponse) {

        cart.billingAddress?.let {

            // Service addresses carry only a link, so their details are fetched; any other type is
            // shown directly.
            if (it.serviceAddressType == "sf_express") {

                callRequest({

                    // A missing link yields an empty URL; the error and completion handlers are
                    // empty, so a failure leaves serviceBillingAddress null.
                    val serviceInfoUrl =
                        it._links?.serviceAddressInfo?.url ?: ""
                    val result = addressRepository.fetchServiceAddress(serviceInfoUrl)

                    result.body()?.apply {

                        // The fetched service model gets the cart's billing address attached
                        // before it is published.
                        this.address = cart.billingAddress

                        serviceBillingAddress.value = this

                    }
                }, {}, {})
            } else {
                billingAddress.value = it
            }
        }

    }

    private fun updateCoinsEarnedDisplay(cart: CartResponse) {
        val loyaltyCoinEarned = cart.loyaltyCoinsEarned ?: 0
        // With no coins earned, the method returns early, so coinsEarnedLabel stays "" and
        // coinsEarnedUsdValue stays null.
        if (loyaltyCoinEarned == 0) {
            return
        }

        val df = DecimalFormat("0.##")

        // Coins map to USD at 100 per unit: 250 coins give 2.5, formatted by "0.##" as "2.5".
        val percentage: Float = loyaltyCoinEarned.toFloat() / 100
        coinsEarnedUsdValue.value = df.format(percentage)

        // The repository cart's rate and currency win when its rate is not 0.0
        val exchangeRate: Number =
            if (cartRepository.cartFlow.value.exchangeRate == 0.0) {
                cart.exchangeRate
            } else {
                cartRepository.cartFlow.value.exchangeRate
            } ?: 1

        val currencySymbol: String =
            if (cartRepository.cartFlow.value.exchangeRate == 0.0) {
                cart.currency
            } else {
                cartRepository.cartFlow.value.currency
            } ?: ""

        // With 250 coins and a rate of 7.8, this is 250 / 7.8 / 100 ≈ 0.3205, formatted as "0.32".
        val clsEarnedPercentage: Float =
            ((loyaltyCoinEarned.toFloat()) / exchangeRate.toFloat()) / 100

        val clsCurrencyPart: String = df.format(clsEarnedPercentage)
        val usdPart: String = df.format(percentage)

        // With the values above, the label reads "(<USD currency>2.5 / ≈ <symbol>0.32)".
        coinsEarnedLabel.value = "(${cart.totals?.totalInUsd?.currency}${usdPart}" + " / ≈ ${currencySymbol}${clsCurrencyPart})"

    }

    private fun updateMemberTier(cart: CartResponse) {
        // A cart without a tier leaves every tier field at its previous value.
        val tier = cart.tier ?: return
        val tierLevel = tier.level ?: 0

        val allTiers = configRepository.getMemberTiers()

        // The first configured tier with a higher level counts as the next tier; a missing level
        // counts as 0.
        val nextTier = allTiers.firstOrNull { (it.level ?: 0) > tierLevel }

        // A negative level or no higher tier marks the member as already at the top tier.
        isMaxTier.value = tierLevel < 0 || nextTier == null
        memberTierName.value = tier.name ?: ""

        cart.coinEarnRate?.toDouble()?.takeIf { it > 0 }?.let {
            // The rate is a fraction: 0.05 becomes 5.0 and shows "5%", while 0.025 becomes 2.5 and
            // shows "2.5%". BigDecimal shifting avoids float artefacts such as 2.5000000000000004.
            val value = it.toBigDecimal().movePointRight(2).toDouble()
            coinEarnRatePercent.value = if (value % 1 == 0.0) {
                "${value.toInt()}%"
            } else {
                "$value%"
            }
        }
    }

    private fun setShippingAddress(cart: CartResponse) {
        // Digital-only orders have no shipping address to show, so both shipping fields stay null.
        if (cart.containDigitalProductOnly == true) return

        cart.shippingAddress?.let {
            if (it.serviceAddressType == "sf_express") {
                callRequest({

                    val serviceInfoUrl =
                        it._links?.serviceAddressInfo?.url ?: ""
                    val result = addressRepository.fetchServiceAddress(serviceInfoUrl)

                    result.body()?.apply {

                        this.address = cart.shippingAddress

                        serviceShippingAddress.value = this

                    }
                }, {}, {})
            } else {
                shippingAddress.value = it
            }
        }
    }

    val cartStateFlow: StateFlow<CartResponse>
        get() = _cartState

    /**
     * Without replay, an action emitted while no collector is active is dropped; emit suspends
     * until the init collector has received it.
     */
    private val _uiActions: MutableSharedFlow<OrderDetailsUIAction> = MutableSharedFlow()
    val uiActionFlow: Flow<OrderDetailsUIAction> = _uiActions

    init {

        getCartContent()

        // The collector lives as long as viewModelScope, so actions are handled one at a time in
        // emission order.
        viewModelScope.launch {
            _uiActions.collect {
                when (it) {
                    is OrderDetailsUIAction.OnTaxBottomSheetTapped -> {
                        cartTax.value = it.tax
                    }

                    is OrderDetailsUIAction.OnClickReturnOrder -> {
                        // Reads the cart currently loaded, so a tap before the first fetch finds
                        // no link; an empty link leaves returnLink unchanged.
                        cartStateFlow.value.links?.returnLink?.let {
                            if (it.isNotEmpty()) {
                                returnLink.value = it
                            }
                        }
                    }

                    else -> {}
                }
            }
        }

    }

    /**
     * Launching lets callers that are not coroutines, such as click handlers, emit without
     * suspending.
     */
    fun emitAction(action: OrderDetailsUIAction) {
        viewModelScope.launch {
            _uiActions.emit(action)
        }
    }

    fun getCartContent() {
        // The third callRequest lambda resets the flag, so loading ends whether or not a body was
        // returned.
        loadingState.value = true
        callRequest({

            val response = orderRepository.fetchCartByToken(cartToken)
            response.body()?.let { cartResponse ->
                cartFlow.value = cartResponse

                // Elvis binds looser than +, so without a customer the name falls back to the
                // email text.
                customerName.value = cartResponse.user?.customer?.let {
                    "${it.firstName} ${it.lastName}"
                } ?: "" + cartResponse.email

                buildShipments(cartResponse)

                setShippingAddress(cartResponse)

                setBillingAddress(cartResponse)

                // Sums item quantities; a cart without items shows "0".
                cartResponse.items?.sumOf { it.quantity }.let {
                    itemCount.value = (it ?: 0).toString()
                }

                // Tier and coin labels are filled only for a signed-in user whose cart has a
                // shipping address.
                if (cartResponse.user != null && cartResponse.hasShippingAddress()) {
                    updateMemberTier(cartResponse)
                    updateCoinsEarnedDisplay(cartResponse)
                }
            }

        }, {}, {
            loadingState.value = false
        })
    }

    fun resetReturnLink() {
        // Clearing first means a later tap with the same link changes the state value again, so
        // observers are notified; the cart is then reloaded.
        returnLink.value = ""
        getCartContent()
    }

    companion object {

        val cartTokenKey = object : CreationExtras.Key<String> {}
        val cartResponseKey = object : CreationExtras.Key<CartResponse> {}

        val Factory: ViewModelProvider.Factory = viewModelFactory {

            initializer {
                val kodein = HbxMainApplication.instance.kodein
                val addressRepository: AddressRepository by kodein.instance()
                val cartRepository: CartRepository by kodein.instance()
                val configRepository: ConfigRepository by kodein.instance()
                val orderRepository: OrderRepository by kodein.instance()
                OrderDetailsViewModel(
                    this[cartTokenKey] as String,
                    addressRepository,
                    cartRepository,
                    configRepository,
                    orderRepository,
                )
            }
        }

    }
}
