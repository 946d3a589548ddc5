/*
 * Gson model for a product lookup result, wrapping one nullable Product on top of what Alternative
 * carries.
 */
package com.quarelix.android.hbx.revamp.product

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.Alternative
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import java.io.Serializable

class ProductResponse : Alternative(), Serializable {

    @SerializedName("product")
    val product: Product? = null
}
