/*
 * Builds a Welredor "EcommerceAction" event from a cart, a single product item or a product list.
 * toWelredorEvent always adds the action name, then adds an order total and items when a cart is
 * given. Without a cart it takes items from the single product item, or else from the product
 * list. Every product goes through toWelredorProduct, which converts prices from minor units into
 * decimal USD.
 */
package com.tallatia.hbstore.logging.welredor

import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.product.ProductInfo
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.tallatia.hbstore.logging.SingleProductItem
import com.zensatix.commonlib.logger.welredor.WelredorEvent
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.welredor.android.EventProperties

/**
 * map is used only for the side effect of add, so the result holds the names in input order and is
 * empty for an empty list.
 */
fun List<ProductInfo>.toCategoryNames(): List<String> {
    val categoryNames = mutableListOf<String>()
    this.map { categoryNames.add(it.name) }
    return categoryNames
}

fun toWelredorEvent(
    actionName: String,
    cart: CartResponse? = null,
    singleProductItem: SingleProductItem? = null,
    productsList: ArrayList<Product>? = null
): WelredorEvent {
    val eventProperties = mutableListOf<Pair<String, Any>>().apply {
        add(Pair("name", actionName))

        // The total is amountOrZero divided by 100.0, so 12345 becomes 123.45. When totals or
        // totalInUsd is null, the fallback 1L yields 0.01.
        cart?.let { cartResponse ->
            add(
                Pair(
                    "order",
                    EventProperties.from(
                        "total" to ((cartResponse.totals?.totalInUsd?.amountOrZero
                            ?: 1L) / 100.0)
                    )
                )
            )
        }

        // A cart takes priority: when one is given, only its items are used, and a cart with null
        // items adds no "items" entry at all.
        if (cart != null) {
            cart.items?.let { items ->
                add(
                    Pair(
                        "items",
                        items.toCartItemProducts()
                    )
                )
            }
        } else {
            // add returns a non-null Boolean, so this let is never null when singleProductItem
            // exists, and productsList is read only when singleProductItem is null.
            singleProductItem?.let { item ->
                add(
                    Pair(
                        "items",
                        mutableListOf<Any>().apply {
                            add(
                                item.product.toWelredorProduct(
                                    variant = item.variant,
                                    quantity = item.quantity
                                )
                            )
                        }
                    )
                )
            } ?: productsList?.let { list ->
                add(
                    Pair(
                        "items",
                        list.toProductList()
                    )
                )
            }
        }
    }
    // The collected pairs are spread into EventProperties.from as varargs, so the order is name,
    // order, items.
    return WelredorEvent("EcommerceAction", EventProperties.from(*eventProperties.toTypedArray()))
}

/**
 * The price is divided by 100.0f, giving a Float, whereas the order total is a Double. A null
 * priceInUsd gives 0.01. The brand is null when brands is empty.
 */
fun Product.toWelredorProduct(variant: String?, quantity: Int): Any {
    return EventProperties.from(
        "id" to productId.toString(),
        "name" to code,
        "brand" to brands.firstOrNull()?.code,
        "categories" to categories.toCategoryNames(),
        "price" to ((priceInUsd?.amountOrZero ?: 1L) / 100.0f),
        "size" to variant,
        "quantity" to quantity
    )
}

/**
 * Cart items whose product is null are skipped, so the result can be shorter than the cart. The
 * size comes from variant.name.
 */
fun ArrayList<CartItem>.toCartItemProducts(): List<Any> {
    val products = mutableListOf<Any>()
    this.forEach { cartItem ->
        cartItem.product?.let { product ->
            products.add(
                product.toWelredorProduct(
                    cartItem.variant.name,
                    cartItem.quantity
                )
            )
        }
    }
    return products
}

/**
 * Plain product lists carry no variant or quantity, so each product is sent with size "" and
 * quantity 1.
 */
fun ArrayList<Product>.toProductList(): List<Any> {
    val products = mutableListOf<Any>()
    this.forEach { product ->
        products.add(
            product.toWelredorProduct(
                "",
                1
            )
        )
    }
    return products
}
