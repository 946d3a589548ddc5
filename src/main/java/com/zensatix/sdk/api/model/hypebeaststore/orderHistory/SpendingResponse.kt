/*
 * Holds a spending summary read by Gson: an order count, a start and end date kept as raw strings,
 * and a total as a Price.
 */
package com.zensatix.sdk.api.model.hypebeaststore.orderHistory

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter defaults to null, so keys missing from the JSON leave their fields null.
 */
data class SpendingResponse(

        @SerializedName("orderCount")
        var orderCount: Int? = null,

        @SerializedName("startDate")
        var startDate: String? = null,

        @SerializedName("endDate")
        var endDate: String? = null,

        @SerializedName("spendingTotal")
        var spendingTotal: Price? = null
) : Serializable
