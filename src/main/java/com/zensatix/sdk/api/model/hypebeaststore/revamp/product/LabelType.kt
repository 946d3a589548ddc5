/*
 * Lists the label kinds that Gson reads from lowercase JSON strings.
 */
package com.zensatix.sdk.api.model.hypebeaststore.revamp.product

import com.google.gson.annotations.SerializedName

/**
 * A JSON string matching no constant gives null rather than an error.
 */
enum class LabelType(val value: String) {
    @SerializedName("general")
    GENERAL("general"),
    @SerializedName("archive")
    ARCHIVE("archive"),
    @SerializedName("tax")
    TAX("tax"),
    @SerializedName("soldout")
    SOLDOUT("soldout")
}
