/*
 * Wraps the filter_options list that Gson fills for product or drop filters.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class TradingPostFilters(
        @SerializedName("filter_options")
        var filterOptions: ArrayList<FilterOption>)
