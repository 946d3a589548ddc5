/*
 * Describes one entry in a Blocks section, with media, link and release fields plus nested items,
 * ctas and products, all read by Gson.
 */
package com.quarelix.android.hbx.revamp.config

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.ImageSet

/**
 * Subclasses Product, so it fits where a Product is expected, and items nests entries recursively.
 */
data class BlocksItem(
    @SerializedName("image")
    val image: ImageSet? = null,

    @SerializedName("video")
    var video: Video? = null,

    @SerializedName("cta")
    val cta: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("url")
    val url: String? = null,

    @SerializedName("releaseDate")
    val releaseDate: Int? = null,

    @SerializedName("items")
    var items: List<BlocksItem>? = null,

    @SerializedName("ctas")
    var ctas: List<Cta>? = null,

    @SerializedName("products")
    var products: List<Product>? = null

) : Product()
