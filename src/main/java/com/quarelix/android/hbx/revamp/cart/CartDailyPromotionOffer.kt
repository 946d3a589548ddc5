/*
 * Serializable Gson model for a daily promotion treated as a CartOfferItem, exposing its promo
 * code and description.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CartDailyPromotionOffer(
        @SerializedName("code")
        private val code: String? = null,
        @SerializedName("promoCode")
        val promoCode: String? = null,
        @SerializedName("description")
        val description: String? = null
) : CartOfferItem(), Serializable
