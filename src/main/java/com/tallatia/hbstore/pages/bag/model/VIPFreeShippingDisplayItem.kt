/*
 * Pairs a level with an optional free-shipping offer; either one may be null.
 */
package com.tallatia.hbstore.pages.bag.model

import com.quarelix.android.hbx.revamp.cart.CartVIPFreeShippingOffer

data class VIPFreeShippingDisplayItem(
    var currentLevel: Int?, // vip level
    var vipFreeShippingOffer: CartVIPFreeShippingOffer?,
)
