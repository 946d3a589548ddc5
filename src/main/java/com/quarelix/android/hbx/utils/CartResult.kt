package com.quarelix.android.hbx.utils

import com.quarelix.android.hbx.revamp.cart.CartResponse

/**
 * Outcome of a cart request: a body, an HTTP code with server errors, or a message.
 */
sealed class CartResult {
    data class Success(val cartResponse: CartResponse): CartResult()
    data class Fail(val code:Int, val errors: List<String>): CartResult()
    data class Exception(val message:String): CartResult()
}
