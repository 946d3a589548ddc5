/*
 * Gson maps the JSON fields count, color and nullable display onto this Serializable value holder.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Hypes(
        @SerializedName("count")
        var count: Int,
        @SerializedName("color")
        var color: String,
        @SerializedName("display")
        var display: String?)
    : Serializable {
}
