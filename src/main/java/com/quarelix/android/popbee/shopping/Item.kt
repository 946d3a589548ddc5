/*
 * Models one shopping entry parsed from JSON under each field's SerializedName key. It ties
 * together prices (Price), links (Links), embedded media (Embedded) and optional vendor data
 * (VendorDetails). Most reference fields are lateinit, and equals, hashCode and toString read
 * every one of them. Parsing must therefore have set each of those fields first, because reading
 * an unset lateinit field throws. Only salesPrice and vendorDetails may stay null.
 */
package com.quarelix.android.popbee.shopping

import com.quarelix.android.popbee.widget.WidgetEnumType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The equality methods below never call into WidgetEnumType, so anything held by that parent plays
 * no part in equality or hashing.
 */
class Item() : WidgetEnumType(), Serializable {
    /**
     * Kept as the raw string from "dsdate". Nothing here parses it into a date type.
     */
    @SerializedName("dsdate")
    private lateinit var date: String
    @SerializedName("blog_id")
    private var blogId: Int = 0
    @SerializedName("_links")
    private lateinit var links: Links
    @SerializedName("listed_price")
    private lateinit var listedPrice: Price
    @SerializedName("product_price")
    private lateinit var productPrice: Price
    @SerializedName("title")
    private lateinit var title: String
    @SerializedName("is_sales")
    private var isSales: Boolean = false
    /**
     * Arrives as a string and is compared as text, so "10" and "010" count as different.
     */
    @SerializedName("pageviews")
    private lateinit var pageviews: String
    @SerializedName("_embedded")
    private lateinit var embedded: Embedded
    /**
     * Nullable, unlike the other Price fields. isSales is stored on its own and is never checked
     * against this value.
     */
    @SerializedName("sales_price")
    private var salesPrice: Price? = null
    @SerializedName("post_type")
    private lateinit var postType: String
    @SerializedName("vendor_details")
    private var vendorDetails: VendorDetails? = null
    @SerializedName("id")
    private var id: Int = 0
    @SerializedName("slug")
    private lateinit var slug: String
    @SerializedName("is_featured")
    private var isFeatured: Boolean = false
    @SerializedName("is_bookmark")
    private var isBookmark: Boolean = false

    /**
     * Checks every field in declaration order and stops at the first mismatch. Nested objects use
     * their own field-by-field equals, so two items match only when the whole tree matches.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is Item)
            return false
        if (this.date != other.date)
            return false
        if (this.blogId != other.blogId)
            return false
        if (this.links != other.links)
            return false
        if (this.listedPrice != other.listedPrice)
            return false
        if (this.productPrice != other.productPrice)
            return false
        if (this.title != other.title)
            return false
        if (this.isSales != other.isSales)
            return false
        if (this.pageviews != other.pageviews)
            return false
        if (this.embedded != other.embedded)
            return false
        if (this.salesPrice != other.salesPrice)
            return false
        if (this.postType != other.postType)
            return false
        if (this.vendorDetails != other.vendorDetails)
            return false
        if (this.id != other.id)
            return false
        if (this.slug != other.slug)
            return false
        if (this.isFeatured != other.isFeatured)
            return false
        return if (this.isBookmark != other.isBookmark) false else true
    }

    /**
     * Folds each field into result by multiplying by 31 and adding its hash, in the same order
     * that equals checks them. A boolean adds 1231 for true and 1237 for false, and a null
     * salesPrice or vendorDetails adds 0.
     */
    override fun hashCode(): Int {
        var result: Int = this.date.hashCode()
        result = result * 31 + this.blogId.hashCode()
        result = result * 31 + this.links.hashCode()
        result = result * 31 + this.listedPrice.hashCode()
        result = result * 31 + this.productPrice.hashCode()
        result = result * 31 + this.title.hashCode()
        result = result * 31 + this.isSales.hashCode()
        result = result * 31 + this.pageviews.hashCode()
        result = result * 31 + this.embedded.hashCode()
        result = result * 31 + (this.salesPrice?.hashCode() ?: 0)
        result = result * 31 + this.postType.hashCode()
        result = result * 31 + (this.vendorDetails?.hashCode() ?: 0)
        result = result * 31 + this.id.hashCode()
        result = result * 31 + this.slug.hashCode()
        result = result * 31 + this.isFeatured.hashCode()
        result = result * 31 + this.isBookmark.hashCode()
        return result
    }

    override fun toString(): String {
        return "Item(date=$date, blogId=$blogId, links=$links, listedPrice=$listedPrice" +
                ", productPrice=$productPrice, title=$title, isSales=$isSales, pageviews=$pageviews" +
                ", embedded=$embedded, salesPrice=$salesPrice, postType=$postType" +
                ", vendorDetails=$vendorDetails, id=$id, slug=$slug, isFeatured=$isFeatured" +
                ", isBookmark=$isBookmark)"
    }

}
