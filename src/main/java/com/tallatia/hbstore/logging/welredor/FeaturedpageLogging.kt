/*
 * Each function sends one Firebase Analytics event through LoggingManager.logEvent for one kind of
 * featured-page block, and the six differ only in the event name. Each builds its arguments with
 * buildArguments under the same four keys: code, type, link and block_code. The link is cut to 99
 * characters and turned into an empty string when null. The other three values are passed on as
 * given, so they may be null.
 */
package com.tallatia.hbstore.logging.welredor

import com.tallatia.hbstore.utils.base.buildArguments
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsEvent

fun LoggingManager.logFeatureCategorySlider(
    code: String?,
    type: String?,
    link: String?,
    blocKCode: String?
) {
    logEvent(
        FirebaseAnalyticsEvent(
            "feature_category_slider",
            buildArguments {
                putString("code", code)
                putString("type", type)
                // take(99) keeps at most the first 99 characters, so a 150-character link is
                // logged as its first 99 and a 40-character link is unchanged; the elvis turns a
                // null link into "" rather than passing null.
                putString("link", link?.take(99) ?: "")
                putString("block_code", blocKCode)
            }
        )
    )
}

/**
 * The keys and the link rule are identical in all six functions, so any change to the argument set
 * has to be repeated in each of them.
 */
fun LoggingManager.logFeatureBanners(
    code: String?,
    type: String?,
    link: String?,
    blocKCode: String?
) {
    logEvent(
        FirebaseAnalyticsEvent(
            "feature_banners",
            buildArguments {
                putString("code", code)
                putString("type", type)
                putString("link", link?.take(99) ?: "")
                putString("block_code", blocKCode)
            }
        )
    )
}

fun LoggingManager.logFeatureLinkCloud(
    code: String?,
    type: String?,
    link: String?,
    blocKCode: String?
) {
    logEvent(
        FirebaseAnalyticsEvent(
            "feature_link_cloud",
            buildArguments {
                putString("code", code)
                putString("type", type)
                putString("link", link?.take(99) ?: "")
                putString("block_code", blocKCode)
            }
        )
    )
}

fun LoggingManager.logFeatureLinks(
    code: String?,
    type: String?,
    link: String?,
    blocKCode: String?
) {
    logEvent(
        FirebaseAnalyticsEvent(
            "feature_links",
            buildArguments {
                putString("code", code)
                putString("type", type)
                putString("link", link?.take(99) ?: "")
                putString("block_code", blocKCode)
            }
        )
    )
}

fun LoggingManager.logFeatureProducts(
    code: String?,
    type: String?,
    link: String?,
    blocKCode: String?
) {
    logEvent(
        FirebaseAnalyticsEvent(
            "feature_products",
            buildArguments {
                putString("code", code)
                putString("type", type)
                putString("link", link?.take(99) ?: "")
                putString("block_code", blocKCode)
            }
        )
    )
}

fun LoggingManager.logFeatureReleaseCalendars(
    code: String?,
    type: String?,
    link: String?,
    blocKCode: String?
) {
    logEvent(
        FirebaseAnalyticsEvent(
            "feature_release_calendars",
            buildArguments {
                putString("code", code)
                putString("type", type)
                putString("link", link?.take(99) ?: "")
                putString("block_code", blocKCode)
            }
        )
    )
}
