/*
 * Gson maps the JSON keys of an external payment callback onto these nullable fields. Any key
 * missing from the payload leaves its field null.
 */
package com.tallatia.hbstore.pages.bag.model

import com.google.gson.annotations.SerializedName

data class ExternalPaymentCallbackObj(
    @SerializedName("method")
    var method: String? = null,
    @SerializedName("paymentStatus")
    var paymentStatus: String? = null,
    @SerializedName("email")
    var email: String? = null,
    @SerializedName("orderNumber")
    var orderNumber: String? = null,
    @SerializedName("message")
    var message: String? = null,
)
