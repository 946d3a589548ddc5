/*
 * Gson model for a brand attached to a product, with its _links object parsed into a
 * ProductLinkSet exposed as link.
 */
package com.zensatix.sdk.api.model.common

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.ProductLinkSet

data class ProductBrands (
        @SerializedName("id")
        val id : Int,
        @SerializedName("code")
        val code : String,
        @SerializedName("name")
        val name :String,
        @SerializedName("_links")
        val link: ProductLinkSet
)
