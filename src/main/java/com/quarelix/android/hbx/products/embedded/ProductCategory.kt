/*
 * Gson model of a product category, with read-only properties that Gson fills from the JSON keys
 * id, code, name and _links.
 */
package com.quarelix.android.hbx.products.embedded

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A category a product belongs to, as the legacy product payload lists it.
 */
class ProductCategory : Serializable {

    @SerializedName("id")
    val id: Int = 0

    @SerializedName("code")
    val code: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("_links")
    val links: ProductCategoryLink? = null
}
