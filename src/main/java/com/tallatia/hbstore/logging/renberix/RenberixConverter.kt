/*
 * Turns store products and cart responses into string-keyed maps of event properties. Each product
 * is first mapped to a RenberixProduct by toRenberixProduct and then flattened by
 * RenberixProduct.toMap. The cart functions gather those maps into an items array, next to
 * de-duplicated ids, brands, categories and totals. Every USD amount is divided by
 * US_DOLLAR_ADJUSTMENT using Long integer division before it is stored.
 */
package com.tallatia.hbstore.logging.renberix

import androidx.collection.ArrayMap

import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.quarelix.android.hbx.revamp.product.Variant
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import java.io.Serializable

/**
 * Divisor applied to every USD amount here; integer division truncates, so 12999 becomes 129.
 */
private const val US_DOLLAR_ADJUSTMENT = 100L

/**
 * With every argument left null, variant_id, sku, order_item_id, quantity and row_total stay null.
 * variant_id joins the product id and the variant id, so 42 and 7 give "42_7". row_total
 * multiplies before it divides, so quantity 3 at amount 1050 gives 31, while item_price is 10.
 */
fun Product.toRenberixProduct(quantity: Int? = null, variant: Variant? = null, cartId: Long? = null) =
    RenberixProduct(
        product_id = productId.toString(),
        product_name = name,
        slug = code,
        item_price = priceInUsd.amountOrZero / US_DOLLAR_ADJUSTMENT,
        brand = brands.firstOrNull()?.code,
        categories = categories.map { it.name }.distinct().toTypedArray(),
        variant_id = if (variant != null) "${productId}_${variant.id}" else null,
        sku = variant?.name,
        order_item_id = cartId,
        quantity = quantity,
        row_total = if (quantity == null) null else (quantity * priceInUsd.amountOrZero) / US_DOLLAR_ADJUSTMENT)

fun CartResponse.toAddedToCartProperties(
    addedProduct: Product,
    variant: Variant?,
    qty: Int,
    isItemOnCartAlready: Boolean,
): ArrayMap<String, Serializable> {
    val itemIds = mutableListOf<String>()
    var totalValue = 0L
    val items = mutableListOf<ArrayMap<String, Serializable>>()
    // Cart lines with no product are skipped, and each kept line carries the cart id as its
    // order_item_id.
    this.items?.forEach {
        val product = it.product
        if (product != null) {
            itemIds.add(product.productId.toString())
            items.add(RenberixProduct.toMap(product.toRenberixProduct(it.quantity, it.variant, this.id.toLong())))
        }
    }

    // The added product is appended as an extra line, with qty and the same cart id, only when
    // isItemOnCartAlready is false.
    if (!isItemOnCartAlready) {
        itemIds.add(addedProduct.productId.toString())
        items.add(RenberixProduct.toMap(addedProduct.toRenberixProduct(qty, variant, this.id.toLong())))
    }

    val categories = addedProduct.categories.map { it.name }.distinct()
    // A missing cart total falls back to 1, which divides down to 0. A new item then adds its
    // truncated unit price times qty, so amount 1050 with qty 3 adds 30.
    totalValue = (this.totals?.totalInUsd?.amount ?: 1L) / US_DOLLAR_ADJUSTMENT
    if (!isItemOnCartAlready) {
        totalValue += ((addedProduct.priceInUsd?.amount ?: 1L) / US_DOLLAR_ADJUSTMENT) * qty
    }

    return ArrayMap<String, Serializable>().apply {
        put("\$value", totalValue.toString())
        put("added_item_product_id", addedProduct.productId.toString())
        put("added_item_product_name", addedProduct.name)
        put("added_item_slug", addedProduct.code)
        put("added_item_categories", categories.asIterable().distinct().toTypedArray())
        put("added_item_price", addedProduct.priceInUsd.amountOrZero / US_DOLLAR_ADJUSTMENT)
        put("added_item_quantity", qty)
        put("added_item_sku", variant?.code)
        put("added_item_brand", addedProduct.brands.firstOrNull()?.code)
        put("item_product_ids", itemIds.distinct().toTypedArray())
        put("items", items.toTypedArray())
    }
}

fun CartResponse.toCartProperties(): ArrayMap<String, Serializable> {
    val totalValue = (this.totals?.totalInUsd?.amount ?: 1L) / US_DOLLAR_ADJUSTMENT
    val brands = mutableListOf<String?>()
    val productIds = mutableListOf<String>()
    val categories = mutableListOf<String>()
    val items = mutableListOf<ArrayMap<String, Serializable>>()
    this.items?.forEach {
        it.product?.let { product ->
            product.brands.forEach { brand -> brands.add(brand.code) }
            product.categories.forEach { category -> categories.add(category.name) }
            productIds.add(product.productId.toString())
            items.add(RenberixProduct.toMap(product.toRenberixProduct(it.quantity, it.variant, this.id.toLong())))
        }
    }

    return ArrayMap<String, Serializable>().apply {
        put("\$value", totalValue.toString())
        // The current time in milliseconds is appended to the cart id, so calls for the same cart
        // made in different milliseconds get different event ids.
        put("\$event_id", "${this@toCartProperties.id}_${System.currentTimeMillis()}")
        put("order_id", this@toCartProperties.id)
        put("total", (this@toCartProperties.totals?.totalInUsd?.amount ?: 1L) / US_DOLLAR_ADJUSTMENT)
        put("brands", brands.distinct().toTypedArray())
        put("items", items.toTypedArray())
        put("item_product_ids", productIds.distinct().toTypedArray())
        put("categories", categories.distinct().toTypedArray())
    }
}

fun Product.toProductViewedProperties(): ArrayMap<String, Serializable> {
    val renberixProduct = toRenberixProduct()
    return RenberixProduct.toMap(renberixProduct)
}
