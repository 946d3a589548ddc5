/*
 * Gson wrapper that reads the "widget_feeds" JSON field into a BrandsObjects value.
 */
package com.zensatix.sdk.api.model.common

import com.google.gson.annotations.SerializedName

data class WidgetBreakBrand(

    @SerializedName("widget_feeds")
    val brands: BrandsObjects

)
