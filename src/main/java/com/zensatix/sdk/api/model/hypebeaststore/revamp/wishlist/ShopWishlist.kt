/*
 * Gson model of a wishlist: id, name, public hash, wishes and links.
 */
package com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist

import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every parameter has a default, so ShopWishlist() builds an empty one.
 */
data class ShopWishlist(
    @SerializedName("id")
    var id: Long = -1,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("publicHash")
    var publicHash: String = "",
    @SerializedName("wishes")
    var wishes: MutableList<ShopWish>? = null,
    @SerializedName("_links")
    var links: ShareableLink? = null,
    var wishlistThumb: String? = ""
):ErrorResponse(), Serializable
