/*
 * Describes a service address filled by Gson: a nested AddressModel plus eligibility, map and
 * service strings; being Serializable, it writes the nested address too.
 */
package com.quarelix.android.hbx.revamp.address

import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class ServiceAddressModel : ErrorResponse(), Serializable {
    @SerializedName("address")
    var address: AddressModel?=null
    /**
     * Nullable, so a missing key gives null rather than false.
     */
    @SerializedName("isEligible")
    var isEligible: Boolean?=null
    @SerializedName("map")
    var map: String?=null
    @SerializedName("mapLink")
    var mapLink: String?=null
    @SerializedName("serviceAddr")
    var serviceAddr: String?=null
    @SerializedName("serviceCode")
    var serviceCode: String?=null
    @SerializedName("serviceName")
    var serviceName: String?=null
    @SerializedName("serviceTime")
    var serviceTime: String?=null
}
