/*
 * Pairs the searched keyword with its drops, which are null when the JSON has no drops key.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

data class  TradingPostSearchResponse(
        @SerializedName("keyword")
        var keyword: String,
        @SerializedName("drops")
        var drops: TradingPostDropsBaseObject?
)
