/*
 * Holds one cart line, a SKU and its quantity, mapped to JSON by Gson.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ShoppingCartItem(
    @SerializedName("sku") var sku: String = "",
    @SerializedName("quantity") var quantity: Int = 0
) : Serializable
