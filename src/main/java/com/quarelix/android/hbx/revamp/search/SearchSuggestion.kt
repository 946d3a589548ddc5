/*
 * One search suggestion parsed by Gson: name, type, typeName, code and brand stay fixed after
 * construction, while _links, read from the _links key, can be reassigned later.
 */
package com.quarelix.android.hbx.revamp.search

import com.quarelix.android.hbx.revamp.link.DefaultLink
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SearchSuggestion (
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("typeName")
    val typeName: String? = null,
    @SerializedName("code")
    val code: String? = null,
    @SerializedName("brand")
    val brand: String? = null,
    @SerializedName("_links")
    var _links: DefaultLink? = null
) : Serializable
