/*
 * Holds an article's _embedded object, which has an optional ticker title and a non-null cover
 * image.
 */
package com.zensatix.sdk.api.model.hbeditorial.hypenet

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.Medium

data class HypenetArticleEmbed(
    @SerializedName("ticker_title") var tickerTitle: String?,
    @SerializedName("cover_image") var coverImage: Medium)
