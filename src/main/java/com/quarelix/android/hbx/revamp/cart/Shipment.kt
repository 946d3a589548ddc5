package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.common.BaseLink
import java.io.Serializable

/**
 * One shipment of a cart or order. state is the server's state code ("shipped" once sent), and
 * status/statusText are what the screens show.
 */
data class Shipment(
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("state")
        var state: String? = null,
        @SerializedName("status")
        var status: String? = null,
        @SerializedName("statusText")
        var statusText: String? = null,
        @SerializedName("method")
        var method: CheckoutMethod? = null,
        @SerializedName("updatedAt")
        var updatedAt: String? = null,
        @SerializedName("shippingDetails")
        var shippingDetails: String? = null,
        @SerializedName("trackingNumber")
        var trackingNumber: String? = null,
        @SerializedName("trackingLink")
        var trackingLink: BaseLink? = null,
        @SerializedName("units")
        var units: List<ShipmentUnit>? = null) : Serializable
