/*
 * Holds a mutable size, color and quantity pick, and hashes only size and color so that entries
 * differing just in quantity land in the same set or map slot.
 */
package com.quarelix.android.hbx.productList.models

import com.quarelix.android.hbx.revamp.product.Variant
import com.zensatix.sdk.api.model.symfony.ProductGroupContainer

data class ProductSpecSelection(var size: Variant?, var color: ProductGroupContainer?, var qty: Int = 1){
    // Two selections are equal when size and color match; qty is ignored
    override fun equals(other: Any?): Boolean {
        return when(other){
            is ProductSpecSelection ->
                this.size == other.size && this.color == other.color
            else -> super.equals(other)
        }
    }

    /**
     * A null part counts as 0, so two selections with null size and null color both hash to 0.
     */
    override fun hashCode(): Int = 31 * (size?.hashCode() ?: 0) + (color?.hashCode() ?: 0)
}
