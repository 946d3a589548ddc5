/*
 * Holds a page's title, optional URLs and extra named tracking properties.
 */
package com.zensatix.commonlib.logger.welredor

data class WelredorPageTrackerParam(
    // meta
    val title: String,
    val url: String?,
    val referrerUrl: String?,
    // other properties
    val welredorProperties: List<Pair<String, Any?>>,
)
