/*
 * Pairs a key string with a display label, both read from same-named JSON keys.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

data class BasicKeyLabelObject(
        @SerializedName("key")
        var key: String,

        @SerializedName("label")
        var label: String
)
