/*
 * Groups a cart's money amounts, each a Price, mapped by Gson.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin emits a no-arg constructor. Keys missing from the JSON
 * therefore keep a fresh Price(), but an explicit JSON null still stores null.
 */
data class Totals(
    @SerializedName("total")
    var total: Price? = Price(),

    @SerializedName("totalInUsd")
    var totalInUsd: Price? = Price(),

    @SerializedName("original")
    var original: Price? = Price(),

    @SerializedName("discount")
    var discount: Price? = Price(),

    @SerializedName("subtotal")
    var subtotal: Price? = Price(),

    @SerializedName("promotion")
    var promotion: Price? = Price(),

    @SerializedName("taxes")
    var taxes: Price? = Price(),

    @SerializedName("shipping")
    var shipping: Price? = Price()
) : Serializable
