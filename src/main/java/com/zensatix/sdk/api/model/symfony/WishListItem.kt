/*
 * Gson model of one Serializable wishlist entry, linking a wish, a product and its user to the
 * wishlist's id, name and the ids of its wished products.
 */
package com.zensatix.sdk.api.model.symfony

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.product.Product
import java.io.Serializable

class WishListItem: Serializable {

    @SerializedName("id")
    var id: Long = -1

    @SerializedName("name")
    var name = ""

    @SerializedName("public_hash")
    var public_hash = ""

    @SerializedName("user")
    var user: WishListsUser? = null

    @SerializedName("product")
    var product: Product? = null

    @SerializedName("wish")
    var wish: Wish? = null

    @SerializedName("created_at")
    var created_at = ""

    @SerializedName("total_wishes")
    var totalWishes: Long? = 0

    /**
     * This field has no SerializedName, so Gson matches it by its own name, "wishlistThumb".
     */
    var wishlistThumb = ""

    @SerializedName("wishlistId")
    var wishlistId: Long? = -1

    @SerializedName("wishlistName")
    var wishlistName = ""

    @SerializedName("wishes_product_ids")
    var wishProductIds: List<Long>? = null
}
