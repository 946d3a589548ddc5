/*
 * Models a category that Gson fills from the id, code, name and _links keys, and that Java
 * serialization can write; only name can be read from outside.
 */
package com.quarelix.android.hbx.revamp.brand

import com.quarelix.android.hbx.revamp.link.DefaultLink
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Represents the category model
 */
class Category : Serializable {

    /**
     * As for integer ID
     */
    @SerializedName("id")
    private var id: Int = 0

    /**
     * As for String code
     */
    @SerializedName("code")
    private var code: String? = null

    /**
     * As for name
     */
    @SerializedName(value = "name")
    var name: String? = null
        private set

    /**
     * As for Link object
     */
    @SerializedName(value = "_links")
    private var _links: DefaultLink = DefaultLink()

    /**
     * Compares all four fields, so two parses of the same JSON give equal objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Category) return false

        if (id != other.id) return false
        if (code != other.code) return false
        if (name != other.name) return false
        if (_links != other._links) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same fields as equals with the multiplier 31, counting a null code or name as
        // 0, so equal objects hash alike.
        var result = id.hashCode()
        result = 31 * result + (code?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + _links.hashCode()
        return result
    }

    override fun toString(): String {
        return "Category(id=$id, code=$code, name=$name, _links=$_links)"
    }
}
