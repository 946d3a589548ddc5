/*
 * Wraps the cart network calls and keeps the latest cart in a state flow. Most calls go through
 * executeApiCall, which turns a thrown exception into CartResult.Exception and passes the response
 * to handleResponse. On success, handleResponse publishes the body and copies its token into both
 * the API client and the user config. confirmCart, getRecommendations, getLatestCartList,
 * getPaymentMethods and getShippingMethods call the client directly, so they never touch cartFlow
 * or the token.
 */
package com.tallatia.hbstore.data.respoitory

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ConfirmCartRequest
import com.quarelix.android.hbx.revamp.cart.PaymentMethodResponse
import com.quarelix.android.hbx.revamp.cart.ShippingMethodResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartBag
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.revamp.products.RecommendationResponse
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.store.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import retrofit2.Response
import timber.log.Timber

class CartRepository(private val apiClient: HBXNewApiClient, private val userConfigHelper: UserConfigHelper) {
    /**
     * Starts with an empty CartResponse so collectors always have a value; only handleResponse and
     * resetCart replace it.
     */
    private val mutableCartFlow = MutableStateFlow(CartResponse())
    val cartFlow = mutableCartFlow.asStateFlow()
    var isPending = false
    /**
     * Reads the stored token on each access, not the client's copy, and falls back to an empty
     * string when none is saved.
     */
    val token: String
        get() = userConfigHelper.getCartTokenValue() ?: ""

    // Reads the error list from the error body; null when it cannot be parsed.
    private fun parseErrorBody(errorResponse: Response<CartResponse>): List<String>? {
        return try {
            val parser =
                apiClient.getResponseConverter(CartResponse::class.java)
            // A null error list yields null, as does any exception thrown while converting.
            parser.convert(errorResponse.errorBody())?.getErrorList()
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun executeApiCall(apiCall: suspend () -> Response<CartResponse>): CartResult {
        return try {
            // Network or parse exceptions become a result here instead of escaping the coroutine.
            handleResponse(apiCall())
        } catch (e: Exception) {
            CartResult.Exception(e.message ?: "")
        }
    }

    // On success stores the cart token and country code and publishes the cart.
    private fun handleResponse(response: Response<CartResponse>): CartResult {
        // A successful status alone is not enough: a response that also carries an error body goes
        // to the failure branch.
        return if (response.isSuccessful && response.errorBody() == null) {
            response.body()?.let {
                // A null tokenValue is stored on the client as an empty string but passed
                // unchanged to setCartTokenValue.
                apiClient.cartToken = it.tokenValue.orEmpty()
                userConfigHelper.setCountryCode(it.countryCode)
                userConfigHelper.setCartTokenValue(it.tokenValue)
                mutableCartFlow.value = it
                Timber.d("CartRepository - from api - cartFlow token is ${cartFlow.value.tokenValue}")
                CartResult.Success(it)
            } ?: CartResult.Exception("")
        } else {
            // Parsed server errors are checked before the 998 code, so a 998 response whose body
            // parses still reports the server's messages.
            parseErrorBody(response)?.let {
                CartResult.Fail(response.code(), it)
            } ?: if (response.code() == 998) {
                // 998 marks a connection failure
                val errorMessage =
                    HbxMainApplication.instance.getString(R.string.connection_error)
                CartResult.Fail(response.code(), listOf(errorMessage))
            } else {
                CartResult.Exception("")
            }
        }
    }

    suspend fun confirmCart(request: ConfirmCartRequest): Response<CartResponse> {
        return apiClient.confirmCart(request)
    }

    suspend fun createNewCart(cartSetting: ShoppingCartSetting) =
        executeApiCall { apiClient.createCart(cartSetting) }


    suspend fun getRecommendations(): Response<RecommendationResponse> {
        return apiClient.fetchBagRecommendations()
    }

    suspend fun getCartFromServer(): CartResult {
        return executeApiCall {
            // Restore a saved non-empty token when the client has none
            if (apiClient.cartToken.isEmpty()) {
                // When neither the client nor storage has a non-empty token, the labelled return
                // skips the assignment and fetches with the client's empty token.
                apiClient.cartToken = userConfigHelper.getCartTokenValue()?.takeIf { it.isNotEmpty() }
                    ?: return@executeApiCall apiClient.fetchCartContent()
            }
            apiClient.fetchCartContent()
        }
    }

    suspend fun getCartSummary(token: String) = executeApiCall { apiClient.fetchCartSummary(token) }

    suspend fun getLatestCartList(): List<CartResponse> {
        // Errors are dropped: an unsuccessful response or a missing orders list gives an empty
        // list.
        return apiClient.fetchLatestOrders().body()?.orders ?: emptyList()
    }

    suspend fun getPaymentMethods(glance: Int?): Response<PaymentMethodResponse> {
        return apiClient.fetchPaymentMethods(glance)
    }

    suspend fun getShippingMethods()  = apiClient.fetchShippingMethods()

    suspend fun postCartSetting(cartRequest: ShoppingCartBag) =
        executeApiCall { apiClient.updateCartContent(cartRequest) }

    suspend fun putCartSetting(setting: ShoppingCartSetting) =
        executeApiCall { apiClient.updateShoppingSetting(setting) }

    suspend fun removeShippingAddress() = executeApiCall { apiClient.removeCartShippingAddress() }

    fun resetCart() {
        // All three token holders are cleared together, so getCartFromServer cannot restore the
        // old token from storage.
        mutableCartFlow.value = CartResponse()
        apiClient.cartToken = ""
        userConfigHelper.setCartTokenValue("")
        Timber.d("CartRepository - reset - cartFlow token is ${cartFlow.value.tokenValue}")
    }

    suspend fun updateCartItem(item: ShoppingCartItem) =
        executeApiCall {  apiClient.updateCartItem(item) }

    suspend fun validateCart() = executeApiCall { apiClient.validateCart() }
}

fun CartResult.isConnectionError(): Boolean {
   return this is CartResult.Fail && this.code == 998
}

/**
 * An Exception result never counts here, even if its cause was an authorization problem.
 */
fun CartResult.isUnauthorized(): Boolean {
   return this is CartResult.Fail && this.code == 401
}
