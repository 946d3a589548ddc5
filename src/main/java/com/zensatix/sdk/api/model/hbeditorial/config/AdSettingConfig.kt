/*
 * Device ad settings: an optional enable flag plus regular and compact placement nodes, each
 * nullable when missing.
 */
package com.zensatix.sdk.api.model.hbeditorial.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdSettingConfig (
    @SerializedName("enable_ad")
    val enableAd: Boolean? = null,
    @SerializedName("regular")
    val regular: AdSettingNode? = null,
    @SerializedName("compact")
    val compact: AdSettingNode? = null
): Serializable
