/*
 * Logs product listing and product detail interactions as Firebase Analytics events through
 * LoggingManager extensions. Each public logger fills a Bundle through buildArguments by
 * delegating to a private put helper that writes fixed key names, then sends it under a fixed
 * event name. The filter logger first turns the active filter groups of a ProductListLinkSet into
 * a comma-separated label, drops the event when no group is active, and spreads the URL across
 * numbered keys.
 */
package com.tallatia.hbstore.logging

import android.os.Bundle
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.tallatia.hbstore.utils.base.buildArguments
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsEvent

/**
 * Adds the comma only when the receiver already has text, so "" becomes "category" and "category"
 * becomes "category, brand"; an empty value still adds the separator.
 */
fun String.appendFilterValue(value: String): String {
    return this + (if (this.isNotEmpty()) ", " else "") + value
}

fun LoggingManager.logFilterEvent(url: String, set: ProductListLinkSet) {
    var category = ""
    // A group counts as active only when firstOrNull() is non-null, so a null or empty list adds
    // nothing; labels are appended in this fixed order, e.g. brands plus prices gives "brand,
    // price".
    if (set.categories?.firstOrNull() != null) {
        category = category.appendFilterValue("category")
    }
    if (set.brands?.firstOrNull() != null) {
        category = category.appendFilterValue("brand")
    }
    if (set.size?.firstOrNull() != null) {
        category = category.appendFilterValue("size")
    }
    if (set.color?.firstOrNull() != null) {
        category = category.appendFilterValue("color")
    }
    if (set.condition?.firstOrNull() != null) {
        category = category.appendFilterValue("conditions")
    }
    if (set.prices?.firstOrNull() != null) {
        category = category.appendFilterValue("price")
    }
    if (set.discounts?.firstOrNull() != null) {
        category = category.appendFilterValue("discounts")
    }

    // With no active filter group, no event is logged.
    if (category.isEmpty()) {
        return
    }

    logEvent(
        FirebaseAnalyticsEvent(
            "filter", buildArguments {
                // putUrlParts fills the whole Bundle, writing both the URL pieces and the category
                // label.
                putUrlParts(url, category, this)
            }
        )
    )
}

// The URL is split into numbered parts of at most 99 characters each
private fun putUrlParts(url: String, category: String, bundle: Bundle) {
    // Keys are numbered from 1: a 250-character URL gives url_part_1 and url_part_2 of 99
    // characters and url_part_3 of 52; an empty URL writes no url keys, only category.
    url.chunked(100 - 1).forEachIndexed { index, part ->
        bundle.putString("url_part_${index + 1}", part)
    }
    bundle.putString("category", category)
}

fun LoggingManager.logSelectItemSize(selection: String, itemId: String, value: Double) {
    logEvent(
        FirebaseAnalyticsEvent(
            "select_item_size", buildArguments {
                putSelectItemSizeParams(selection, itemId, value, this)
            }
        )
    )
}

private fun putSelectItemSizeParams(selection: String, itemId: String, value: Double, bundle: Bundle) {
    bundle.putString("selection", selection)
    bundle.putString("item_id", itemId)
    bundle.putDouble("value", value)
}

fun LoggingManager.logShare(itemId: String, contentType: String, method: String) {
    logEvent(
        FirebaseAnalyticsEvent(
            "share", buildArguments {
                // The helper takes method before contentType, which is the reverse of logShare's
                // own order, so positional arguments must stay in this order.
                putShareParams(itemId, method, contentType, this)
            }
        )
    )
}

private fun putShareParams(itemId: String, method: String, contentType: String, bundle: Bundle) {
    bundle.putString("item_id", itemId)
    bundle.putString("method", method)
    bundle.putString("content_type", contentType)
}

fun LoggingManager.logSizeGuide(itemId: String, value: Double) {
    logEvent(
        FirebaseAnalyticsEvent(
            "size_guide", buildArguments {
                putSizeGuideParams(itemId, value, this)
            }
        )
    )
}

private fun putSizeGuideParams(itemId: String, value: Double, bundle: Bundle) {
    bundle.putString("item_id", itemId)
    bundle.putDouble("value", value)
}

fun LoggingManager.logSizeRecommendation(action: String, itemId: String, value: Double) {
    logEvent(
        FirebaseAnalyticsEvent(
            "size_recommendation", buildArguments {
                putSizeRecommendationParams(action, itemId, value, this)
            }
        )
    )
}

private fun putSizeRecommendationParams(action: String, itemId: String, value: Double, bundle: Bundle) {
    bundle.putString("action", action)
    bundle.putString("item_id", itemId)
    bundle.putDouble("value", value)
}


fun LoggingManager.logSortBy(container: LinkContainer) {
    logEvent(
        FirebaseAnalyticsEvent(
            "sort_by", buildArguments {
                putSortByParams(container, this)
            }
        )
    )
}


private fun putSortByParams(container: LinkContainer, bundle: Bundle) {
    // Only the container's code is logged, under the key selection.
    bundle.putString("selection", container.code)
}
