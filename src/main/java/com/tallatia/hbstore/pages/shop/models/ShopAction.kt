/*
 * Models shop events: a scanner tap with no data, or a product tap carrying its Product.
 */
package com.tallatia.hbstore.pages.shop.models

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

sealed class ShopAction {
    data object onScannerClick : ShopAction() {
        override fun toString(): String {
            return "onScannerClick"
        }
    }

    data class onProductClick(
        val product: Product
    ) : ShopAction()
}
