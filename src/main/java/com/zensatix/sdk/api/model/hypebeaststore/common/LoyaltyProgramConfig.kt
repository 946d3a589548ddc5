/*
 * Describes one loyalty tier: its tier key and name, its VIP level, the threshold that reaches it
 * and its perk texts.
 */
package com.zensatix.sdk.api.model.hypebeaststore.common

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LoyaltyProgramConfig(
        @SerializedName("tier")
        var tier: String,
        @SerializedName("vipLevel")
        var vipLevel: Int,
        @SerializedName("name")
        var name: String,
        @SerializedName("threshold")
        var threshold: Int,
        @SerializedName("perkDescriptions")
        var perkDescriptions: List<String>) : Serializable
