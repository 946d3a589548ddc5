/*
 * Gson model for a product entry that nests other models: _links becomes a ProductLinkSet, images
 * a list of Image, price a Price and brands a list of ProductBrands. Gson parses each of these
 * from the nested JSON.
 */
package com.zensatix.sdk.api.model.common

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.Image
import com.zensatix.sdk.api.model.symfony.ProductLinkSet

data class ProductItems (
        @SerializedName("_links")
        val linkSet: ProductLinkSet,
        @SerializedName("images")
        val images: ArrayList<Image>,
        @SerializedName("price")
        val price: Price,
        @SerializedName("id")
        val id: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("brands")
        val brands: ArrayList<ProductBrands>
)
