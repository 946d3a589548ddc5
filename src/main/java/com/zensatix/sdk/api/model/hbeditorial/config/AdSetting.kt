/*
 * Holds separate ad settings for phone and tablet; either one is null when the JSON leaves it out.
 */
package com.zensatix.sdk.api.model.hbeditorial.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AdSetting (
    @SerializedName("phone")
    val phone: AdSettingConfig? = null,
    @SerializedName("tablet")
    val tablet: AdSettingConfig? = null
): Serializable
