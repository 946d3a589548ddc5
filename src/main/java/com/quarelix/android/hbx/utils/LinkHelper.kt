/*
 * Maps a link string to a LinkType after rewriting store: scheme links onto the https store base.
 * classify trims and normalizes the input, then tests it in a fixed order, and the first match
 * wins: mailto and bitcoin schemes, the sitemap's product and product-list checks, the store host
 * prefix, store path prefixes and finally path regexes. setSitemap must be called first for
 * product links to be recognised; without it a warning is logged and those checks are skipped.
 * parseQueryParams separately splits a link's query string into a map.
 */
package com.quarelix.android.hbx.utils

import android.net.UrlQuerySanitizer
import android.util.Log
import androidx.collection.ArrayMap
import com.quarelix.android.hbx.config.Sitemap
import org.apache.commons.lang3.StringUtils

class LinkHelper {
    private var sitemap: Sitemap? = null

    private fun toAbsoluteUrl(relativePath: String): String {
        return if ("https://store.example".endsWith("/") && relativePath.startsWith("/")) {
            "https://store.example" + relativePath.replace("/", "")
        } else {
            "https://store.example" + relativePath
        }
    }

    /**
     * With no "?", indexOf gives -1, so the whole string is parsed as the query. A trailing "?" or
     * an empty string yields an empty map, and repeated names keep the last value.
     */
    fun parseQueryParams(appLink: String): ArrayMap<String, String> {
        val index = appLink.indexOf("?")
        val queryMap = ArrayMap<String, String>()
        val sanitizer = UrlQuerySanitizer()
        sanitizer.setAllowUnregisteredParamaters(true)
        if (index < appLink.length - 1) {
            sanitizer.parseQuery(appLink.substring(index + 1))
            for (param: UrlQuerySanitizer.ParameterValuePair in sanitizer.parameterList) {
                queryMap[param.mParameter] = param.mValue
            }
        }
        return queryMap
    }

    fun classify(rawUrl: String): LinkType {
        if (StringUtils.isEmpty(rawUrl)) return LinkType.Invalid

        // Strips leading and trailing whitespace and control characters
        val url = normalize(rawUrl.trim { it <= ' ' })

        if (sitemap == null) {
            Log.w("LinkHelper", "sitemap is null; url=" + url)
        }

        // Order matters: a URL the sitemap marks as a product is classified before the host check,
        // and any non-store URL not matched above becomes Misc.
        if (url.startsWith("mailto:")) {
            return LinkType.MailTo
        } else if (url.startsWith("bitcoin:")) {
            return LinkType.BitcoinWallet
        } else if (sitemap != null && sitemap!!.isProductUrl(url)) {
            return LinkType.Product
        } else if (sitemap != null && sitemap!!.isProductListUrl(url)) {
            return LinkType.Products
        } else if (!url.startsWith("https://store.example")) {
            return LinkType.Misc
        } else if (url.startsWith(toAbsoluteUrl("/cart"))) {
            return LinkType.Cart
        } else if (url.startsWith(toAbsoluteUrl("/checkout/addressing"))) {
            return LinkType.CheckoutAddress
        } else if (url.startsWith(toAbsoluteUrl("/checkout/delivery_and_payment"))) {
            return LinkType.CheckoutDeliveryAndPayment
        } else if (url.startsWith(toAbsoluteUrl("/thankyou"))) {
            return LinkType.CheckoutSuccess
        } else if (url.startsWith(toAbsoluteUrl("/checkout/thankyou"))) {
            return LinkType.CheckoutSuccess
        } else if (url.matches(".*/[^/]*/cancel(/.*)?".toRegex())) {
            return LinkType.CheckoutCancelled
        } else if (url.matches(".*/order/public/[^/]*/tracking".toRegex())) {
            return LinkType.ShipmentTracking
        } else if (url.matches(".*/brands/?$".toRegex())) {
            return LinkType.Brands
        } else if (url.matches(".*/categories/?$".toRegex())) {
            return LinkType.Categories
        }
        return LinkType.Misc
    }

    fun normalize(appLink: String): String {
        return if (appLink.startsWith("store://")) {
            appLink.replace("store://", "https://store.example/")
        } else if (appLink.startsWith("store:/")) {
            appLink.replace("store:/", "https://store.example/")
        } else appLink
    }

    fun setSitemap(sitemap: Sitemap?) {
        this.sitemap = sitemap
    }

    companion object
}
