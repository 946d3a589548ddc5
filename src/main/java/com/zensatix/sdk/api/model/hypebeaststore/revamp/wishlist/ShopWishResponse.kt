/*
 * Gson model of one page of wishes: the items list plus the paging numbers page, pages, limit and
 * total.
 */
package com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist

import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ShopWishResponse : ErrorResponse(), Serializable {
    @SerializedName("items")
    var items: List<ShopWish>? = null

    /**
     * Each paging field keeps -1 when the JSON omits it.
     */
    @SerializedName("page")
    var page = -1

    @SerializedName("pages")
    var pages = -1

    @SerializedName("limit")
    var limit = -1

    @SerializedName("total")
    var total = -1
}
