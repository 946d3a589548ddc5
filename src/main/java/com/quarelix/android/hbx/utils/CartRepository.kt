/*
 * Turns each cart API call into a CartResult instead of a raw Retrofit response or thrown
 * exception. Every public method passes its call to makeApiCall, which runs it and hands the
 * response to toCartResult. Successful bodies are also kept in cachedCart.
 */
package com.quarelix.android.hbx.utils

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartBag
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import retrofit2.Response

class CartRepository(private val apiClient: HBXNewApiClient) {

    private var cachedCart: CartResponse = CartResponse()

    /**
     * Converts the error body back into a CartResponse with the client's converter and returns its
     * errors; a null result or any conversion exception gives null.
     */
    private fun parseErrorBody(response: Response<CartResponse>): List<String>?{
        try {
            val converter = apiClient.getConverter(CartResponse::class.java)
            val errorResponse = converter.convert(response.errorBody()) as CartResponse?
            errorResponse ?: return null
            return errorResponse.errors
        } catch (e:Exception) {
            return null
        }
    }

    // Any exception thrown by the call or the mapping ends up as CartResult.Exception
    private suspend fun makeApiCall(apiCall: suspend ()-> Response<CartResponse>): CartResult {
        return try {
            toCartResult(apiCall())
        } catch (e:Exception) {
            CartResult.Exception(e.message ?: "")
        }
    }

    private fun toCartResult(response: Response<CartResponse>): CartResult {
        // Success needs both a successful status and no error body; a missing body is reported as
        // Exception with an empty message.
        if (response.isSuccessful && response.errorBody() == null) {
            val body = response.body()
            body ?: return CartResult.Exception("")
            cachedCart = body
            return CartResult.Success(body)
        }

        // Other responses become Fail with the HTTP code, e.g. a 400 with parsed errors gives
        // Fail(400, errors), or Exception("") when the errors cannot be read.
        val errors = parseErrorBody(response) ?: return CartResult.Exception("")
        return CartResult.Fail(response.code(), errors)
    }

    suspend fun getCartFromServer(): CartResult =  makeApiCall {
        apiClient.getCart()
    }

    suspend fun postCartSetting(cartRequest: ShoppingCartBag): CartResult = makeApiCall {
        apiClient.postCartSetting(cartRequest)
    }

    suspend fun putCartSetting(setting:ShoppingCartSetting): CartResult = makeApiCall {
        apiClient.putCartSetting(setting)
    }

    suspend fun removeShippingAddress(): CartResult = makeApiCall {
        apiClient.removeShippingAddress()
    }

    suspend fun updateCartItem(item:ShoppingCartItem): CartResult = makeApiCall {
        apiClient.updateCartItem(item)
    }

}
