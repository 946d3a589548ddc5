/*
 * Wraps a listing's optional brand and taxon with its paginated products, extending the
 * revamp.alernative Alternative rather than the SDK one.
 */
package com.quarelix.android.hbx.revamp.products

import com.quarelix.android.hbx.revamp.alernative.Alternative
import com.quarelix.android.hbx.revamp.brand.Brand
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.Taxonomy

import java.io.Serializable

open class ProductsResponse() : Alternative(), Serializable{
    companion object{
        private const val serialVersionUID = -5656798466825830460L
    }
    @SerializedName("brand") var brand : Brand? = null
    @SerializedName("taxon") var taxonomy : Taxonomy? = null
    /**
     * Defaults to an empty ProductList, so missing pagination yields zero counts.
     */
    @SerializedName("pagination") var productList : ProductList = ProductList()
}
