package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import com.quarelix.android.hbx.revamp.product.Price
import java.io.Serializable

/**
 * The part of one cart item that travels in a shipment; itemId is the id of that cart item.
 */
data class ShipmentUnit(
        @SerializedName("itemId")
        var itemId: Int? = null,
        @SerializedName("quantity")
        var quantity: Int? = null,
        @SerializedName("total")
        var total: Price? = null,
        @SerializedName("originalTotal")
        var originalTotal: Price? = null) : Serializable
