/*
 * Gives an href together with the DropParams year, month and day that go with it.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

data class Endpoint(
        @SerializedName("href") var href: String,
        @SerializedName("params") var params: DropParams
)
