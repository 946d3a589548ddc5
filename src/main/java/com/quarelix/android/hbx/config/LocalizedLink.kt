/*
 * Describes one localized link parsed by Gson: a code, a name, display text, a plain link, a
 * _links object, and an optional type, start time and display type. Gson fills the fields
 * directly, while callers can only read them because their setters are private. getResolvedLink
 * picks between _links and the plain link. equals, hashCode and toString cover all eight fields.
 */
package com.quarelix.android.hbx.config

import com.quarelix.android.hbx.revamp.link.DefaultLink
import com.quarelix.android.hbx.revamp.link.getSelfUrl
import com.google.gson.annotations.SerializedName

class LocalizedLink {
    /**
     * If the JSON omits code, name, display, link or _links, that lateinit field stays
     * uninitialized. Reading it then throws UninitializedPropertyAccessException, and this
     * includes the reads inside equals, hashCode and toString.
     */
    @SerializedName("code")
    lateinit var code: String
        private set

    @SerializedName("name")
    lateinit var name: String
        private set

    @SerializedName("display")
    lateinit var display: String
        private set

    @SerializedName("link")
    lateinit var link: String
        private set

    @SerializedName("_links")
    private lateinit var links: DefaultLink

    @SerializedName("type")
    var type: String? = null
        private set

    @SerializedName("start_time")
    var startTime: Long? = null
        private set

    @SerializedName("display_type")
    private var displayType: String? = null

    // Uses the self URL from _links when present, otherwise the plain link.
    fun getResolvedLink(): String = if (links.getSelfUrl().isEmpty()) link else links.getSelfUrl()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocalizedLink) return false

        if (code != other.code) return false
        if (name != other.name) return false
        if (display != other.display) return false
        if (link != other.link) return false
        if (links != other.links) return false
        if (type != other.type) return false
        if (startTime != other.startTime) return false
        if (displayType != other.displayType) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + display.hashCode()
        result = 31 * result + link.hashCode()
        result = 31 * result + links.hashCode()
        // Nullable fields add 0 when null, so only the lateinit fields can make this throw.
        result = 31 * result + (type?.hashCode() ?: 0)
        result = 31 * result + (startTime?.hashCode() ?: 0)
        result = 31 * result + (displayType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocalizedLink(code=$code, name=$name, display=$display, link=$link, _links=$links, type=$type, startTime=$startTime, displayType=$displayType)"
    }


}
