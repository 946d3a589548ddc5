/*
 * Stores the vendor name and link read from "vendor_name" and "vendor_link", both defaulting to
 * empty strings. Two instances are equal only when both strings match. The hash is vendorName's
 * hash times 31 plus vendorLink's hash.
 */
package com.quarelix.android.popbee.shopping

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VendorDetails(
        @SerializedName("vendor_name")
        private var vendorName: String = "",
        @SerializedName("vendor_link")
        private var vendorLink: String = "")

    : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is VendorDetails)
            return false
        if (this.vendorName != other.vendorName)
            return false
        return if (this.vendorLink != other.vendorLink) false else true
    }

    override fun hashCode(): Int {
        var result: Int = this.vendorName.hashCode()
        result = result * 31 + this.vendorLink.hashCode()
        return result
    }

    override fun toString(): String {
        return "VendorDetails(vendorName=$vendorName, vendorLink=$vendorLink)"
    }

}
