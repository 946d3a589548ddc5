package com.quarelix.android.hbx.address.sfPickUp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An SF pick-up region with its districts; districts is null when the server sends none.
 */
data class SFRegion(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("districts")
        var districts: List<SFDistrict>? = null) : Serializable
