/*
 * Parses a list of CheckoutMethod entries from the methods key while extending ErrorResponse. The
 * list is empty when the key is absent.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.google.gson.annotations.SerializedName

data class PaymentMethodResponse(
        @SerializedName("methods") val methods: ArrayList<CheckoutMethod> = arrayListOf()

): ErrorResponse()
