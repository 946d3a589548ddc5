/*
 * Describes one slide of an article: its text, template, font size, optional button and optional
 * media.
 */
package com.zensatix.sdk.api.model.hbeditorial.hypenet

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.Medium

/**
 * The button and all three Medium fields are nullable, and the JSON key image_url maps to a
 * Medium, not a string.
 */
data class HypenetArticleSlide(
    @SerializedName("description") var description: String,
    @SerializedName("template") var template: String,
    @SerializedName("font_size") var fontSize: String,
    @SerializedName("cta_button") var buttonConfig: ButtonConfig?,
    @SerializedName("background_image") var backgroundImage: Medium?,
    @SerializedName("media") var media: Medium?,
    @SerializedName("image_url") var imageUrl: Medium?
)
