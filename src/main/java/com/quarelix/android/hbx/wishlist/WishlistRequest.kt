/*
 * Gson request body for wishlist calls in which every field defaults to null, so a caller fills in
 * only the keys one request needs.
 */
package com.quarelix.android.hbx.wishlist

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish

/**
 * Similar fields such as wishlistId and wishlist, or productIds and product, each map to their own
 * JSON key.
 */
data class WishlistRequest (
    @SerializedName("id")
    var id: Long? = null,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("wish_ids")
    var wishIds: List<Long>? = null,

    @SerializedName("product_ids")
    var productIds: List<Long>? = null,

    @SerializedName("wishlist_id")
    var wishlistId: Long? = null,

    @SerializedName("wishlist")
    var wishlist: Long? = null,

    @SerializedName("product")
    var product: Long? = null,

    @SerializedName("wishes")
    var wishes: List<ShopWish>? = null
)
