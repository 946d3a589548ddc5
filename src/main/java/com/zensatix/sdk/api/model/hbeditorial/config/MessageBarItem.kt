/*
 * Message bar entry holding the text, its url and an external flag, all declared as non-null
 * types.
 */
package com.zensatix.sdk.api.model.hbeditorial.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MessageBarItem (
    @SerializedName("message")
    val message: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("external")
    val external: Boolean
) : Serializable
