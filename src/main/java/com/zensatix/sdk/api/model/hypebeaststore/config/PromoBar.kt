/*
 * Gson model for a rotating promo bar with colours, an interval and items; isValid reports whether
 * the bar has anything usable to show.
 */
package com.zensatix.sdk.api.model.hypebeaststore.config

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PromoBar: Serializable {
    /**
     * Each key is also accepted in camelCase through alternate; defaults are black background,
     * white text and an interval of 3.
     */
    @SerializedName(value="bg_color", alternate = ["bgColor"])
    var bgColor: String = "#000000"
    @SerializedName(value="text_color", alternate = ["textColor"])
    var textColor: String? = "#ffffff"
    @SerializedName(value="interval_duration", alternate = ["intervalDuration"])
    var intervalDuration: Int? = 3
    @SerializedName("items")
    var items: ArrayList<PromoBarItem> = ArrayList()

    companion object

    /**
     * Returns true at the first item whose own isValid passes; an empty list gives false.
     */
    fun isValid(): Boolean
    {
        // Gson may leave items null despite the declared type
        items?.forEach {
            if (it.isValid()) return true
        }
        return false
    }
}
