/*
 * One ad targeting entry, pairing a single key with a list of string values.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class AdTargetingObject(
    @SerializedName("key")
    var key: String,
    @SerializedName("value")
    var value: ArrayList<String>
)
