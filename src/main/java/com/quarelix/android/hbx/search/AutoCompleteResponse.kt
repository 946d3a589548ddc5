/*
 * Holds one autocomplete search result as parsed by Gson: matching products plus per-brand and
 * per-category counts, each stored as a ProductCount. Equality, hashing and the string form cover
 * all three lists. So two responses are equal when their lists hold equal elements in the same
 * order.
 */
package com.quarelix.android.hbx.search

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.product.Product
import java.io.Serializable

/**
 * Defaults give empty lists when the object is built in code; the SerializedName keys map the JSON
 * field names.
 */
class AutoCompleteResponse(
        @SerializedName("products") private var productList: List<Product> = ArrayList(),
        @SerializedName("brands_product_count") private var brandProductCountList: List<ProductCount> = ArrayList(),
        @SerializedName("categories_product_count") private var categoryProductCountList: List<ProductCount> = ArrayList()
) : Serializable {


    fun getBrandProductCountList(): List<ProductCount> = brandProductCountList

    fun getCategoryProductCountList(): List<ProductCount> = categoryProductCountList

    fun getProductList(): List<Product> = productList

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AutoCompleteResponse) return false

        // List equality compares element by element in order, so it depends on Product and
        // ProductCount implementing equals.
        return this.productList == other.productList
                && this.brandProductCountList == other.brandProductCountList
                && this.categoryProductCountList == other.categoryProductCountList
    }

    override fun hashCode(): Int {
        // Gson may leave fields null despite the declared types
        var result = (productList as List<Product>?)?.hashCode() ?: 0
        // Uses the usual 31-multiplier combining, so equal responses always get equal hashes.
        result = 31 * result + ((brandProductCountList as List<ProductCount>?)?.hashCode() ?: 0)
        result = 31 * result + ((categoryProductCountList as List<ProductCount>?)?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AutoCompleteResponse(" +
                "productList=$productList, " +
                "brandProductCountList=$brandProductCountList, " +
                "categoryProductCountList=$categoryProductCountList" +
                ")"
    }
}
