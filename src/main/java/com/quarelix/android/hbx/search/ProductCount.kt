/*
 * Holds one count bucket from the autocomplete response: a key, its document count and a link, all
 * nullable. Value equality and hashing cover all three fields.
 */
package com.quarelix.android.hbx.search

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProductCount(
        @SerializedName("key") private var key: String? = null,
        @SerializedName("doc_count") private var docCount: Int? = 0,
        @SerializedName("link") private var link: String? = null
) : Serializable {

    fun getDocCount(): Int? = docCount

    fun getKey(): String? = key

    fun getLink(): String? = link

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductCount) return false

        return this.key == other.key
                && this.docCount == other.docCount
                && this.link == other.link
    }

    override fun hashCode(): Int {
        // Null fields hash as 0, which matches equals, where two nulls compare equal.
        var result = key?.hashCode() ?: 0
        result = 31 * result + (docCount?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductCount(" +
                "key=$key, " +
                "docCount=$docCount, " +
                "link=$link" +
                ")"
    }
}
