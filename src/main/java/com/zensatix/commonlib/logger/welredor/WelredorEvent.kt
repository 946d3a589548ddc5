/*
 * Pairs an event name with the properties tracked on the current page.
 */
package com.zensatix.commonlib.logger.welredor

import com.welredor.android.EventProperties

data class WelredorEvent(
    val name: String,
    val eventProperties: EventProperties
)
