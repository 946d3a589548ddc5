/*
 * Three outcomes of a cart request: a parsed cart, an HTTP code with messages, or an exception
 * message.
 */
package com.tallatia.hbstore.data.respoitory

import com.quarelix.android.hbx.revamp.cart.CartResponse

sealed class CartResult {
    data class Success(val cartResponse: CartResponse) : CartResult()
    data class Fail(val code: Int, val errors: List<String>) : CartResult()
    data class Exception(val message: String) : CartResult()
}
