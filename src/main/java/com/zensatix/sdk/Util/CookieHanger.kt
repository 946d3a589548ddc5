/*
 * Clears a URL's cookies in the WebView CookieManager by overwriting each one with an already
 * expired cookie.
 */
package com.zensatix.sdk.Util

import android.content.Context
import android.webkit.CookieManager

/**
 * Handles the web cookies kept for one base URL.
 */
class CookieHanger private constructor(val baseUrl: String) {

    /**
     * Expires every cookie the cookie store holds for the base URL, then writes the store out.
     * Cookies of other sites are kept.
     */
    fun removeAllCookies() {
        val cookieManager = CookieManager.getInstance()
        // No cookies for the URL means nothing to do and no flush.
        val cookies = cookieManager.getCookie(baseUrl) ?: return
        // "a=1; b=2" gives the names a and b; each is set with an empty value and Max-Age=0.
        cookies.split(";").map { it.substringBefore("=").trim() }.filter { it.isNotEmpty() }.forEach { name ->
            cookieManager.setCookie(baseUrl, "$name=; Max-Age=0; Expires=Thu, 01 Jan 1970 00:00:00 GMT")
        }
        cookieManager.flush()
    }

    companion object {
        @JvmStatic
        @JvmOverloads
        fun base(baseUrl: String, context: Context? = null): CookieHanger = CookieHanger(baseUrl)
    }
}
