/*
 * Models one page of a product listing with paging counters, links, products, wish list entries
 * and facet filters; several JSON keys differ from their property names, such as items for
 * products.
 */
package com.quarelix.android.hbx.revamp.products

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.Alternative
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.FilterGroup
import com.zensatix.sdk.api.model.symfony.WishListItem

import java.io.Serializable

data class ProductList(
    @SerializedName("page") val currentPage : Int = 0,
    @SerializedName("pages") val totalPages : Int = 0,
    @SerializedName("limit") val limit : Int = 0,
    @SerializedName("total") val total : Int = 0,
    @SerializedName("_links") val links : ProductListLinkSet? = null,
    @SerializedName("items") val products : ArrayList<Product> = arrayListOf(),
    @SerializedName("wishlist_items") val wishListItems : ArrayList<WishListItem>? = null,
    @SerializedName("facets") val filters : FilterGroup? = null
)  : Alternative(), Serializable{
    companion object{
        /**
         * Fixed so older Java-serialized copies still load after field changes; changing it makes
         * them fail to deserialize.
         */
        private const val serialVersionUID = -3310084576200937424L
    }
}
