/*
 * Pairs one product with a variant string and a quantity, compared by value.
 */
package com.quarelix.android.logging

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

data class SingleProductItem(val product: Product, val variant: String, val quantity: Int)
