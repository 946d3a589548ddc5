/*
 * Pairs an optional list of products with an integer position, defaulting to null and zero.
 */
package com.tallatia.hbstore.databinding.viewmodel.data

import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

data class WishRowItem(
    val products: List<Product>? = null,
    val position: Int = 0
)
