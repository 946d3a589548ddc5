/*
 * Wraps one image URL read from the JSON source_url field.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName

data class Size(
        @SerializedName("source_url")
        var sourceUrl: String)
