/*
 * Classifies a raw link string into a LinkType. getLinkType trims the string and rewrites the app
 * scheme to the shop web URL through toWebUrl. It then tests scheme prefixes, the optional sitemap
 * set through setSitemap, the shop host and finally path patterns, returning the first match.
 */
package com.tallatia.hbstore.utils.link

import com.quarelix.android.hbx.config.Sitemap
import org.apache.commons.lang3.StringUtils

class LinkHelper {

    private var sitemap: Sitemap?=null

    /**
     * Joins a path to the shop base URL, dropping the path's leading slash only when the base also
     * ends in one, so no double slash appears.
     */
    private fun toAbsoluteUrl(relativePath: String):String{
        return if ("https://shop.example".endsWith("/") && relativePath.startsWith("/")) "https://shop.example"+relativePath.replaceFirst("/", "") else "https://shop.example"+relativePath
    }

    fun getLinkType(rawUrl: String): LinkType{
        if (StringUtils.isEmpty(rawUrl)){
            return LinkType.Invalid
        }

        // Trim leading and trailing characters up to and including the space character
        var startIndex=0
        var endIndex=rawUrl.length-1

        var startFound = false
        // Example: " ab " moves startIndex from 0 to 1, then endIndex from 3 to 2, giving "ab"; an
        // all-blank string leaves startIndex past endIndex and yields an empty URL.
        while (startIndex <= endIndex) {
            val testChar = if (startFound){
                endIndex
            }else {
                startIndex
            }
            val testResult= rawUrl[testChar] <= ' '

            if (startFound) {
                if (!testResult) {
                    break
                }
                endIndex--
            } else {
                if (!testResult) {
                    startFound = true
                    startIndex= testChar
                } else {
                    startIndex= testChar+1
                }
            }
        }

        val url= toWebUrl(appLink = rawUrl.substring(startIndex, endIndex+1))

        if (url.startsWith("mailto:")){
            return LinkType.MailTo
        }
        if (url.startsWith("bitcoin:")){
            return LinkType.BitcoinWallet
        }
        // The sitemap patterns are tried before the host check, so they can match URLs on any
        // host; when no sitemap is set, both checks are skipped.
        if (sitemap?.matchesProductPattern(url) == true){
            return LinkType.Product
        }
        if (sitemap?.matchesCatalogPattern(url) == true){
            return LinkType.Products
        }
        if (!url.startsWith("https://shop.example")){
            return LinkType.Misc
        }
        if (url.startsWith(toAbsoluteUrl("/cart"))){
            return LinkType.Cart
        }
        if (url.matches(".*/order/public/[^/]*/tracking".toRegex())){
            return LinkType.ShipmentTracking
        }
        if (url.matches(".*/brands/?$".toRegex())){
            return LinkType.Brands
        }
        if (url.matches(".*/categories/?$".toRegex())){
            return LinkType.Categories
        }
        return LinkType.Misc
    }

    fun toWebUrl(appLink: String):String{
        // The double-slash form is tested first; otherwise "shopapp:/" would match it as well and
        // leave an extra slash.
        return if (appLink.startsWith("shopapp://")) appLink.replace("shopapp://", "https://shop.example/")
        else if (appLink.startsWith("shopapp:/")) appLink.replace("shopapp:/", "https://shop.example/")
        else appLink
    }

    fun setSitemap(sitemap: Sitemap?){
        this.sitemap = sitemap
    }

    companion object{
        // URLs containing one of these domains are opened in the external browser
        private val externalDomains: List<String> = listOf("whatsapp.com", "instagram.com", "shop-links.example", "linkin.bio", "brand-site.example", "afterpayus.app.link")
        fun getExternalDomains(): List<String>{
            return externalDomains
        }
    }
}
