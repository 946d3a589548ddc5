/*
 * Gson model of an external payment callback; each field maps to the JSON key of the same name and
 * stays null when that key is absent.
 */
package com.quarelix.android.hbx.bag.models

import com.google.gson.annotations.SerializedName

data class ExternalPaymentCallbackObj(
    @SerializedName("method")
    val method: String? = null,
    @SerializedName("paymentStatus")
    val paymentStatus: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("orderNumber")
    val orderNumber: String? = null,
    @SerializedName("message")
    val message: String? = null,
)
