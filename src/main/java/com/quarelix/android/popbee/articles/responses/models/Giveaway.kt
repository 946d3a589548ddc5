/*
 * Holds a giveaway's page URL and title as set by Gson, with equality and hashing over both
 * fields.
 */
package com.quarelix.android.popbee.articles.responses.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Giveaway: Serializable {
    /**
     * lateinit: if Gson never sets a field, equals, hashCode and toString throw when they read it.
     */
    @SerializedName("webpage_url")
    private lateinit var webpage_url: String
    @SerializedName("title")
    private lateinit var title: String

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is Giveaway) return false
        if(this.webpage_url != other.webpage_url) return false
        return if(this.title != other.title) false else true
    }

    override fun hashCode(): Int {
        var result = this.webpage_url.hashCode()
        result = 31 * result + this.title.hashCode()
        return result
    }

    override fun toString(): String {
        return "Giveaway(webpage_url=${this.webpage_url}, title=${this.title})"
    }
}
