/*
 * Carries a catalog access requirement's title, message, flags and start time read by Gson; keys
 * missing from the JSON keep their null, false or zero defaults.
 */
package com.quarelix.android.hbx.revamp.products

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class CatalogAccessRequirementMeta(
        @SerializedName("title")
        val title : String? = null,
        @SerializedName("message")
        val message : String? = null,
        @SerializedName("isMemberOnly")
        val isMemberOnly : Boolean? = false,
        @SerializedName("showNotifyMe")
        val showNotifyMe : Boolean? = false,
        @SerializedName("startTime")
        val startTime : Long? = 0) : Serializable{
}
