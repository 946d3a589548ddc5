/*
 * Holds the "_links" data of an item: a vendor thumbnail link, a self link, and untyped category
 * and brand lists. The defaults are empty-href VendorThumbnail and Self objects and empty lists.
 * Two Links built without arguments therefore compare equal.
 */
package com.quarelix.android.popbee.shopping

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Links(
    @SerializedName("vendor_thumbnail")
    private var vendorThumbnail: VendorThumbnail = VendorThumbnail(),
    @SerializedName("self")
    private var self: Self = Self(),
    @SerializedName("categories")
    private var categories: List<Any>? = ArrayList(),
    @SerializedName("brand")
    private var brand: List<Any>? = ArrayList()
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is Links)
            return false
        if (this.vendorThumbnail != other.vendorThumbnail)
            return false
        if (this.self != other.self)
            return false
        if (this.categories != other.categories)
            return false
        return if (this.brand != other.brand) false else true
    }

    /**
     * categories and brand are nullable. A null list adds 0 to the hash, while an empty list adds
     * 1, which is the hash of an empty List.
     */
    override fun hashCode(): Int {
        var result: Int = this.vendorThumbnail.hashCode()
        result = result * 31 + this.self.hashCode()
        result = result * 31 + (this.categories?.hashCode() ?: 0)
        result = result * 31 + (this.brand?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Links(vendorThumbnail=$vendorThumbnail, self=$self, categories=$categories, brand=$brand)"
    }


}
