/*
 * Gson model of one category tree node. Each item holds its children under the children key, so
 * nested JSON deserializes recursively into the whole tree.
 */
package com.zensatix.sdk.api.model.symfony

import com.quarelix.android.hbx.revamp.link.DefaultLink
import com.quarelix.android.hbx.revamp.link.getSelfUrl
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CategoryItem : Serializable {
    @SerializedName("code")
    var code: String = ""
    @SerializedName("name")
    var name: String = ""

    @SerializedName("_links")
    var _links : DefaultLink = DefaultLink()

    @SerializedName("children")
    var subCategories: ArrayList<CategoryItem> = ArrayList()

    /**
     * This has no backing field, so Gson never reads or writes it. It is recomputed from _links
     * through getSelfUrl on every access.
     */
    val link: String
        get() = _links.getSelfUrl()


    @SerializedName("image")
    var imageUrl : String? = null

    @SerializedName("type")
    var type : String? = null

    @SerializedName("display_type")
    var displayType : String? = null

    /**
     * This is 0 when the key is missing, but an explicit JSON null still sets it to null.
     */
    @SerializedName("start_time")
    var startTime : Long? = 0

    companion object {
        private const val serialVersionUID = -2135277934668339737L
        /**
         * Constants for comparing with displayType; nothing in this class uses them.
         */
        const val DISPLAY_TYPE_NORMAL = "normal"
        const val DISPLAY_TYPE_SPECIAL = "special"
    }
}
