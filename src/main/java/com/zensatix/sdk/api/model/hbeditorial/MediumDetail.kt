/*
 * Gson maps the nullable width and height, plus a required Sizes object, onto this holder.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName

data class MediumDetail(
        @SerializedName("width")
        var width: Int?,
        @SerializedName("height")
        var height: Int?,
        @SerializedName("sizes")
        var sizes: Sizes)
