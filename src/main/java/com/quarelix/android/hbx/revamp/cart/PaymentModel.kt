package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import com.quarelix.android.hbx.revamp.product.Price
import java.io.Serializable

/**
 * One payment recorded on a cart or order; every field may be absent.
 */
data class PaymentModel(
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("state")
        var state: String? = null,
        @SerializedName("method")
        var method: CheckoutMethod? = null,
        @SerializedName("amount")
        var amount: Price? = null) : Serializable
