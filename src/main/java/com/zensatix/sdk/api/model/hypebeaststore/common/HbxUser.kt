/*
 * Holds a user record read from JSON, with each property bound to its key by @SerializedName. It
 * nests a customer, a link set, a size measurement, coin balances and an optional member tier, and
 * is Serializable as one object.
 */
package com.zensatix.sdk.api.model.hypebeaststore.common

import com.quarelix.android.hbx.revamp.product.Price
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Coin counts default to 0 and coin money and tier to null only when the constructor omits them;
 * createdAt and verifiedAt stay unparsed strings.
 */
data class HbxUser(
        @SerializedName("customer")
        var customer: Customer,
        @SerializedName("id")
        var id: Int,
        @SerializedName("username")
        var username: String,
        @SerializedName("email")
        var email: String,
        @SerializedName("_links")
        var links: HbxUserLinks,
        @SerializedName("createdAt")
        var createdAt: String?,
        @SerializedName("verifiedAt")
        var verifiedAt: String?,
        @SerializedName("userSizeMeasurement")
        var userSizeMeasurement: HbxSizeMeasurement,
        /** HBX Coins */
        @SerializedName("activeCoins")
        var activeCoins: Int? = 0,
        @SerializedName("activeCoinsMoney")
        var activeCoinsMoney: Price? = null,
        @SerializedName("totalCoins")
        var totalCoins: Int? = 0,
        @SerializedName("totalCoinsMoney")
        var totalCoinsMoney: Price? = null,
        @SerializedName("tier")
        var tier: MemberTier? = null) : Serializable
