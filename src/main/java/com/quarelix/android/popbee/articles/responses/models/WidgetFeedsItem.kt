/*
 * Describes one widget feed section that Gson decodes and Android passes between components as a
 * Parcelable. writeToParcel and createFromParcel must keep one order: seven strings, a presence
 * flag for items, then the count and each item as a Serializable. JSON may name the link more_href
 * or see_all_href. equals and hashCode cover all eight fields.
 */
package com.quarelix.android.popbee.articles.responses.models

import android.os.Parcel
import android.os.Parcelable
import com.quarelix.android.popbee.widget.WidgetEnumType
import com.google.gson.annotations.SerializedName

class WidgetFeedsItem(
    @SerializedName("more_title")
    private val moreTitle: String? = null,

    @SerializedName(value = "more_href", alternate = ["see_all_href"])
    private val moreHref: String? = null,

    @SerializedName("display")
    private val display: String? = null,

    @SerializedName("title")
    private val title: String? = null,

    @SerializedName("name")
    private val name: String? = null,

    @SerializedName("description")
    private val description: String? = null,

    @SerializedName("type")
    private val type: String? = null,

    @SerializedName("items")
    private val items: List<WidgetEnumType>? = null
):Parcelable {
    /**
     * A companion named CREATOR gives the class the static CREATOR field that Android looks up to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<WidgetFeedsItem> {
        /**
         * Reads the strings in the exact order writeToParcel wrote them; a null written by
         * writeString reads back as null.
         */
        override fun createFromParcel(parcel: Parcel): WidgetFeedsItem {
            val moreTitle = parcel.readString()
            val moreHref = parcel.readString()
            val display = parcel.readString()
            val title = parcel.readString()
            val name = parcel.readString()
            val description = parcel.readString()
            val type = parcel.readString()

            // A zero flag marks a null item list
            val feedItems = if(parcel.readInt() != 0) {
                // Reads the count, then that many Serializable items, e.g. flag 1 and count 2 read
                // two items, while flag 1 and count 0 give an empty list, not null.
                val size = parcel.readInt()
                var  items = arrayListOf<Any?>()
                (0 until size).forEach { _ ->
                    items.add(parcel.readSerializable())
                }
                // The cast is not checked at runtime, so an element of another type fails only
                // when it is used as a WidgetEnumType.
                @Suppress("UNCHECKED_CAST")
                items as List<WidgetEnumType>
            } else null

            return WidgetFeedsItem(moreTitle,moreHref,display,title,name,description,type,feedItems)
        }

        /**
         * Android calls this when reading arrays of this type, and every slot starts as null.
         */
        override fun newArray(size: Int): Array<WidgetFeedsItem?> {
            return arrayOfNulls(size)
        }

    }

    /**
     * 0 means the contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is WidgetFeedsItem) return false
        if(this.moreTitle != other.moreTitle) return false
        if(this.moreHref != other.moreHref) return false
        if(this.display != other.display) return false
        if(this.title != other.title) return false
        if(this.name!= other.name) return false
        if(this.description != other.description) return false
        if(this.type != other.type) return false
        return if(this.items != other.items) false else true
    }

    /**
     * Combines the same eight fields as equals with the 31 multiplier, and a null field adds 0.
     */
    override fun hashCode(): Int {
        var result = if(moreTitle == null) 0 else moreTitle.hashCode()
        result = 31 * result + (if(moreHref == null) 0 else moreHref.hashCode())
        result = 31 * result + (if(display == null) 0 else display.hashCode())
        result = 31 * result + (if(title == null) 0 else title.hashCode())
        result = 31 * result + if(name == null) 0 else name.hashCode()
        result = 31 * result + (if(description == null) 0 else description.hashCode())
        result = 31 * result + (if(type == null) 0 else type.hashCode())
        result = 31 * result + (if(items == null) 0 else items.hashCode())
        return result
    }

    override fun toString(): String {
        return "WidgetFeedsItem(moreTitle=$moreTitle, moreHref=$moreHref, display=$display, title=$title, name=$name, description=$description, type=$type, items=$items)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(moreTitle)
        dest.writeString(moreHref)
        dest.writeString(display)
        dest.writeString(title)
        dest.writeString(name)
        dest.writeString(description)
        dest.writeString(type)
        // Writing 0 for null, and 1 plus the count otherwise, keeps a null list apart from an
        // empty one when it is read back.
        if(items == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeInt(items!!.size)
            for(i in items!!.indices) {
                dest.writeSerializable(items.get(i))
            }
        }
    }
}
