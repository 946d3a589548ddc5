/*
 * Logs menu navigation, search and search box interactions as Firebase Analytics events through
 * LoggingManager extensions. Each public logger fills a Bundle via buildArguments by delegating to
 * a private put helper with fixed key names, then sends it under a fixed event name.
 */
package com.tallatia.hbstore.logging

import android.os.Bundle
import com.tallatia.hbstore.utils.base.buildArguments
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsEvent

///**********************  Search and Navigation Logging ******************
fun LoggingManager.logMenuNavigation(area: String, categoryLevel: String, selection: String) {
    logEvent(
        FirebaseAnalyticsEvent(
            "menu_navigation", buildArguments {
                putMenuNavigationParams(area, categoryLevel, selection, this)
            }
        )
    )
}

/**
 * The parameter named category holds the categoryLevel argument of logMenuNavigation and is
 * written under category_level.
 */
private fun putMenuNavigationParams(area: String, category: String, selection: String, bundle: Bundle) {
    bundle.putString("area", area)
    bundle.putString("category_level", category)
    bundle.putString("selection", selection)
}

fun LoggingManager.logSearch(searchTerm: String, numberOfResults: Int, method: String) {
    logEvent(
        FirebaseAnalyticsEvent(
            "search", buildArguments {
                putSearchParams(searchTerm, numberOfResults, method, this)
            }
        )
    )
}

private fun putSearchParams(searchTerm: String, numberOfResult: Int, method: String, bundle: Bundle) {
    bundle.putString("search_term", searchTerm)
    // The result count is stored with putInt, so it keeps a numeric type in the event rather than
    // being sent as text.
    bundle.putInt("number_of_results", numberOfResult)
    bundle.putString("method", method)
}

fun LoggingManager.logSearchBox(categoryLevel: String, selection: String) {
    logEvent(
        FirebaseAnalyticsEvent(
            "search_box", buildArguments {
                putSearchBoxParams(categoryLevel, selection, this)
            }
        )
    )
}

/**
 * As in putMenuNavigationParams, category here is the category level passed in by logSearchBox.
 */
private fun putSearchBoxParams(category: String, selection: String, bundle: Bundle) {
    bundle.putString("category_level", category)
    bundle.putString("selection", selection)
}

///**********************  Search and Navigation Logging End ******************
