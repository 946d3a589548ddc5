/*
 * Orders shop wishes by a productId-to-position map, so each side costs one map lookup.
 */
package com.tallatia.hbstore.pages.wishlist.viewModel

import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish

internal class ShopWishOrderComparator(private val order: Map<Long, Int>) : Comparator<ShopWish> {
    override fun compare(o1: ShopWish, o2: ShopWish): Int {
        // A wish without a product, or with an unmapped id, gets Int.MAX_VALUE and sorts last;
        // with map {7 to 0, 2 to 1}, product 2 comes before product 9.
        val index1 = o1.product?.productId?.let { order.get(it) } ?: Int.MAX_VALUE
        val index2 = o2.product?.productId?.let { order.get(it) } ?: Int.MAX_VALUE
        return index1.compareTo(index2)
    }
}
