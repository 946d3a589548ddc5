/*
 * Pairs a Firebase event name with the parameter Bundle that logEvent sends.
 */
package com.zensatix.commonlib.logger.firebaseAnalytics

import android.os.Bundle

data class FirebaseAnalyticsEvent(
    val tag: String, // tag name
    val param: Bundle, // parameters
)
