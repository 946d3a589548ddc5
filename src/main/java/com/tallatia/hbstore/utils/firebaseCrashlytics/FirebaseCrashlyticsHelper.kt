/*
 * Wraps one lazily created Crashlytics instance behind a process-wide singleton so callers can log
 * messages, record exceptions and switch collection on or off. Every public call reaches
 * Crashlytics through getCrashlytics, which creates the lazy property on first use;
 * logWithThrowable feeds log, which feeds logMessage, and also records the throwable when one is
 * given.
 */
package com.tallatia.hbstore.utils.firebaseCrashlytics

import android.util.Log
import com.google.firebase.Firebase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.crashlytics.crashlytics

class FirebaseCrashlyticsHelper {

    private fun createCrashlytics(): FirebaseCrashlytics {
        return Firebase.crashlytics
    }

    companion object {
        @Volatile
        private var instance: FirebaseCrashlyticsHelper? = null

        @JvmStatic
        fun getInstance(): FirebaseCrashlyticsHelper {
            // Double-checked locking: the volatile read skips the lock once the instance is set,
            // and the second null check inside synchronized stops two racing threads from each
            // creating a helper.
            return instance ?: synchronized(this) {
                instance ?: FirebaseCrashlyticsHelper().also {
                    instance = it
                }
            }
        }
    }
    @get:JvmName("lazyCrashlytics")
    private val crashlytics by lazy {
        createCrashlytics()
    }

    private fun getCrashlytics(): FirebaseCrashlytics {
        return crashlytics
    }

    fun log(priority: Int, tag: String, msg: String) {
        logMessage(msg)
    }

    fun logMessage(logMsg: String) {
        getCrashlytics().log(logMsg)
    }

    fun logWithThrowable(priority: Int = Log.DEBUG, tag: String = "CrashlyticsLogger", msg: String, throwable: Throwable?) {
        log(priority, tag, msg)
        throwable?.let {
            logException(it)
        }
    }

    fun logException(throwable: Throwable) {
        getCrashlytics().recordException(throwable)
    }

    fun setCrashlyticsCollectionEnabled(flag: Boolean) {
        getCrashlytics().setCrashlyticsCollectionEnabled(flag)
    }
}
