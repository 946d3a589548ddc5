/*
 * Wraps the JSON "navigation" array as a list of DropsNavigationItem, declared with a non-null
 * type.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class TradingPostDropsEndpoint(
                                @SerializedName("navigation")
                                var navigation : ArrayList<DropsNavigationItem>)
