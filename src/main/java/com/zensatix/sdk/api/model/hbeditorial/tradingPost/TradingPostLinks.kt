/*
 * Holds the link section of a trading post, with Gson filling each property from the snake_case
 * key in its SerializedName annotation. Brand, categories, collections, source and the calendar
 * link are nullable.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.common.BaseLink
import com.zensatix.sdk.api.model.hbeditorial.Medium

/**
 * Brand and category entries are LinkWithSlug items, highlights are TradingPostHighlights, and
 * featured_image is a Medium, while the other links share BaseLink.
 */
data class TradingPostLinks(
        @SerializedName("self")
        var self: BaseLink,
        @SerializedName("thumbnail")
        var thumbnail: BaseLink,
        @SerializedName("featured_image")
        var featuredImage: Medium,
        @SerializedName("brand")
        var brandList: ArrayList<LinkWithSlug>?,
        @SerializedName("categories")
        var categoryList: ArrayList<LinkWithSlug>?,
        @SerializedName("highlights")
        var highlightsList: ArrayList<TradingPostHighlights>,
        @SerializedName("collections")
        var collections: String?,
        @SerializedName("source")
        var source: String?,
        @SerializedName("in_the_news")
        var inTheNews: BaseLink,
        @SerializedName("bookmark")
        var bookmark: BaseLink,
        @SerializedName("notification")
        var notification: BaseLink,
        @SerializedName("add_to_calendar")
        var addToCalendar: BaseLink?


)
