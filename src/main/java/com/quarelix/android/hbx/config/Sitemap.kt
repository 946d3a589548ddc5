package com.quarelix.android.hbx.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * URL pattern lists from config, each entry compiled as a regular expression when matched.
 */
class Sitemap : Serializable {

    @SerializedName("product")
    private val productPatterns: ArrayList<String> = ArrayList()

    @SerializedName("catalog")
    private val catalogPatterns: ArrayList<String> = ArrayList()


    /**
     * Trims the URL and cuts it at the first '?' or '#', whichever comes earlier. With no '?', the URL is
     * returned whole. For example, "/a?x=1#f" becomes "/a".
     */
    private fun stripQueryAndFragment(url: String): String {
        val trimmed = url.trim()
        val queryIndex = trimmed.indexOf('?')
        if (queryIndex < 0) return trimmed
        val fragmentIndex = trimmed.indexOf('#')
        return if (fragmentIndex < 0) trimmed.substring(0, queryIndex) else trimmed.substring(0, minOf(queryIndex, fragmentIndex))
    }

    /**
     * False when the list is empty. The pattern may match anywhere in the URL unless it is
     * anchored, and a malformed pattern throws PatternSyntaxException.
     */
    fun matchesCatalogPattern(rawUrl: String): Boolean {
        val url = stripQueryAndFragment(rawUrl)
        return catalogPatterns.any { pattern ->
            Regex(pattern).containsMatchIn(url)
        }
    }

    /**
     * Same rules as matchesCatalogPattern, applied to the product patterns.
     */
    fun matchesProductPattern(rawUrl: String): Boolean {
        val url = stripQueryAndFragment(rawUrl)
        return productPatterns.any { pattern ->
            val regex = Regex(pattern)
            regex.containsMatchIn(url)
        }
    }
}
