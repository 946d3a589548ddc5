/*
 * Holds a loyalty account's point balance, VIP level, optional coin balance and the same link set
 * HbxUser uses.
 */
package com.zensatix.sdk.api.model.hypebeaststore.common

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LoyaltyPointsAccount(
        @SerializedName("balance")
        var balance: Int,
        @SerializedName("_links")
        var links: HbxUserLinks,
        @SerializedName("vipLevel")
        var vipLevel: Int,
        @SerializedName("coinsBalance")
        var coinsBalance: Int?) : Serializable
