/*
 * Describes a label shown over a product, with its text, a display style and a label kind, all
 * filled in by Gson.
 */
package com.zensatix.sdk.api.model.hypebeaststore.revamp.product

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Every field is nullable, since Gson leaves missing or unmatched values null.
 */
class OverlayLabel : Serializable{

    @SerializedName("description")
    var description: String? = null

    @SerializedName("displayType")
    var displayType: DisplayType? = null

    @SerializedName("labelType")
    var labelType: LabelType? = null

    @SerializedName("name")
    var name: String? = null
}
