/*
 * Gson model for a brand section holding its type, display text and href, a more_title/more_href
 * pair mapped to moreTitle and moreHref, and an items list parsed into BrandItems.
 */
package com.zensatix.sdk.api.model.common

import com.google.gson.annotations.SerializedName

data class BrandsObjects(
        @SerializedName("type")
        val type:String,
        @SerializedName("display")
        val display:String,
        @SerializedName("href")
        val href: String,
        @SerializedName("more_title")
        val moreTitle: String,
        @SerializedName("more_href")
        val moreHref:String,

        @SerializedName("items")
        val items:ArrayList<BrandItems>
)
