/*
 * Holds a product, its optional variant, a quantity and the cart response returned after that add.
 */
package com.quarelix.android.logging.renberix

import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.product.Variant
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

data class RenberixAddedItemObj(
    val product: Product,
    val variant: Variant?,
    val quantity: Int,
    val cartResponse: CartResponse
)
