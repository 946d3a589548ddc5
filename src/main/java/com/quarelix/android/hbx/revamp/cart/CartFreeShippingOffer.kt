/*
 * Serializable Gson model for a free-shipping offer, treated as a CartOfferItem.
 */
package com.quarelix.android.hbx.revamp.cart

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Price fields default to null, not an empty Price; the code, eligibility flag and VIP quota
 * counts are private, so outside code reads only the description and both amounts.
 */
data class CartFreeShippingOffer(
        @SerializedName("code")
        private val code: String? = null,
        @SerializedName("description")
        val description: String? = null,
        @SerializedName("eligible")
        private val eligible: Boolean? = null,
        @SerializedName("eligibleAmount")
        val eligibleAmount: Price? = null,
        @SerializedName("minimumAmountForFreeShipping")
        val minimumAmountForFreeShipping: Price? = null,
        @SerializedName("vipFreeShippingTotalQuota") private val vipFreeShippingTotalQuota: Int? = null,
        @SerializedName("vipFreeShippingRemainingQuota") private val vipFreeShippingRemainingQuota: Int? = null
) : CartOfferItem(), Serializable
