/*
 * Gson model built on the SDK Alternative type, holding one product and a paginated ProductList.
 */
package com.quarelix.android.hbx.revamp.alernative

import com.quarelix.android.hbx.revamp.products.ProductList
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import java.io.Serializable

class AlternativeGenericResponse : com.zensatix.sdk.api.model.Alternative(), Serializable {

    @SerializedName("product") val product: Product? = null

    /**
     * Starts as an empty ProductList, so a missing pagination key still leaves a non-null value.
     */
    @SerializedName("pagination") val productList : ProductList = ProductList()
}
