/*
 * Wraps the single "href" string of an item's own link, and equality and the hash depend only on
 * that string. @JvmOverloads adds a no-argument constructor for Java callers, which uses the empty
 * default.
 */
package com.quarelix.android.popbee.shopping

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Self @JvmOverloads constructor(
        @SerializedName("href")
        private var href: String = "")

    : Serializable {

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is Self)
            return false
        return if (this.href != other.href) false else true
    }

    override fun hashCode(): Int {
        return this.href.hashCode()
    }

    override fun toString(): String {
        return "Self(href=$href)"
    }

}
