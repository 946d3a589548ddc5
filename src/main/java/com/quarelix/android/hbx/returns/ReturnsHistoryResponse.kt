package com.quarelix.android.hbx.returns

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The response for the return history
 */
class ReturnsHistoryResponse(
        // Return Entries
        @field:SerializedName("returns")
        var returnEntries: ArrayList<OrderReturn> = ArrayList<OrderReturn>()
)
    : Serializable {

    companion object {
        /**
         * Kept fixed so stored or passed instances stay readable; change it only to break
         * compatibility on purpose.
         */
        private val serialVersionUID = 8072606651871437334
    }

    /**
     * Returns true if this object is the same as the other argument.

     * @return true if this object is the same as the other argument.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReturnsHistoryResponse) return false

        // Compares the lists element by element and in order, using OrderReturn.equals.
        if (returnEntries != other.returnEntries) return false

        return true
    }

    /**
     * Returns the hash code of this object.
     * @return the hash code of this object.
     */
    override fun hashCode(): Int {
        // Only the list is hashed, matching equals, which compares only the list.
        return returnEntries?.hashCode() ?: 0
    }

    /**
     * Returns the string representation of this object.
     * @return the string representation of this object.
     */
    override fun toString(): String {
        return "ReturnsHistoryResponse(returnEntries=$returnEntries)"
    }
}
