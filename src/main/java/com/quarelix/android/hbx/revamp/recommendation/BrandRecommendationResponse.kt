/*
 * Top-level Gson wrapper whose recommendations key yields the brand recommendation groups, or null
 * when absent.
 */
package com.quarelix.android.hbx.revamp.recommendation

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BrandRecommendationResponse (
        @SerializedName("recommendations")
        var recommendations: List<BrandRecommendation>? = null
) : Serializable
