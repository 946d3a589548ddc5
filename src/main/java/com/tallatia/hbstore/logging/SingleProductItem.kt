/*
 * Pairs a product with a chosen variant string and a quantity as one immutable value.
 */
package com.tallatia.hbstore.logging

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

data class SingleProductItem(val product: Product, val variant: String, val quantity: Int)
