/*
 * Result of a removal: either Success, or Exception carrying an error message.
 */
package com.tallatia.hbstore.data.respoitory

sealed class RemoveWishlistResult {
    data object Success: RemoveWishlistResult()
    data class Exception(val message: String) : RemoveWishlistResult()
}
