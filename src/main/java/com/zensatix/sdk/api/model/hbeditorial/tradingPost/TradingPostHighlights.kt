/*
 * Describes one highlighted trading post entry with its link, label, slug and thumbnail image.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.Medium

/**
 * The JSON key thumbnail fills the property img, and all four fields are non-null types.
 */
data class TradingPostHighlights(
                @SerializedName("href")
                var href: String,
                @SerializedName("name")
                var name: String,
                @SerializedName("slug")
                var slug: String,
                @SerializedName("thumbnail")
                var img: Medium)
