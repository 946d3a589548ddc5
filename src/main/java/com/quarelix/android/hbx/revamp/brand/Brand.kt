/*
 * Serializable brand model read by Gson, whose getLinkHref returns the self URL resolved from its
 * _links block.
 */
package com.quarelix.android.hbx.revamp.brand

import com.quarelix.android.hbx.revamp.link.DefaultLink
import com.quarelix.android.hbx.revamp.link.getSelfUrl
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Brand(
        @SerializedName("id")
        val id: Int,
        @SerializedName("code")
        val code: String?,
        @SerializedName("name")
        val name: String?,
        @SerializedName("_links")
        val _links: DefaultLink
) : Serializable {
    /**
     * Delegates to getSelfUrl on _links, so the JSON must carry _links.
     */
    fun getLinkHref(): String {
        return _links.getSelfUrl()
    }
}
