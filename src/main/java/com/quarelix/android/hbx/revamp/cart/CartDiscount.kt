/*
 * Serializable Gson model for a cart discount with origin code, name and a Price amount that
 * defaults to an empty Price.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CartDiscount(
        @SerializedName("originCode") val originCode: String? = null,
        @SerializedName("name") val name: String? = null,
        @SerializedName("isNeutral") private val isNeutral: Boolean? = null,
        @SerializedName("amount") val amount: Price? = Price()
) : Serializable
