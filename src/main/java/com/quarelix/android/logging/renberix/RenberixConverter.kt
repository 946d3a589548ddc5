/*
 * Turns cart and product models into maps of Serializable values for analytics events.
 * Product.toRenberixProduct builds one per-product record, RenberixProduct.toMap flattens it, and
 * the add-to-cart, order and product-view builders combine those maps with event-level totals.
 * Cent amounts are divided by 100 with integer division, so fractions of a dollar are dropped.
 * Calls share no state.
 */
package com.quarelix.android.logging.renberix

import androidx.collection.ArrayMap
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.product.Variant
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import java.io.Serializable

fun Product.toRenberixProduct(qty: Int?, variant: Variant?, cartId: Long?): RenberixProduct {
    val productCategories = categories.map { category ->
        category.name
    }.toTypedArray()
    // USD prices are given in cents
    val priceDivisionUnit = 100L

    // variant_id joins the product and variant ids, e.g. product 42 with variant 7 gives "42_7";
    // without a variant, both it and sku stay null.
    val product = RenberixProduct(
        product_id = productId.toString(),
        product_name = name,
        slug = code,
        item_price = priceInUsd.amountOrZero() / priceDivisionUnit,
        brand = brands.firstOrNull()?.name,
        categories = productCategories,
        variant_id = if (variant == null) null else "${productId}_${variant.id}",
        sku = variant?.sku,
        order_item_id = cartId,
        quantity = qty,
        row_total = if (qty == null) {
            null
        } else {
            // Multiplies before dividing, so 2 units at 1999 cents give 3998 / 100 = 39.
            qty * priceInUsd.amountOrZero() / priceDivisionUnit
        },
    )

    return product
}

/**
 * When isItemOnCartAlready is false, the added product is appended to the items and its price
 * times qty is added to the total; otherwise the cart response alone supplies both.
 */
fun CartResponse.toAddedItemMap(
    addedProduct: Product,
    variant: Variant?,
    qty: Int,
    isItemOnCartAlready: Boolean
): ArrayMap<String, Serializable?> {
    // Product ids are collected once per cart row and deduplicated only when written out, while
    // the item maps keep one entry per row.
    val cartItemProductIdArr = arrayListOf<String>()
    val cartItemsArr: ArrayList<ArrayMap<String, Serializable?>> = arrayListOf()
    // 1. cart item products and ids
    items?.forEach { cartItem ->
        cartItem.product?.let { product ->
            cartItemProductIdArr.add(product.productId.toString())
            cartItemsArr.add(
                RenberixProduct.toMap(
                    product.toRenberixProduct(
                        cartItem.quantity,
                        cartItem.variant,
                        this@toAddedItemMap.id
                    )
                )
            )
        }
    }

    // if item not on cart previously, include the newly added product
    if (!isItemOnCartAlready) {
        cartItemProductIdArr.add(addedProduct.productId.toString())
        cartItemsArr.add(
            RenberixProduct.toMap(
                addedProduct.toRenberixProduct(
                    qty = qty,
                    variant = variant,
                    cartId = this@toAddedItemMap.id
                )
            )
        )
    }

    // 5. product categories
    val productCategoryArr: ArrayList<String> = arrayListOf()
    // Only the added product's categories are reported, not those of the rest of the cart.
    addedProduct.categories.forEach {
        productCategoryArr.add(it.name)
    }

    val priceDivisionUnit = 100L

    // 3. total spent
    val totalCartValue = this@toAddedItemMap.totals
        ?.grandTotal
        ?.amount ?: 1

    // A missing grand total falls back to 1, which divides to 0 dollars; 12345 cents gives 123.
    var totalSpent = totalCartValue / priceDivisionUnit

    if (!isItemOnCartAlready) {
        val finalAddedProductPrice = addedProduct.priceInUsd
        // Divides before multiplying, so 2 units at 1999 cents add 19 * 2 = 38, while row_total
        // for the same line comes to 39.
        totalSpent += (finalAddedProductPrice?.amount ?: 1) / priceDivisionUnit * qty
    }

    // 4. added product - being either a new addition to cart, or just qty increase

    val result = ArrayMap<String, Serializable?>().apply {
        put("\$value", totalSpent.toString())

        put("added_item_product_id", addedProduct.productId.toString())

        put("added_item_product_name", addedProduct.name)

        put("added_item_slug", addedProduct.code)

        put("added_item_categories", productCategoryArr.distinct().toTypedArray())

        put("added_item_price", addedProduct.priceInUsd.amountOrZero() / priceDivisionUnit)

        put("added_item_quantity", qty)

        // Reads the variant's code, while the item maps take the variant's sku.
        put("added_item_sku", variant?.code)

        put("added_item_brand", addedProduct.brands.firstOrNull()?.name)

        put("item_product_ids", cartItemProductIdArr.distinct().toTypedArray())

        put("items", cartItemsArr.toTypedArray())
    }

    return result
}

/**
 * Builds the order payload from the cart's items alone, gathering brands, categories and product
 * ids from every item and deduplicating them.
 */
fun CartResponse.toOrderedMap(): ArrayMap<String, Serializable?> {
    val brandArr = ArrayList<String>()
    val productIdArr = ArrayList<String>()
    val categoryArr = ArrayList<String>()
    val productArr = ArrayList<ArrayMap<String, Serializable?>>()

    items?.forEach {
        it.product?.let { product ->
            product.brands.forEach { brand ->
                brandArr.add(brand.name)
            }

            product.categories.forEach { category ->
                categoryArr.add(category.name)
            }

            productIdArr.add(product.productId.toString())

            productArr.add(
                RenberixProduct.toMap(
                    product.toRenberixProduct(
                        it.quantity,
                        it.variant,
                        id,
                    )
                )
            )
        }
    }

    val orderTotal = totals?.grandTotal?.amount ?: 1

    val priceDivisionUnit = 100L

    val eventData = ArrayMap<String, Serializable?>().apply {
        put("\$value", (orderTotal / priceDivisionUnit).toString())
        // Appends the current time in milliseconds, so event ids for one cart differ between calls
        // made in different milliseconds.
        put("\$event_id", "${id}_${System.currentTimeMillis()}")
        put("order_id", id)
        // Same amount as $value but kept as a number, e.g. 4999 cents gives 49.
        put("total", (totals?.grandTotal?.amount ?: 1) / priceDivisionUnit)
        put("brands", brandArr.distinct().toTypedArray())
        put("items", productArr.toTypedArray())
        put("item_product_ids", productIdArr.distinct().toTypedArray())
        put("categories", categoryArr.distinct().toTypedArray())
    }
    return eventData
}

/**
 * Passes no quantity, variant or cart id, so the map has no quantity, row_total, variant_id, sku
 * or order_item_id key.
 */
fun Product.toViewedProductMap(): ArrayMap<String, Serializable?> {
    val product = this.toRenberixProduct(
        null, null, null
    )
    return RenberixProduct.toMap(product)
}
