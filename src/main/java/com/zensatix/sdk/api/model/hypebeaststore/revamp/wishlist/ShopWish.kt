/*
 * Gson model of one wish: an optional embedded product, its product id and its own id, on top of
 * ErrorResponse.
 */
package com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist

import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import java.io.Serializable

class ShopWish : ErrorResponse(), Serializable {
    @SerializedName("product")
    var product: Product? = null

    @SerializedName("productId")
    var productId: Long? = null

    /**
     * Stays -1 when the JSON carries no "id".
     */
    @SerializedName("id")
    var id: Long = -1
}
