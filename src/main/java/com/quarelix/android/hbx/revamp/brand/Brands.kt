/*
 * Wraps one brand read by Gson; equality, hash and text form depend only on that brand.
 */
package com.quarelix.android.hbx.revamp.brand

import com.google.gson.annotations.SerializedName
import com.quarelix.android.hbx.revamp.link.DefaultLink

class Brands : SearchResearchBase() {

    /**
     * A placeholder Brand stays here when the JSON has no "brand" key.
     */
    @SerializedName("brand")
    var brand: Brand = Brand(0, null, null, DefaultLink())
        private set


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Brands) return false

        // Inherited SearchResearchBase fields are not compared.
        return brand == other.brand
    }

    override fun hashCode(): Int {
        return brand.hashCode()
    }

    override fun toString(): String {
        return "Brands(brand=$brand)"
    }
}
