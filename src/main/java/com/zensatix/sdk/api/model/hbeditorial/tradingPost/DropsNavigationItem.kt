/*
 * Describes one navigation entry by key, label and type, plus the Endpoint it points to.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

data class DropsNavigationItem(
        @SerializedName("key") var key: String,
        @SerializedName("label") var label: String,
        @SerializedName("type") var type: String,
        @SerializedName("endpoint") var endpoint: Endpoint
)
