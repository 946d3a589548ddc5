/*
 * Holds one trading post item as read from JSON through Gson, with each field bound to its JSON
 * key by SerializedName. The three price maps are keyed by string, and their getters pick one
 * entry with a USD fallback. Highlights and products nest the same type, so a single parse can
 * fill a tree of items. The class also builds the logging and share objects from its id, title,
 * post type and links.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.quarelix.android.common.articles.models.ArticleShareRequest
import com.quarelix.android.zensatix.drop.responses.models.DropProductPrice
import com.quarelix.android.zensatix.drop.responses.models.DropProductReleaseDate
import com.quarelix.android.zensatix.drop.responses.models.DropWhereToBuy
import com.quarelix.android.zensatix.logging.ArticleLoggingObject
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.ZensatixBaseTaxonomy
import com.zensatix.sdk.api.model.hbeditorial.Medium

/**
 * The expected release year is read from either "expected_relsase_year" or
 * "expected_release_year", because the alternate list lets Gson accept both keys.
 */
data class TradingPostData(
    @SerializedName("id") var id: Long,
    @SerializedName("blog_id") var blogId: Int,
    @SerializedName("slug") var slug: String,
    @SerializedName("title") var title: String?,
    @SerializedName("name") var name: String?,
    @SerializedName("post_type") var postType: String,
    @SerializedName("date") var date: String,
    @SerializedName("drop_price") var dropPrice: DropProductPrice?,
    @SerializedName("release_date") var releaseDate: DropProductReleaseDate?,
    @SerializedName("expected_release_date") var expectedReleaseDate: String?,
    @SerializedName("is_sticky") var isSticky: Boolean?,
    @SerializedName("expected_release_month") var expectedReleaseMonth: String?,
    @SerializedName(value = "expected_relsase_year", alternate = ["expected_release_year"]) var expectedReleaseYear: String?,
    @SerializedName("_links") var links: TradingPostLinks,
    @SerializedName("image_credits") var imageCredit: String?,
    @SerializedName("_embedded") var embedPayload: TradingPostEmbedPayload,
    @SerializedName("pageviews") var pageViews: String,
    @SerializedName("is_featured") var isFeatured: Boolean?,
    @SerializedName("is_sales") var isSales: Boolean?,
    @SerializedName("vendor_details") var vendorDetails: TradingPostVendorDetails?,
    @SerializedName("product_price") var productPrice: HashMap<String, TradingPostPrice>?,
    @SerializedName("sales_price") var salesPrice: HashMap<String, TradingPostPrice>?,
    @SerializedName("listed_price") var listedPrice: HashMap<String, TradingPostPrice>?,
    @SerializedName("color") var color: String?,
    @SerializedName("style_code") var styleCode: String?,
    @SerializedName("where_to_buy") var whereToBuy: DropWhereToBuy?,
    @SerializedName("description") var description: String?,
    @SerializedName("presented_by") var presentedBy: String?,
    @SerializedName("timestamp") var timestamp: String?,
    @SerializedName("images") var images: ArrayList<Medium>?,
    @SerializedName("banner_image") var bannerImage: Medium?,
    @SerializedName("banner-type") var bannerType: String?,
    @SerializedName("active") var isActive: Boolean?,
    @SerializedName("highlights") var highlights: ArrayList<TradingPostData>?,
    @SerializedName("products") var products: ArrayList<TradingPostData>?,
    @SerializedName("taxonomy") var taxonomy: ZensatixBaseTaxonomy?,
    @SerializedName("description_html") var descriptionHtml: String?) {

    // The getter always returns false, whatever the fields hold.
    val isVisible: Boolean
        get() = false

    // This uses the entry for key if there is one, otherwise the "USD" entry, otherwise null. The
    // result is also null when the map itself is null. For example, with a map holding only USD,
    // asking for "EUR" gives the USD price.
    fun getListedPrice(key: String): TradingPostPrice? {
        return listedPrice?.get(key) ?: listedPrice?.get("USD")
    }

    // This follows the same lookup as getListedPrice, using the product price map.
    fun getProductPrice(key: String): TradingPostPrice? {
        return productPrice?.get(key) ?: productPrice?.get("USD")
    }

    // This follows the same lookup as getListedPrice, using the sales price map.
    fun getSalesPrice(key: String): TradingPostPrice? {
        return salesPrice?.get(key) ?: salesPrice?.get("USD")
    }

    // Category names are joined with commas, such as "a,b". The category value is null if the list
    // is null or empty, so it is never an empty string. Only the first brand's name is passed.
    fun createLoggingObject(): ArticleLoggingObject {
        return ArticleLoggingObject(
            title,
            links.self.url,
            id.toString(),
            null,
            postType,
            blogId.toString(),
            links.categoryList?.takeIf { it.isNotEmpty() }?.joinToString(",") { linkWithSlug -> linkWithSlug.name },
            null,
            null,
            links.brandList?.firstOrNull()?.name,
            null)
    }

    // The share request carries the title, the self link URL, the id as text and the post type.
    fun createShareRequest(): ArticleShareRequest {
        return ArticleShareRequest(title, links.self.url, null, id.toString(), postType, null)
    }

}
