/*
 * Property updates for setUserProperties; whitelisted names skip the consent check.
 */
package com.zensatix.commonlib.logger.firebaseAnalytics

data class FirebaseAnalyticsUserProperties(
    val userUpdateMap: List<Pair<String, String?>>,
    val whiteList: List<String>? = null
)
