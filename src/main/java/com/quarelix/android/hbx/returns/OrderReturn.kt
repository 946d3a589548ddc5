package com.quarelix.android.hbx.returns

import com.quarelix.android.hbx.meta.Link
import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

/**
 * Represents an order return. Used to store a restful resource.
 */
class OrderReturn(
        // Id
        @field:SerializedName("id")
        var id: Long = 0,
        // Can Cancel
        @field:SerializedName("cancellable")
        var cancellable:Boolean = false,
        // Return Order
        @field:SerializedName("order")
        var order: ReturnHbxOrder? = null,
        // Items
        @field:SerializedName("items")
        var items: ArrayList<Any> = ArrayList<Any>(),
        // State
        @field:SerializedName("state")
        var state: String = "",
        // Created At
        @field:SerializedName("created_at")
        var createdAt: Date = Date(),
        // Public Hash
        @field:SerializedName("public_hash")
        var publicHash: String = "",
        // Links  Note: this is a json object
        @field:SerializedName("_links")
        var links: HashMap<String, Link> = HashMap()

)
    : Serializable {

    companion object {
        /**
         * Fixed so serialized instances stay readable after field changes; change it only when the
         * serialized form is meant to break.
         */
        private val serialVersionUID = -3442589514953652746
    }

    /**
     * Returns true if this object is the same as the other argument.

     * @return true if this object is the same as the other argument.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Subclasses pass this check, so equality is symmetric only when neither side overrides
        // equals.
        if (other !is OrderReturn) return false

        if (id != other.id) return false
        if (cancellable != other.cancellable) return false
        if (order != other.order) return false
        // List equality is order-sensitive, and items are compared with their own equals, so two
        // returns with the same items in a different order are not equal.
        if (items != other.items) return false
        if (state != other.state) return false
        if (createdAt != other.createdAt) return false
        if (publicHash != other.publicHash) return false
        if (links != other.links) return false

        return true
    }

    /**
     * Returns the hash code of this object.
     * @return the hash code of this object.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        // Booleans add 1 or 0, following the usual 31-multiplier scheme; every field compared in
        // equals is folded in here so equal objects hash equally.
        result = 31 * result + (if (cancellable) 1 else 0)
        result = 31 * result + (order?.hashCode() ?: 0)
        // These properties are non-null, so the "?: 0" branches never run and are there only as a
        // fallback.
        result = 31 * result + (items?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (createdAt?.hashCode() ?: 0)
        result = 31 * result + (publicHash?.hashCode() ?: 0)
        result = 31 * result + (links?.hashCode() ?: 0)

        return result
    }

    /**
     * Returns the string representation of this object.
     * @return the string representation of this object.
     */
    override fun toString(): String {
        return "OrderReturn(id=$id, cancellable=$cancellable, order=$order, items=$items, state=$state, createdAt=$createdAt, publicHash=$publicHash, links=$links)"
    }
}
