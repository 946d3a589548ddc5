/*
 * Maps block type strings to known feature kinds; fromKey returns null for a null or unrecognised
 * key, e.g. fromKey("links") gives SHORT_LINK.
 */
package com.quarelix.android.hbx.featureBanner

enum class FeatureType(val key: String) {
    PRODUCT_CAROUSEL("products"),
    BANNER_CAROUSEL("banners"),
    TRENDING_BRANDS("brands"),
    RELEASE_CALENDAR("release-calendars"),
    SHORT_LINK("links"),
    LINK_CLOUD("link-cloud"),
    EXTRA_SHOW_WEB("extra_show_web"),
    BANNER_CTA("cta"),
    BANNER_PRODUCT("banner-product");

    companion object {
        fun fromKey(input: String?): FeatureType? =
            entries.find { it.key == input }
    }
}
