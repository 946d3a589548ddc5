/*
 * Maps each of nine currency codes from JSON to an optional Dollar amount. A currency absent from
 * the JSON leaves its field null. Equality walks the nine fields in a fixed order and defers to
 * Dollar.equals, and the hash combines them in that same order.
 */
package com.quarelix.android.popbee.shopping

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Price(
    @SerializedName("HKD")
    private var hKD: Dollar? = null,
    @SerializedName("AUD")
    private var aUD: Dollar? = null,
    @SerializedName("TWD")
    private var tWD: Dollar? = null,
    @SerializedName("JPY")
    private var jPY: Dollar? = null,
    @SerializedName("EUR")
    private var eUR: Dollar? = null,
    @SerializedName("GBP")
    private var gBP: Dollar? = null,
    @SerializedName("USD")
    private var uSD: Dollar? = null,
    @SerializedName("CAD")
    private var cAD: Dollar? = null,
    @SerializedName("CNY")
    private var cNY: Dollar? = null) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is Price)
            return false
        // Two nulls compare as equal here, so two prices that lack the same currencies can still
        // match.
        if (this.hKD != other.hKD)
            return false
        if (this.aUD != other.aUD)
            return false
        if (this.tWD != other.tWD)
            return false
        if (this.jPY != other.jPY)
            return false
        if (this.eUR != other.eUR)
            return false
        if (this.gBP != other.gBP)
            return false
        if (this.uSD != other.uSD)
            return false
        if (this.cAD != other.cAD)
            return false
        return if (this.cNY != other.cNY) false else true
    }

    /**
     * A null currency adds 0, so an all-null Price hashes to 0. With only HKD set, to a Dollar
     * hashing to h, the result is h multiplied by 31 eight times.
     */
    override fun hashCode(): Int {
        var result: Int = this.hKD?.hashCode() ?: 0
        result = result * 31 + (this.aUD?.hashCode() ?: 0)
        result = result * 31 + (this.tWD?.hashCode() ?: 0)
        result = result * 31 + (this.jPY?.hashCode() ?: 0)
        result = result * 31 + (this.eUR?.hashCode() ?: 0)
        result = result * 31 + (this.gBP?.hashCode() ?: 0)
        result = result * 31 + (this.uSD?.hashCode() ?: 0)
        result = result * 31 + (this.cAD?.hashCode() ?: 0)
        result = result * 31 + (this.cNY?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Price(hKD=$hKD, aUD=$aUD, tWD=$tWD, jPY=$jPY, eUR=$eUR, gBP=$gBP" +
                ", uSD=$uSD, cAD=$cAD, cNY=$cNY)"
    }

}
