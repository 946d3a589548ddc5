/*
 * Serves as a serializable base type for cart offers and keeps the known offer type codes as
 * string constants.
 */
package com.quarelix.android.hbx.revamp.cart

import java.io.Serializable

abstract class CartOfferItem : Serializable {

    companion object {
        val loyaltyOffer = "loyalty"
        val freeShipping = "free_shipping"
        val promotionFreeShipping = "promotion_free_shipping"
        val vipFreeShipping = "vip_free_shipping"
        val vipProFreeShipping = "vip_pro_free_shipping"
        val dailyPromotion = "daily_promotion"
    }
}
