/*
 * Holds the per-product event fields and flattens them into the string-keyed maps that the cart
 * and product-view converters put into their event properties.
 */
package com.tallatia.hbstore.logging.renberix

import androidx.collection.ArrayMap

import java.io.Serializable

/**
 * Property names match the keys that toMap writes. Every field is nullable, so a converter can
 * leave out any value it lacks, such as quantity on a product view.
 */
data class RenberixProduct(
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
    val row_total: Long?) : Serializable {

    companion object {
        /**
         * Null fields are left out instead of stored, so a product with only an id and a name
         * yields a two-entry map. The categories array is put into the map as is.
         */
        fun toMap(product: RenberixProduct): ArrayMap<String, Serializable> =
            ArrayMap<String, Serializable>().apply {
                if (product.product_id != null)
                    put("product_id", product.product_id)
                if (product.product_name != null)
                    put("product_name", product.product_name)
                if (product.slug != null)
                    put("slug", product.slug)
                if (product.item_price != null)
                    put("item_price", product.item_price)
                if (product.brand != null)
                    put("brand", product.brand)
                if (product.categories != null)
                    put("categories", product.categories)
                if (product.variant_id != null)
                    put("variant_id", product.variant_id)
                if (product.sku != null)
                    put("sku", product.sku)
                if (product.order_item_id != null)
                    put("order_item_id", product.order_item_id)
                if (product.quantity != null)
                    put("quantity", product.quantity)
                if (product.row_total != null)
                    put("row_total", product.row_total)
            }
    }
}
