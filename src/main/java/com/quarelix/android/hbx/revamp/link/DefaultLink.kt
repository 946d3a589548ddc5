/*
 * Holds the Gson-mapped "self" link; the extension reads its URL.
 */
package com.quarelix.android.hbx.revamp.link

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.common.BaseLink
import java.io.Serializable

open class DefaultLink : Serializable {
    @SerializedName("self")
    val self: BaseLink? = null
}

/**
 * Returns an empty string when the receiver, its self link or that link's url is null, so callers
 * never get null.
 */
fun DefaultLink?.getSelfUrl(): String {
    return this?.self?.url ?: ""
}
