package com.quarelix.android.hbx.address.sfPickUp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A district of an SF pick-up region.
 */
data class SFDistrict(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("name")
        var name: String? = null) : Serializable
