/*
 * Gson wrapper that reads the "widget_feeds" JSON field into a ProductObject value.
 */
package com.zensatix.sdk.api.model.common

import com.google.gson.annotations.SerializedName

data class WidgetBreakProduct(

    @SerializedName("widget_feeds")
    val products: ProductObject

)
