/*
 * Wraps a list of named user property updates whose values may be null.
 */
package com.zensatix.commonlib.logger.welredor

data class WelredorUserProperties(
    val userUpdateMap: List<Pair<String, Any?>>,
)
