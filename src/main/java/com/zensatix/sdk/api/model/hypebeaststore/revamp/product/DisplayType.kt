/*
 * Lists the display styles that Gson maps from lowercase JSON strings.
 */
package com.zensatix.sdk.api.model.hypebeaststore.revamp.product

import com.google.gson.annotations.SerializedName

/**
 * value repeats each serialized name, so code can get the wire string without going through Gson.
 */
enum class DisplayType(val value: String) {
    @SerializedName("normal")
    NORMAL("normal"),
    @SerializedName("special")
    SPECIAL("special"),
    @SerializedName("disclaimer")
    DISCLAIMER("disclaimer"),
    @SerializedName("highlight")
    HIGHLIGHT("highlight")
}
