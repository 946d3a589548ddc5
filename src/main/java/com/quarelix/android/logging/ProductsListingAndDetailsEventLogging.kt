/*
 * Extension functions on LoggingManager for product listing and product page actions: filtering,
 * size selection, sharing, size guide, size recommendation and sorting. Each one builds a named
 * FirebaseAnalyticsEvent with a bundle from createBundle and passes it to logEvent. Only logFilter
 * does more than copy its arguments into the bundle. It works out which filter kinds a
 * ProductListLinkSet holds and sends nothing when there are none.
 */
package com.quarelix.android.logging

import com.quarelix.android.hbx.createBundle
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsEvent

/**
 * Adds the ", " separator only when the receiver already has text, so the first part has no
 * leading comma. For example, "".appendFilterPart("brand") gives "brand", and
 * "brand".appendFilterPart("size") then gives "brand, size".
 */
fun String.appendFilterPart(incomeString: String): String{

    return this+(if(this.isNotEmpty()) ", " else "")+incomeString

}

fun LoggingManager.logFilter(url: String, set: ProductListLinkSet){
    // Kinds are added in a fixed order: category, brand, size, color, condition, price. A kind
    // counts only when firstOrNull on its list gives a value, so a null or empty list adds
    // nothing. A set with only brands and prices yields "brand, price".
    var finalFilter = ""
    set.categories?.firstOrNull()?.let {
       finalFilter = finalFilter.appendFilterPart("category")
    }
    set.brands?.firstOrNull()?.let {
        finalFilter = finalFilter.appendFilterPart("brand")
    }
    set.sizes?.firstOrNull()?.let {
        finalFilter = finalFilter.appendFilterPart("size")
    }
    set.colors?.firstOrNull()?.let {
        finalFilter = finalFilter.appendFilterPart("color")
    }
    set.conditions?.firstOrNull()?.let {
        finalFilter = finalFilter.appendFilterPart("condition")
    }
    set.prices?.firstOrNull()?.let {
        finalFilter = finalFilter.appendFilterPart("price")
    }


    // When no filter kind is present, no event is logged at all.
    if(finalFilter.isEmpty()) return

    // For example, a 250-character url becomes url_part_1 and url_part_2 of 99 characters each,
    // plus url_part_3 of 52 characters.
    logEvent(FirebaseAnalyticsEvent("filter", createBundle {
        // the url is logged in parts of at most 99 characters
        url.chunked(99).forEachIndexed { index, it ->
            putString("url_part_${index+1}", it)
        }
        // The joined kinds string is stored under the "category" key, even when it lists other
        // kinds.
        putString("category", finalFilter)
    }))
}

/**
 * The value is stored as a double under the "value" key, next to the selection and the item id.
 */
fun LoggingManager.logSelectItemSize(selection: String, itemId: String, value: Double){
    logEvent(FirebaseAnalyticsEvent("select_item_size", createBundle {
        putString("selection", selection)
        putString("item_id", itemId)
        putDouble("value", value)
    }))
}


fun LoggingManager.logShare(itemId: String, contentType: String, method: String){
    logEvent(FirebaseAnalyticsEvent("share", createBundle {
        putString("item_id", itemId)
        putString("method", method)
        putString("content_type", contentType)
    }))
}

fun LoggingManager.logSizeGuide(itemId: String, value: Double){
    logEvent(FirebaseAnalyticsEvent("size_guide", createBundle {
        putString("item_id", itemId)
        putDouble("value", value)
    }))
}

fun LoggingManager.logSizeRecommendation(action: String, itemId: String, value: Double){
    logEvent(FirebaseAnalyticsEvent("size_recommendation", createBundle {
        putString("action", action)
        putString("item_id", itemId)
        putDouble("value", value)
    }))
}

/**
 * Only the chosen sort option's title is logged, under the "selection" key.
 */
fun LoggingManager.logSortBy(container: LinkContainer){
    logEvent(FirebaseAnalyticsEvent("sort_by", createBundle {
        putString("selection", container.title)
    }))
}
