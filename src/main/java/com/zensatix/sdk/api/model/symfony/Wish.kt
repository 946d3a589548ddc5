/*
 * Gson model of one wish-list entry: an id that defaults to 0, a nullable Product, and created_at
 * kept as raw text.
 */
package com.zensatix.sdk.api.model.symfony

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.product.Product
import java.io.Serializable

class Wish : Serializable {
    @SerializedName("id")
    var id : Long = 0

    @SerializedName("product")
    var product: Product? = null

    @SerializedName("created_at")
    var created_at : String? = null
}
