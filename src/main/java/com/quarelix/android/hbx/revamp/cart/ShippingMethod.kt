package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import com.quarelix.android.hbx.revamp.product.Price
import java.io.Serializable

/**
 * One shipping method offered for a cart or product: the method (code and name), its fee and
 * the estimated delivery date as an ISO 8601 string, null when there is no estimate.
 */
data class ShippingMethod(
        @SerializedName("method")
        var method: CheckoutMethod = CheckoutMethod(),
        @SerializedName("fee")
        var fee: Price = Price(),
        @SerializedName("estimationDate")
        var estimationDate: String? = null) : Serializable
