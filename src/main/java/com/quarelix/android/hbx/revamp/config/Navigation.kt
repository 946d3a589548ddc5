/*
 * Models one navigation entry, holding its links, banners, blocks, children and display metadata
 * as read from JSON.
 */
package com.quarelix.android.hbx.revamp.config

import com.quarelix.android.hbx.revamp.link.DefaultLink
import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.symfony.CategoryItem
import com.zensatix.sdk.api.model.symfony.NaviImage
import java.io.Serializable

class Navigation : Serializable {

    @SerializedName("_links")
    private var _links: DefaultLink? = null

    @SerializedName("banners")
    private var banners: List<NaviImage>? = null

    @SerializedName("blocks")
    private var blocks: List<Blocks>? = null

    /**
     * Walks _links, then self, then url, and falls back to an empty string if any step is null.
     * For example, a missing "_links" key yields "".
     */
    val linkUrl: String
        get() = _links?.self?.url ?: ""

    @SerializedName("code")
    var code: String? = null

    @SerializedName("display_type")
    var displayType: String? = null

    @SerializedName("children")
    var children: List<CategoryItem>? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("type")
    var type: String? = null
    /**
     * Stays 0 when the key is absent, because the no-arg constructor runs first, but an explicit
     * JSON null sets it to null.
     */
    @SerializedName("start_time")
    var startTime: Long? = 0
}
