/*
 * Gson model for a brief product reference, with its code, name and category links. The id is
 * mapped but not exposed.
 */
package com.quarelix.android.hbx.revamp.product

import com.quarelix.android.hbx.products.embedded.ProductCategoryLink
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProductInfo : Serializable {

    @SerializedName("id")
    private val id = -1

    @SerializedName("code")
    val code = ""

    @SerializedName("_links")
    val link: ProductCategoryLink? = null

    @SerializedName("name")
    val name = ""
}
