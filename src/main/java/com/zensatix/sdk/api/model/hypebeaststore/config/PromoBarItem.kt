/*
 * Gson model for one promo bar entry plus a check that it has enough data to render.
 */
package com.zensatix.sdk.api.model.hypebeaststore.config

import android.text.TextUtils

import com.quarelix.android.hbx.revamp.link.DefaultLink
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PromoBarItem : Serializable {
    /**
     * The JSON key "code" fills name, "name" fills display and "link" fills url.
     */
    @SerializedName("code")
    var name: String? = null
    @SerializedName("name")
    var display: String? = null
    @SerializedName("link")
    var url: String? = null
    @SerializedName("type")
    var type: String? = null
    @SerializedName("_links")
    var _links: DefaultLink? = null
    companion object {
        /**
         * Values the type field is compared against elsewhere: "product", "webpage" or "catalog".
         */
        const val TYPE_PRODUCT = "product"
        const val TYPE_WEBPAGE = "webpage"
        const val TYPE_CATALOG = "catalog"
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so display "Sale", type "webpage" and _links
     * null gives false; name and url are not checked.
     */
    fun isValid(): Boolean
    {
        return !TextUtils.isEmpty(display) && _links != null && !TextUtils.isEmpty(type)
    }
}
