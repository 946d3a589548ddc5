/*
 * Maps a payment method's code and name from JSON. Both stay nullable, so Gson can store null.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PaymentMethodModel(
        @SerializedName("code") val code: String? = "",
        @SerializedName("name") val name: String? = ""
) : Serializable
