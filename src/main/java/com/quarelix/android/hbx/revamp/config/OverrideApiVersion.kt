/*
 * Pairs an API version string with the Android version codes it targets. The codes are kept as
 * strings.
 */
package com.quarelix.android.hbx.revamp.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OverrideApiVersion(
    @SerializedName("apiVersion") val apiVersion: String? = null,
    @SerializedName("affectedAndroidVersionCodes") val affectedAndroidVersionCodes: List<String>? = null
) : Serializable
