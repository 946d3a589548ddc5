/*
 * Placement values from ad_start_position and ad_interval; both stay null when the JSON leaves
 * them out.
 */
package com.zensatix.sdk.api.model.hbeditorial.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdSettingNode (
    @SerializedName("ad_start_position")
    val adStartPosition: Int? = null,
    @SerializedName("ad_interval")
    val adInterval: Int? = null
): Serializable
