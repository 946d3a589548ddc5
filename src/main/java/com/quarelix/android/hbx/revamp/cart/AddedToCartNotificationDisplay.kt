/*
 * Serializable Gson model pairing an added-to-cart item with its quantity, both null when missing.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AddedToCartNotificationDisplay(
    @SerializedName("quantity")
    val quantity: Int? = null,

    @SerializedName("item")
    val item: AddToCartNotificationItem? = null) : Serializable
