/*
 * Holds one priced amount read from JSON: a whole number, its currency code and a ready-made
 * display string, which Gson fills from the "price", "currency" and "display" keys. Equality and
 * hashing both cover all three fields.
 */
package com.quarelix.android.popbee.shopping

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Dollar(
        @SerializedName("price")
        private var price: Int = 0,
        @SerializedName("currency")
        private var currency: String = "",
        @SerializedName("display")
        private var displayPrice: String = "") : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is Dollar)
            return false
        if (this.price != other.price)
            return false
        if (this.currency != other.currency)
            return false
        return if (this.displayPrice != other.displayPrice) false else true
    }

    /**
     * For example, price 5 with both strings empty gives 5*31*31 = 4805, since an empty string
     * hashes to 0.
     */
    override fun hashCode(): Int {
        var result: Int = this.price.hashCode()
        result = result * 31 + this.currency.hashCode()
        result = result * 31 + this.displayPrice.hashCode()
        return result
    }

    override fun toString(): String {
        return "Dollar(price=$price, currency=$currency, displayPrice=$displayPrice)"
    }

}
