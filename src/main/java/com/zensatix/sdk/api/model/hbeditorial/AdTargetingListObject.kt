/*
 * Gson model for the "_meta" block: whether to show an ad, plus key/value targeting entries.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class AdTargetingListObject(
    @SerializedName("show_ad")
    var showAd: Boolean?,
    @SerializedName("ad_targeting")
    var adTargetingList: ArrayList<AdTargetingObject>?
)
