/*
 * Reads, at construction, a private preferences file named after the class and a baseline version
 * and event threshold from Firebase Remote Config, and holds a fixed minimum version of 5.4.2.
 */
package com.tallatia.hbstore.utils

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.remoteConfig

class AppReviewHelper(private val context: Context) {

    companion object

    private var prefs = context.getSharedPreferences(AppReviewHelper::class.java.simpleName, Context.MODE_PRIVATE)
    private val remoteConfig = Firebase.remoteConfig
    private val baselineVersion = AppVersion(remoteConfig.getString("baseline_review_showed_version"))
    private val minimumVersion = AppVersion("5.4.2")
    private val eventThreshold = remoteConfig.getLong("review_event_threshold")


}
