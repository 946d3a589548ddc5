/*
 * Sorts wishes ascending by the value mapped to their product id; ids absent from the map get
 * Int.MAX_VALUE and sort last.
 */
package com.tallatia.hbstore.databinding.viewmodel

import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish

class WishesLoadComparator(private val managedWishIncrementMap: Map<Long?, Int>) :
    Comparator<ShopWish> {

    /**
     * With map {7→0, 5→1}, product 7 comes first, then 5, then any unmapped product.
     */
    override fun compare(o1: ShopWish, o2: ShopWish): Int {
        return compareValues(
            managedWishIncrementMap[o1.product?.productId] ?: Int.MAX_VALUE,
            managedWishIncrementMap[o2.product?.productId] ?: Int.MAX_VALUE
        )
    }

}
