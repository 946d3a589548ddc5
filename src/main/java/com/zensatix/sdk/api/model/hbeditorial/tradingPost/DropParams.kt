/*
 * Carries year, month and day as strings from JSON; no date parsing or range check happens here.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

data class DropParams(
        @SerializedName("year") var year: String,
        @SerializedName("month") var month: String,
        @SerializedName("day") var day: String
)
