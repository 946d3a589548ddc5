/*
 * Describes one taxonomy term by id, name and slug, with its taxonomy nested as a
 * ZensatixBaseTaxonomy object; Gson fills each from the matching JSON key.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.ZensatixBaseTaxonomy

data class TradingPostTermObject(
        @SerializedName("id")
        var id: String,
        @SerializedName("name")
        var name: String,
        @SerializedName("slug")
        var slug: String,
        @SerializedName("taxonomy")
        var taxonomy: ZensatixBaseTaxonomy

)
