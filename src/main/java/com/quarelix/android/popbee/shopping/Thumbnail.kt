/*
 * Holds image strings for the sizes small, medium, large, xlarge and full, plus caption,
 * description and an untyped image_caption. Gson reads each one from its matching key. Every
 * string defaults to empty, so only imageCaption can be null.
 */
package com.quarelix.android.popbee.shopping

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Thumbnail(
        @SerializedName("small")
        private var small: String = "",
        @SerializedName("large")
        private var large: String = "",
        @SerializedName("image_caption")
        private var imageCaption: Any? = null,
        @SerializedName("xlarge")
        private var xlarge: String = "",
        @SerializedName("description")
        private var description: String = "",
        @SerializedName("caption")
        private var caption: String = "",
        @SerializedName("medium")
        private var medium: String = "",
        @SerializedName("full")
        private var full: String = "") : Serializable {
    /**
     * Checks all eight fields in declaration order. imageCaption is Any?, so its comparison relies
     * on the equals of the runtime object.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is Thumbnail)
            return false
        if (this.small != other.small)
            return false
        if (this.large != other.large)
            return false
        if (this.imageCaption != other.imageCaption)
            return false
        if (this.xlarge != other.xlarge)
            return false
        if (this.description != other.description)
            return false
        if (this.caption != other.caption)
            return false
        if (this.medium != other.medium)
            return false
        return if (this.full != other.full) false else true
    }

    /**
     * Hashes in the same order as equals, with a null imageCaption adding 0. Empty strings hash to
     * 0, so a Thumbnail built entirely from defaults hashes to 0.
     */
    override fun hashCode(): Int {
        var result: Int = this.small.hashCode()
        result = result * 31 + this.large.hashCode()
        result = result * 31 + (this.imageCaption?.hashCode() ?: 0)
        result = result * 31 + this.xlarge.hashCode()
        result = result * 31 + this.description.hashCode()
        result = result * 31 + this.caption.hashCode()
        result = result * 31 + this.medium.hashCode()
        result = result * 31 + this.full.hashCode()
        return result
    }

    override fun toString(): String {
        return "Thumbnail(small=$small, large=$large, imageCaption=$imageCaption, xlarge=$xlarge" +
                ", description=$description, caption=$caption, medium=$medium, full=$full)"
    }

}
