/*
 * Holds one tax line of a cart, mapped from JSON by Gson; code and type are private, so only name,
 * help and amount can be read.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * amount is Price(0) rather than null when no value is passed.
 */
data class CartTax(
    @SerializedName("name")
    val name: String? = null,

    @SerializedName("code")
    private val code: String? = null,

    @SerializedName("type")
    private val type: String? = null,

    @SerializedName("help")
    val help: String? = null,

    @SerializedName("amount")
    val amount: Price? = Price(0)
) : Serializable
