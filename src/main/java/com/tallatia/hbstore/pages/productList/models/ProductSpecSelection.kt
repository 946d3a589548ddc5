/*
 * Pairs an optional size variant with a quantity that defaults to 1. Two selections are equal, and
 * hash alike, only when both the variant and the quantity match.
 */
package com.tallatia.hbstore.pages.productList.models

import com.quarelix.android.hbx.revamp.product.Variant

data class ProductSpecSelection(val size: Variant?, val qty: Int = 1) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductSpecSelection) return false
        if (size != other.size) return false
        if (qty != other.qty) return false
        return true
    }
    override fun hashCode(): Int {
        // Calling hashCode on a null variant returns 0 in Kotlin, so a selection with no size
        // still hashes.
        var result = size.hashCode()
        result = 31 * result + qty.hashCode()
        return result
    }
}
