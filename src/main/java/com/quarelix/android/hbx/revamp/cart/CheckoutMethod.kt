/*
 * Describes one checkout method, mapped by Gson: its code, display name, integration data and
 * transaction amount. code and name default to empty strings, and only name can be changed.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CheckoutMethod(
    @SerializedName("code")
    val code: String? = "",
    @SerializedName("name")
    var name: String? = "",
    @SerializedName("integrationData")
    val integrationData: IntegrationData? = null,
    @SerializedName("transactionAmount")
    val transactionAmount: Price? = null
) : Serializable
