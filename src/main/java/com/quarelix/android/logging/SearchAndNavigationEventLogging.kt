/*
 * Extension functions on LoggingManager for menu navigation, search and search box events. Each
 * copies its arguments into a bundle and logs a named FirebaseAnalyticsEvent.
 */
package com.quarelix.android.logging

import com.quarelix.android.hbx.createBundle
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsEvent

fun LoggingManager.logMenuNavigation(area: String, categoryLevel: String, selection: String){
    logEvent(FirebaseAnalyticsEvent("menu_navigation", createBundle {
        putString("area", area)
        putString("category_level", categoryLevel)
        putString("selection", selection)
    }))
}

/**
 * The result count is stored as an int, while the search term and method are stored as strings.
 */
fun LoggingManager.logSearch(searchTerm: String, numberOfResults: Int, method: String){
    logEvent(FirebaseAnalyticsEvent("search", createBundle{
        putString("search_term", searchTerm)
        putInt("number_of_results", numberOfResults)
        putString("method", method)
    }))
}

/**
 * Records the category level and the selection; unlike menu_navigation, it has no area.
 */
fun LoggingManager.logSearchBox(categoryLevel: String, selection: String){
    logEvent(FirebaseAnalyticsEvent("search_box", createBundle {
        putString("category_level", categoryLevel)
        putString("selection", selection)
    }))
}
