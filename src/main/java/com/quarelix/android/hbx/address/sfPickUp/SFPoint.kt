package com.quarelix.android.hbx.address.sfPickUp

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An SF locker or pick-up point, with the region and district it lies in.
 */
data class SFPoint(
        @SerializedName("id")
        var id: Int = 0,
        @SerializedName("regionId")
        var regionId: Int? = null,
        @SerializedName("districtId")
        var districtId: Int? = null,
        @SerializedName("serviceCode")
        var serviceCode: String? = null,
        @SerializedName("serviceName")
        var serviceName: String? = null,
        @SerializedName("serviceAddr")
        var serviceAddr: String? = null,
        @SerializedName("serviceTime")
        var serviceTime: String? = null) : Serializable
