/*
 * Gson model pairing an untyped list of tiers with an optional messaging string.
 */
package com.zensatix.sdk.api.model.hypebeaststore.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HbxPro(
        @SerializedName("tiers")
        var tiers: List<Any>,
        @SerializedName("messaging")
        var messaging: String?
) : Serializable
