/*
 * Describes one loyalty offer entry, with point and coin counts both earned and missed, parsed
 * from JSON by Gson.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Extends CartOfferItem, so it can appear wherever that type is expected. Every field is nullable
 * and defaults to null, so absent keys stay null.
 */
data class MissedLoyalty(
        @SerializedName("code") val code: String? = null,
        @SerializedName("description") val description: String? = null,
        @SerializedName("loyaltyPoints") val loyaltyPoints: Int? = null,
        @SerializedName("loyaltyCoins") val loyaltyCoins: Int? = null,
        @SerializedName("loyaltyPointsMissed") val loyaltyPointsMissed: Int? = null,
        @SerializedName("loyaltyCoinsMissed") val loyaltyCoinsMissed: Int? = null,
        @SerializedName("backgroundDisplayType") val backgroundDisplayType: String? = null

) : CartOfferItem(), Serializable
