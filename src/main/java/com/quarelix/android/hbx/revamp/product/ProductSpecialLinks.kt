/*
 * Gson model holding an optional details link for a product.
 */
package com.quarelix.android.hbx.revamp.product

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ProductSpecialLinks : Serializable {

    @SerializedName("details")
    val details: ProductSpecialLinksDetails? = null

}
