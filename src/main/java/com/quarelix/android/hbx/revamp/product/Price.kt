/*
 * Gson model for a money amount, with its currency and preformatted display strings. Equality and
 * hashing compare all four fields by value. The nullable extension gives callers a number even
 * when no price was sent.
 */
package com.quarelix.android.hbx.revamp.product

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Price(

        @SerializedName("amount")
        val amount: Long = 0,

        @SerializedName("currency")
        val currency: String = "",

        @SerializedName("display")
        val display: String = "",

        @SerializedName("fractionDisplay")
        val fractionDisplay: String? = ""

) : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Price) return false

        if (amount != other.amount) return false
        if (currency != other.currency) return false
        if (display != other.display) return false
        if (fractionDisplay != other.fractionDisplay) return false

        return true
    }

    /**
     * Combines fields with the usual 31 multiplier, so prices that are equal under equals get
     * equal hashes. A null fractionDisplay adds 0.
     */
    override fun hashCode(): Int {
        var result = amount.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + display.hashCode()
        result = 31 * result + (fractionDisplay?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Price(amount=$amount, currency=$currency, display=$display, fractionDisplay=$fractionDisplay)"
    }

}

/**
 * Returns 0 for a null Price, so sums over optional prices need no null checks.
 */
val Price?.amountOrZero: Long
    get() = this?.amount ?: 0
