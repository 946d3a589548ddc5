package com.quarelix.android.hbx.sizing

import com.google.gson.annotations.SerializedName

/*
 * Response JSON for a size recommendation.
 *
 * @param variant the recommended size data, or null
 */
data class SizeRecommendationResponse(
        @SerializedName("variant")
        val variant: SizeRecommendation? = null
)
