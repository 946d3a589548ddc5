/*
 * Groups the link strings and filter option lists of a product listing page; the filter lists are
 * var, so callers can replace them after parsing, while the other properties are val.
 */
package com.quarelix.android.hbx.revamp.products

import com.quarelix.android.hbx.meta.Link
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The last two properties lack SerializedName, so Gson keys them by its field naming policy; since
 * every parameter has a default, absent keys keep null or false.
 */
data class ProductListLinkSet(
        @SerializedName("self") val self : String? = null,
        @SerializedName("first") val first : String? = null,
        @SerializedName("last") val last : String? = null,
        @SerializedName("conditionNotices") val conditionNotices : Link? = null,
        @SerializedName("sorting") val sortingOptions : ArrayList<LinkContainer>? = null,
        @SerializedName("brands") var brands : ArrayList<LinkContainer>? = null,
        @SerializedName("categories") var categories : ArrayList<LinkContainer>? = null,
        @SerializedName("color") var color : ArrayList<LinkContainer>? = null,
        @SerializedName("sizeGroup") val sizeGroup : SizeGroup? = null,
        @SerializedName("discounts") var discounts : ArrayList<LinkContainer>? = null,
        @SerializedName("prices") var prices : ArrayList<LinkContainer>? = null,
        @SerializedName("condition") var condition : ArrayList<LinkContainer>? = null,
        @SerializedName("selectedPriceRange") var selectedPriceRange : ArrayList<LinkContainer>? = null,
        var size : ArrayList<LinkContainer>? = null,
        var shouldDisplayMultiSize : Boolean? = false
) : Serializable{

}
