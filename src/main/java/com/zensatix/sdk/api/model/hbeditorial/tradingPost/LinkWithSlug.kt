/*
 * Adds a slug, read from JSON "slug", to Link; generated equals compares only slug.
 */
package com.zensatix.sdk.api.model.hbeditorial.tradingPost

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.Link

data class LinkWithSlug(
        @SerializedName("slug")
        var slug: String) : Link()
