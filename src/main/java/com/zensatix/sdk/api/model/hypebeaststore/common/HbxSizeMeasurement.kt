package com.zensatix.sdk.api.model.hypebeaststore.common

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Reference to the measurement record saved for a user; id is null when the user has none.
 */
data class HbxSizeMeasurement(
        @SerializedName("id")
        var id: Int? = null,
        @SerializedName("href")
        var href: String? = null) : Serializable
