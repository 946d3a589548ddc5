/*
 * Orders products by the position of their productId in the given id list.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

internal class ProductOrderComparator(private val order: List<Long>) : Comparator<Product> {
    override fun compare(o1: Product, o2: Product): Int {
        // Ids not in the list map to Int.MAX_VALUE and sort last; with order [5, 3], product 3
        // gets index 1 and sorts before product 5.
        val index1 = order.indexOf(o1.productId).takeIf { it != -1 } ?: Int.MAX_VALUE
        val index2 = order.indexOf(o2.productId).takeIf { it != -1 } ?: Int.MAX_VALUE
        return index1.compareTo(index2)
    }
}
