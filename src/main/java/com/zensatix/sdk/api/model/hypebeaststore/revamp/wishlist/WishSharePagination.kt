/*
 * Extends ProductsResponse with an optional wishlist read from the JSON key "wishlist".
 */
package com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist

import com.quarelix.android.hbx.revamp.products.ProductsResponse
import com.google.gson.annotations.SerializedName

data class WishSharePagination(
    @SerializedName("wishlist")
    var wishlist: ShopWishlist? = null
): ProductsResponse()
