/*
 * Immutable pair of a nullable current level and a nullable CartVIPFreeShippingOffer.
 */
package com.quarelix.android.hbx.bag.models

import com.quarelix.android.hbx.revamp.cart.CartVIPFreeShippingOffer

data class VIPFreeShippingDisplayItem(
        val currentLevel: Int?,
        val vipFreeShippingOffer: CartVIPFreeShippingOffer?
)
