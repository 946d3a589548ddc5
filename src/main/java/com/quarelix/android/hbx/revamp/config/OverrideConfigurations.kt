/*
 * Wraps the JSON "apiVersions" array as a list of OverrideApiVersion entries.
 */
package com.quarelix.android.hbx.revamp.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OverrideConfigurations(
    @SerializedName("apiVersions") val apiVersion: List<OverrideApiVersion>? = null
) : Serializable
