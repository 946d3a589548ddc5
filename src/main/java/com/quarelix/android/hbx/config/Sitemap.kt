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
        val u = url.trim()
        val qi = u.indexOf('?')
        if (qi < 0) return u
        val hi = u.indexOf('#')
        return if (hi < 0) u.substring(0, qi) else u.substring(0, minOf(qi, hi))
    }

    /**
     * False when the list is empty. The pattern may match anywhere in the URL unless it is
     * anchored, and a malformed pattern throws PatternSyntaxException.
     */
    fun matchesCatalogPattern(rawUrl: String): Boolean {
        val url = stripQueryAndFragment(rawUrl)
        return catalogPatterns.any { p ->
            Regex(p).containsMatchIn(url)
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
