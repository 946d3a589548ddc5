/*
 * Lets Gson turn a JSON cart offer into the concrete CartOfferItem subtype named by its code
 * field. It reads the code, picks a class, and hands the same JSON back to the context to bind
 * that class.
 */
package com.quarelix.android.hbx.utils

import com.quarelix.android.hbx.revamp.cart.CartDailyPromotionOffer
import com.quarelix.android.hbx.revamp.cart.CartFreeShippingOffer
import com.quarelix.android.hbx.revamp.cart.CartOfferItem
import com.quarelix.android.hbx.revamp.cart.CartVIPFreeShippingOffer
import com.quarelix.android.hbx.revamp.cart.MissedLoyalty
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

class CartOfferJsonDeserializer : JsonDeserializer<CartOfferItem> {
    /**
     * A missing code, a code that matches no case, or a null context gives null rather than an
     * exception, while a non-object element makes the cast throw. Delegating to concrete classes
     * stays clear of this adapter only while it is registered for CartOfferItem alone.
     */
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): CartOfferItem? {
        val jsonObject = json as JsonObject
        val code = jsonObject["code"]?.asString

        return when (code) {
            CartOfferItem.freeShipping,
            CartOfferItem.promotionFreeShipping -> context?.deserialize(json, CartFreeShippingOffer::class.java)
            CartOfferItem.loyaltyOffer -> context?.deserialize(json, MissedLoyalty::class.java)
            CartOfferItem.vipFreeShipping,
            CartOfferItem.vipProFreeShipping -> context?.deserialize(json, CartVIPFreeShippingOffer::class.java)
            CartOfferItem.dailyPromotion -> context?.deserialize(json, CartDailyPromotionOffer::class.java)
            else -> null
        }
    }
}
