/*
 * Models the trading post home page: its tab menu, the offered currencies, and the endpoint set.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.MenuItem
import java.util.ArrayList

/**
 * The JSON key endpoints nests the search, filter and drops data through TradingPostEndpoints.
 */
data class TradingPostHomePageTab(
    @SerializedName("tabs")
    var tabs: ArrayList<MenuItem>,
    @SerializedName("currencies")
    var supportedCurrencies: ArrayList<BasicKeyLabelObject>,
    @SerializedName("endpoints")
    var tradingPostEndpoints: TradingPostEndpoints
)
