/*
 * Holds VIP points and tier details that Gson reads from JSON. The two counts default to 0, while
 * expirationDate and nextTier are lateinit and must be set before equals, hashCode or toString is
 * called.
 */
package com.quarelix.android.hbx.pro

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.Date

class Vip : Serializable {

    @SerializedName("expirationDate")
    lateinit  var expirationDate : Date

    @SerializedName("nextTier")
    lateinit var nextTier : String

    /**
     * Gson builds this class through its no-argument constructor, which runs these initializers,
     * so an absent key keeps the count at 0.
     */
    @SerializedName("points")
    var points : Int = 0

    @SerializedName("pointsToNextTier")
    var pointsToNextTier : Int = 0


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Vip) return false

        if (expirationDate != other.expirationDate) return false
        if (nextTier != other.nextTier) return false
        if (points != other.points) return false
        if (pointsToNextTier != other.pointsToNextTier) return false

        return true
    }

    /**
     * Combines the four properties in the order equals checks them. An Int hashes to its own
     * value, so a pointsToNextTier of 30 adds exactly 30 in the last step.
     */
    override fun hashCode(): Int {
        var result = expirationDate.hashCode()
        result = 31 * result + nextTier.hashCode()
        result = 31 * result + points.hashCode()
        result = 31 * result + pointsToNextTier.hashCode()
        return result
    }

    override fun toString(): String {
        return "Vip(expirationDate=$expirationDate, nextTier=$nextTier, points=$points, pointsToNextTier=$pointsToNextTier)"
    }
}
