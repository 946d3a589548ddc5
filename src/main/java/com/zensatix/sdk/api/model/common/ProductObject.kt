/*
 * Gson model for a product feed block: its type, display text, link, a "more" title and link, and
 * its list of product items.
 */
package com.zensatix.sdk.api.model.common

import com.google.gson.annotations.SerializedName

data class ProductObject(

    @SerializedName("type")
    val type: String,
    @SerializedName("display")
    val display: String,
    @SerializedName("href")
    val href: String,
    @SerializedName("more_title")
    val moreTitle: String,
    @SerializedName("more_href")
    val moreHref: String,
    @SerializedName("items")
    val items: ArrayList<ProductItems>


)
