/*
 * Models one page of a paged posts listing, filled by Gson from the JSON keys named in each
 * SerializedName.
 */
package com.zensatix.sdk.api.model.hbeditorial.hypenet

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hbeditorial.LinkPages

/**
 * The property names differ from the JSON keys "_links" and "_embedded", so the annotations alone
 * bind them.
 */
data class HypenetPostsObject(
        @SerializedName("page")
        var page: Int,
        @SerializedName("pages")
        var pages: Int,
        @SerializedName("total")
        var total: Int,
        @SerializedName("limit")
        var limit: Int,
        @SerializedName("_links")
        var links: LinkPages,
        @SerializedName("_embedded")
        var hypenetEmbedPayload: HypenetEmbedPayload
)
