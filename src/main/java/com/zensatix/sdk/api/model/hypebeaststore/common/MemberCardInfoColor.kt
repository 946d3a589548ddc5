/*
 * Gson model for a member card's colour set: five optional strings, each filled from the JSON key
 * of the same name and left null when that key is absent.
 */
package com.zensatix.sdk.api.model.hypebeaststore.common

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class MemberCardInfoColor: Serializable {
    @SerializedName("title")
    var title: String? = null
    @SerializedName("label")
    var label: String? = null
    @SerializedName("primary")
    var primary: String? = null
    @SerializedName("secondary")
    var secondary: String? = null
    @SerializedName("muted")
    var muted: String? = null
}
