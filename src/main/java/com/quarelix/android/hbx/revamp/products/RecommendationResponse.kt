/*
 * Wraps the recommendations array, which stays null rather than empty when absent.
 */
package com.quarelix.android.hbx.revamp.products

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RecommendationResponse(
    @SerializedName("recommendations") val recommendationList: List<Recommendation>? = null
) : Serializable
