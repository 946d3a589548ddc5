/*
 * Maps each home feature kind to the string key it is identified by, and looks the enum up from
 * that key.
 */
package com.tallatia.hbstore.pages.homePage.model

enum class FeatureType(val key: String) {
    PRODUCT_CAROUSEL("products"),
    BANNER_CAROUSEL("banners"),
    TRENDING_BRANDS("brands"),
    RELEASE_CALENDAR("release-calendars"),
    SHORT_LINK("links"),
    LINK_CLOUD("link-cloud"),
    PROGRESSIVE_BANNER("progressive-banners"),
    CATEGORY_SLIDER("category-slider"),
    EXTRA_SHOW_WEB("extra_show_web"),
    BANNER_CTA("cta"),
    BANNER_PRODUCT("banner-product");

    companion object {
        /**
         * Searches entries in order; a null or unrecognized key returns null instead of throwing.
         */
        fun findByKey(input: String?): FeatureType? {
            return entries.find { it.key == input }
        }
    }
}
