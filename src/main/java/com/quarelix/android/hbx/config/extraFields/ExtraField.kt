package com.quarelix.android.hbx.config.extraFields

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One extra address field a region asks for, such as an identification number: code names the
 * address property it fills, name is its title and disclaimer the note shown above the fields.
 */
data class ExtraField(
        @SerializedName("code")
        var code: String = "",
        @SerializedName("name")
        var name: String = "",
        @SerializedName("disclaimer")
        var disclaimer: String? = null) : Serializable
