/*
 * Describes a VIP free-shipping offer in the cart, a CartOfferItem subtype that carries a code, a
 * description and total and remaining quota counts. Its equality, hash and text form are written
 * by hand over those four fields.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CartVIPFreeShippingOffer constructor(
    @SerializedName("code")
    private var code: String? = null,
    @SerializedName("description")
    private var description: String? = null,
    @SerializedName("vipFreeShippingTotalQuota")
    var vipFreeShippingTotalQuota: Int? = null,
    @SerializedName("vipFreeShippingRemainingQuota")
    var vipFreeShippingRemainingQuota: Int? = null
) : CartOfferItem(), Serializable {

    /**
     * Two offers are equal only when all four fields match, and null matches null; state inherited
     * from CartOfferItem is not compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CartVIPFreeShippingOffer) return false

        if (code != other.code) return false
        if (description != other.description) return false
        if (vipFreeShippingTotalQuota != other.vipFreeShippingTotalQuota) return false
        if (vipFreeShippingRemainingQuota != other.vipFreeShippingRemainingQuota) return false

        return true
    }

    /**
     * Combines the four field hashes with the multiplier 31 and uses 0 for a null field, so equal
     * offers hash alike; e.g. all-null fields give 0.
     */
    override fun hashCode(): Int {
        var result = code?.hashCode() ?: 0
        result = 31 * result + (description?.hashCode() ?: 0)
        result = 31 * result + (vipFreeShippingTotalQuota?.hashCode() ?: 0)
        result = 31 * result + (vipFreeShippingRemainingQuota?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints all four fields, including the private code and description.
     */
    override fun toString(): String {
        return "CartVIPFreeShippingOffer(code=$code," +
                " description=$description," +
                " vipFreeShippingTotalQuota=$vipFreeShippingTotalQuota," +
                " vipFreeShippingRemainingQuota=$vipFreeShippingRemainingQuota)"
    }


}
