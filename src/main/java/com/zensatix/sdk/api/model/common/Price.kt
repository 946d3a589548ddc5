/*
 * Gson model for a price whose amount is an Int, so a JSON amount like 12.5 fails to parse, while
 * the other three fields stay plain strings.
 */
package com.zensatix.sdk.api.model.common

import com.google.gson.annotations.SerializedName

data class Price(
        @SerializedName("amount")
        val amount: Int,
        @SerializedName("currency")
        val currency: String,
        @SerializedName("display")
        val display: String,
        @SerializedName("fractionDisplay")
        val fractionDisplay: String

)
