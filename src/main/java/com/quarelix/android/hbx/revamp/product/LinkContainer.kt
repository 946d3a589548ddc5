/*
 * Gson model for one link or filter entry in a product listing, such as a category, colour swatch
 * or price range. It can nest child entries of the same type. copy builds a detached entry for
 * editing. equals treats two entries as the same if any one identifying field matches, and
 * hashCode is constant so hashed collections still honour that loose match.
 */
package com.quarelix.android.hbx.revamp.product

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LinkContainer : Serializable {

    @SerializedName("name")
    var name: String? = null

    @SerializedName("code")
    var code: String? = null

    @SerializedName("paramKey")
    var paramKey: String? = null

    @SerializedName("from")
    var from: Int = 0

    @SerializedName("to")
    var to: Int = 0

    /**
     * The setter is private, yet copy can still assign it because it runs inside this class.
     */
    @SerializedName("href")
    var href: String? = null
        private set

    @SerializedName("checked")
    private var checked: Boolean = false

    @SerializedName("isActive")
    var isActive: Boolean? = false
        private set

    @SerializedName("showBubble")
    var showBubble: Boolean? = false
        private set

    @SerializedName("toggleable")
    var toggleable: Boolean? = true
        private set

    @SerializedName("colorCode")
    var colorCode: String? = null
        private set

    @SerializedName("colorImage")
    var colorImage: String? = null
        private set

    @SerializedName("currencyCode")
    var currencyCode: String? = null
        private set

    @SerializedName("type")
    private var type: String? = null

    @SerializedName("typeName")
    private var typeName: String? = null

    @SerializedName("path")
    private var path: String? = null

    @SerializedName("level")
    private var level: Int? = 0

    @SerializedName("position")
    private var position: Int? = 0

    @SerializedName("lowerValue")
    var lowerValue: Float? = null
        private set

    @SerializedName("upperValue")
    var upperValue: Float? = null
        private set

    @SerializedName("itemCount")
    private var itemCount: Int? = 0

    @SerializedName("children")
    var children: List<LinkContainer> = ArrayList()
        private set

    /**
     * Gson fills children, not this list; nothing shown here reads or writes it, and copy leaves
     * it empty.
     */
    private val childrenList: MutableList<LinkContainer> = ArrayList()

    /**
     * Makes a shallow copy. Scalar fields are duplicated, but the new entry shares the same
     * children list instance, so changes to the children show in both entries. itemCount is not
     * carried over and stays at its default of 0 in the copy.
     */
    fun copy(): LinkContainer {
        val link = LinkContainer()
        link.name = name
        link.code = code
        link.from = from
        link.to = to
        link.href = href
        link.checked = checked
        link.isActive = isActive
        link.showBubble = showBubble
        link.paramKey = paramKey
        link.level = level
        link.position = position
        link.colorCode = colorCode
        link.colorImage = colorImage
        link.currencyCode = currencyCode
        link.type = type
        link.typeName = typeName
        link.path = path
        link.lowerValue = lowerValue
        link.upperValue = upperValue
        link.children = children
        return link
    }

    /**
     * Checks three rules in order, and the first that holds wins. The first matches a non-null
     * equal code, the second a non-null equal name, and the third equal from/to bounds when both
     * of the other's bounds are positive. For example, code "a"/name "x" and code "b"/name "x" are
     * equal by name. Two entries with codes "a" and "b", no names, and from=10, to=50 on both are
     * equal by range. Entries with from=0 never match on range.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is LinkContainer) {
            return false
        }
        val containerObj: LinkContainer = other
        if (containerObj.code != null && containerObj.code == code) {
            return true
        }
        if (containerObj.name != null && containerObj.name == name) {
            return true
        }
        return (containerObj.from > 0
                && containerObj.to > 0
                && containerObj.from == from
                && containerObj.to == to)
    }

    /**
     * Returns a constant: equals matches on any one of code, name or range, so no hash built from
     * those fields stays the same for all equal containers.
     */
    override fun hashCode(): Int {
        return 0
    }
}
