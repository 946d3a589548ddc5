/*
 * Gson-mapped serializable tier with its benefits and display text; threshold is a non-null Int,
 * the rest nullable.
 */
package com.quarelix.android.hbx.pro

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Tier(
    @SerializedName("benefits") val benefits: List<Benefits>?,
    @SerializedName("display") val display: String?,
    @SerializedName("threshold") val threshold: Int,
    @SerializedName("tier") val tier: String?
) : Serializable
