/*
 * Defines the flat per-product record used in analytics payloads and its conversion into an
 * ArrayMap keyed by the field names.
 */
package com.quarelix.android.logging.renberix

import androidx.collection.ArrayMap
import java.io.Serializable

/**
 * Field names match the map keys written by toMap.
 */
data class RenberixProduct (
    val product_id: String?,
    val product_name: String?,
    val slug: String?,
    val item_price: Long?,
    val brand: String?,
    val categories: Array<String>?,
    val variant_id: String?,
    val sku: String?,
    val order_item_id: Long?,
    val quantity: Int?,
    val row_total: Long?,
) : Serializable {

    companion object {
        // Only non-null fields are written to the map
        fun toMap(renberixProduct: RenberixProduct): ArrayMap<String, Serializable?> {
            val arrayMap = ArrayMap<String, Serializable?>()
            renberixProduct.product_id?.let {
                arrayMap["product_id"] = it
            }
            renberixProduct.product_name?.let {
                arrayMap["product_name"] = it
            }
            renberixProduct.slug?.let {
                arrayMap["slug"] = it
            }
            renberixProduct.item_price?.let {
                arrayMap["item_price"] = it
            }
            renberixProduct.brand?.let {
                arrayMap["brand"] = it
            }
            renberixProduct.categories?.let {
                // The categories array itself is stored, not copied, so later changes to it show
                // in the map.
                arrayMap["categories"] = it
            }
            renberixProduct.variant_id?.let {
                arrayMap["variant_id"] = it
            }
            renberixProduct.sku?.let {
                arrayMap["sku"] = it
            }
            renberixProduct.order_item_id?.let {
                arrayMap["order_item_id"] = it
            }
            renberixProduct.quantity?.let {
                arrayMap["quantity"] = it
            }
            renberixProduct.row_total?.let {
                arrayMap["row_total"] = it
            }
            // Returns a fresh map on each call, so callers may add to it freely.
            return arrayMap
        }
    }
}
