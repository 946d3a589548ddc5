/*
 * Holds one screen view and builds the Bundle that FirebaseAnalyticsManager sends as screen_view.
 * screen_name and page_type are always put, while url and label are put only when non-null.
 * convertToBundle is an extension declared in the companion, so callers import it from Companion.
 */
package com.zensatix.commonlib.logger.firebaseAnalytics

import android.os.Bundle
import com.zensatix.commonlib.helper.put
import java.net.MalformedURLException
import java.net.URL

data class FirebaseAnalyticsScreenViewPara(
    val screen_name: String,
    val page_type: String,
    val url: String?,
    val label: String?
) {
    companion object {
        fun FirebaseAnalyticsScreenViewPara.convertToBundle(): Bundle {
            return Bundle().apply {
                put("screen_name", screen_name)
                put("page_type", page_type)
                url?.let {
                    put("url", it)
                    try {
                        // screen_class gets only the path part of the URL, without host or query;
                        // a url that cannot be parsed gives an empty screen_class.
                        val urlPath = URL(it).path
                        put("screen_class", urlPath)
                    } catch (e: MalformedURLException) {
                        put("screen_class", "")
                    }
                }
                label?.let { put("label", it) }
            }
        }
    }
}
