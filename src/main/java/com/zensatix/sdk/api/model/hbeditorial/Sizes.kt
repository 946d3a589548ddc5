/*
 * Groups four nullable Size entries read from the small, medium, large and xlarge JSON fields.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName

data class Sizes(
        @SerializedName("small")
        var smallSize: Size?,
        @SerializedName("medium")
        var mediumSize: Size?,
        @SerializedName("large")
        var largeSize: Size?,
        @SerializedName("xlarge")
        var xLargeSize: Size?)
