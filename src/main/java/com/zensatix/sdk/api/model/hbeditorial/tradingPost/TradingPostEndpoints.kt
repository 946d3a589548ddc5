/*
 * Groups the search URL, the filter sets and the drops endpoint that a trading post screen reads
 * from JSON.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName

/**
 * Product and drop filters share one type; the Kotlin names differ from the JSON keys, which the
 * annotations keep fixed.
 */
data class TradingPostEndpoints(
                @SerializedName("search")
                var searchUrl: String,
                @SerializedName("product_filters")
                var tradingPostProductFilters: TradingPostFilters,
                @SerializedName("drop_filters")
                var tradingPostDropFilters: TradingPostFilters,
                @SerializedName("drops")
                var tradingPostDropsEndpoint: TradingPostDropsEndpoint)
