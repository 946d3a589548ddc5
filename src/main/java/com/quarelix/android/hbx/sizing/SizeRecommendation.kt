package com.quarelix.android.hbx.sizing

import com.google.gson.annotations.SerializedName

/*
 * Data for an individual size recommendation.
 *
 * @param id the size identifier
 * @param size the size value (e.g. '8')
 */
data class SizeRecommendation(
        @SerializedName("id") val id: Long,
        @SerializedName("size") val size: String
)
