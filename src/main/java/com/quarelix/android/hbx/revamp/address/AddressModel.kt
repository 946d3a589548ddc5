/*
 * Describes one address as a mutable record that Gson fills from JSON and that extends
 * ErrorResponse. Being Serializable, it can be written with Java serialization, which also
 * requires the _links object to be serializable. Every property is nullable, so callers must
 * handle null for any key the payload omits.
 */
package com.quarelix.android.hbx.revamp.address

import com.quarelix.android.hbx.revamp.cart.ShippingAddressLink
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class AddressModel : ErrorResponse(), Serializable {
    @SerializedName("_links")
    var _links: ShippingAddressLink?=null
    @SerializedName("city")
    var city: String?=null
    @SerializedName("company")
    var company: String?=null
    @SerializedName("countryCode")
    var countryCode: String?=null
    @SerializedName("email")
    var email: String?=null
    @SerializedName("firstName")
    var firstName: String?=null
    /**
     * This id is a Long while serviceAddressId below is an Int, so the two are not interchangeable
     * without conversion.
     */
    @SerializedName("id")
    var id: Long?=null
    @SerializedName("identificationName")
    var identificationName: String?=null
    @SerializedName("identificationNumber")
    var identificationNumber: String?=null
    @SerializedName("lastName")
    var lastName: String?=null
    @SerializedName("phoneNumber")
    var phoneNumber: String?=null
    @SerializedName("postcode")
    var postcode: String?=null
    @SerializedName("provinceCode")
    var provinceCode: String?=null
    @SerializedName("provinceName")
    var provinceName: String?=null
    @SerializedName("serviceAddressId")
    var serviceAddressId: Int?=null
    @SerializedName("serviceAddressType")
    var serviceAddressType: String?=null
    @SerializedName("street")
    var street: String?=null
    /**
     * Unlike the other properties this starts as false, so it stays false when the key is missing.
     */
    @SerializedName("isPickUpLocation")
    var isPickUpLocation: Boolean?=false
}
