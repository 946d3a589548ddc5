/*
 * Serializable Gson model for one cart breakdown line with a code, text content and a Price
 * amount.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * name is private, yet it still takes part in the generated equals, hashCode and toString.
 */
data class CartBreakDowns(
        @SerializedName("name") private val name: String? = null,
        @SerializedName("code") val code: String? = null,
        @SerializedName("content") val content: String? = null,
        @SerializedName("amount") val amount: Price? = Price()
) : Serializable
