/*
 * Groups the nested "_embedded" data of a record: a list of Item children, a Thumbnail and an
 * untyped hover value. Equality compares all three, and hashing counts a null field as 0.
 */
package com.quarelix.android.popbee.shopping

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Embedded(
        @SerializedName("items")
        private var items: List<Item>? = ArrayList(),
        @SerializedName("thumbnail")
        private var thumbnail: Thumbnail? = null,
        @SerializedName("thumbnail_hover")
        private var thumbnailHover: Any? = null) : Serializable {
    /**
     * Lists compare element by element and in order. thumbnailHover is typed Any?, so whether it
     * matches depends on the equals of whatever object Gson placed there.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is Embedded)
            return false
        if (this.items != other.items)
            return false
        if (this.thumbnail != other.thumbnail)
            return false
        return if (this.thumbnailHover != other.thumbnailHover) false else true
    }

    override fun hashCode(): Int {
        var result: Int = this.items?.hashCode() ?: 0
        result = result * 31 + (this.thumbnail?.hashCode() ?: 0)
        result = result * 31 + (this.thumbnailHover?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Embedded(items=$items, thumbnail=$thumbnail, thumbnailHover=$thumbnailHover)"
    }

}
