/*
 * Keeps the order history state for Compose and routes screen actions. Refresh and paging load
 * pages through OrderRepository, a guest enquiry looks up one order, and every other action is
 * passed on through uiActions. A member's orders accumulate in orders page by page, and page 1
 * replaces the list. currentPage and hasNextPage decide whether another page may be requested,
 * while pageLoading keeps two loads from overlapping. Failures of either request end in
 * alertMessage, using the server's error text when it can be read.
 */
package com.tallatia.hbstore.pages.morePage

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.OrderRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.morePage.models.OrderHistoryUIAction
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.OrderEnquiryRequest
import com.zensatix.store.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import retrofit2.Response

/**
 * Order history: a signed-in member's orders, page by page, or for a guest the enquiry form that
 * finds one order by its email and order number. Row taps, tracking links, invoices and the login
 * request go out through uiActions to the screen that hosts it.
 */
class OrderHistoryViewModel(
    private val orderRepository: OrderRepository,
    private val userConfigHelper: UserConfigHelper,
    private val apiClient: HBXNewApiClient,
) : BaseViewModel() {

    /**
     * No replay: an action emitted while nothing collects uiActions is not delivered later.
     */
    private val _uiActions = MutableSharedFlow<OrderHistoryUIAction>()
    val uiActions: Flow<OrderHistoryUIAction> = _uiActions

    val orders = mutableStateListOf<CartResponse>()
    val isRefreshing: MutableState<Boolean> = mutableStateOf(false)
    val isEmpty: MutableState<Boolean> = mutableStateOf(false)
    val hasNextPage: MutableState<Boolean> = mutableStateOf(false)
    /** True for a signed-in member (the order list), false for a guest (the enquiry form). */
    val showOrderList: MutableState<Boolean> = mutableStateOf(userConfigHelper.hasJwt())
    val alertMessage: MutableState<String> = mutableStateOf("")
    val enquiryEmail: MutableState<String> = mutableStateOf("")
    val enquiryOrderNumber: MutableState<String> = mutableStateOf("")
    val isLoading: LiveData<Boolean> get() = loadingState

    private val orderLiveData = MutableLiveData<CartResponse>()
    fun orderResponse(): LiveData<CartResponse> = orderLiveData

    /**
     * The last page loaded; 0 before the first answer.
     */
    private var currentPage = 0
    private var pageLoading = false

    init {
        // A guest starts with the enquiry form and no request.
        if (showOrderList.value) loadPage(1)
    }

    fun onAction(action: OrderHistoryUIAction) {
        // A next-page request is ignored once hasNextPage is false, and the enquiry fields are
        // trimmed before fetchOrder.
        when (action) {
            is OrderHistoryUIAction.OnPullToRefresh -> refreshOrders()
            is OrderHistoryUIAction.OnLoadNextPage -> if (hasNextPage.value) loadPage(currentPage + 1)
            is OrderHistoryUIAction.OnQueryOrder -> fetchOrder(enquiryEmail.value.trim(), enquiryOrderNumber.value.trim())
            else -> viewModelScope.launch { _uiActions.emit(action) }
        }
    }

    /** Starts the list again from its first page (after a login, or a pull to refresh). */
    fun refreshOrders() {
        // Rechecks sign-in, so after a login the list replaces the enquiry form, and without a
        // login a refresh loads nothing.
        showOrderList.value = userConfigHelper.hasJwt()
        if (!showOrderList.value) return
        isRefreshing.value = true
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        // While a request is in flight, this call does nothing. The flag is cleared in onFinished
        // whether the request succeeded or failed.
        if (pageLoading) return
        pageLoading = true
        // The progress dialog is asked for only on a first load that is not a pull to refresh,
        // since a refresh already sets isRefreshing.
        callRequest(
            task = {
                val response = orderRepository.fetchOrderHistory(page)
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // Page 1 replaces the list, so a refresh does not duplicate orders.
                    if (page == 1) orders.clear()
                    orders.addAll(body.orders)
                    // An answer without a positive page number keeps the requested page. Page 2 of
                    // totalPages 3 leaves hasNextPage true, and page 3 of 3 turns it false.
                    currentPage = body.currentPage.takeIf { it > 0 } ?: page
                    hasNextPage.value = currentPage < body.totalPages
                    // Only an empty first page sets isEmpty true, because later pages add to a
                    // list that already has orders.
                    isEmpty.value = orders.isEmpty()
                } else {
                    hasNextPage.value = false
                    alertMessage.value = errorMessageOf(response)
                }
            },
            onError = {
                hasNextPage.value = false
                alertMessage.value = it.message ?: ""
            },
            onFinished = {
                pageLoading = false
                isRefreshing.value = false
            },
            shouldShowProgressDialog = page == 1 && !isRefreshing.value
        )
    }

    /**
     * Guest enquiry: both fields must be filled and the email well formed; the order found is
     * opened like a tapped row, a wrong pair shows the answer's error.
     */
    fun fetchOrder(email: String, orderNumber: String) {
        if (email.isEmpty() || orderNumber.isEmpty() || !EMAIL.matches(email)) {
            alertMessage.value = HbxMainApplication.appContext.getString(R.string.enter_order_entry)
            return
        }
        val request = OrderEnquiryRequest().apply {
            this.email = email
            this.orderNumber = orderNumber
        }
        callRequest(
            task = {
                val response = orderRepository.submitOrderEnquiry(request)
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    // Posted as well as emitted, so observers of orderResponse and collectors of
                    // uiActions both receive the order.
                    orderLiveData.postValue(body)
                    _uiActions.emit(OrderHistoryUIAction.OnClickRow(body))
                } else {
                    alertMessage.value = errorMessageOf(response)
                }
            },
            onError = { alertMessage.value = it.message ?: "" }
        )
    }

    private fun errorMessageOf(response: Response<*>): String {
        val message = try {
            // Any exception while converting the error body gives null, which falls back to the
            // status code.
            response.errorBody()?.let { apiClient.getResponseConverter(ErrorResponse::class.java).convert(it)?.errorMessage }
        } catch (e: Exception) {
            null
        }
        // A 500 whose body has no readable message yields "Error 500".
        return if (message.isNullOrEmpty()) "Error ${response.code()}" else message
    }

    companion object {
        private val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // Dependencies are resolved from the application's Kodein container when the
                // factory creates the model.
                val kodein = HbxMainApplication.instance.kodein
                val orderRepository: OrderRepository by kodein.instance()
                val userConfigHelper: UserConfigHelper by kodein.instance()
                val apiClient: HBXNewApiClient by kodein.instance()
                OrderHistoryViewModel(orderRepository, userConfigHelper, apiClient)
            }
        }
    }
}
