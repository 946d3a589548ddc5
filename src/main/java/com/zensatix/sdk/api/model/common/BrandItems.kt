/*
 * Gson model for one brand entry, binding the JSON keys term_id, name, slug, link and image to its
 * fields, with term_id renamed to termId.
 */
package com.zensatix.sdk.api.model.common

import com.google.gson.annotations.SerializedName

data class BrandItems(
        @SerializedName("term_id")
        val termId: Int,
        @SerializedName("name")
        val name: String,
        @SerializedName("slug")
        val slug: String,
        @SerializedName("link")
        val link: String,
        @SerializedName("image")
        val image: String

)
