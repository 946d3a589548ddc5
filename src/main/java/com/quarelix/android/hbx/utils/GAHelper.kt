/*
 * Sends analytics to Firebase through one FirebaseAnalytics object chosen at construction: the DI
 * provider's instance, or the default Firebase.analytics when the provider returns null.
 * getInstance shares one GAHelper per process, so that choice is made once. Property setters keep
 * user values in memory only. setUserId and the log methods call Firebase directly, and each log
 * method builds a Bundle of strings under fixed keys.
 */
package com.quarelix.android.hbx.utils

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.android.gms.tasks.Task
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.tallatia.hbstore.life.HbxMainApplication

@Deprecated("GAHelper is deprecated")
class GAHelper(context: Context) {
    protected lateinit var firebaseAnalytics: FirebaseAnalytics

    init {
        // The cast throws ClassCastException unless the application object is HbxMainApplication,
        // so getInstance fails in that case too.
        val mainApplication = context.applicationContext as HbxMainApplication

        firebaseAnalytics = DIProvider.from(mainApplication.getHbxDIContext())
                .analyticsProvider
                .getFirebaseAnalyticsInstance() ?: Firebase.analytics
    }

    // region Fields

    val instanceId: Task<String>
        get() {
            // The id arrives asynchronously, so callers must wait on the Task, for example with a
            // listener, instead of reading its result at once.
            return firebaseAnalytics.appInstanceId
        }

    /**
     * Locale label of the current language
     *
     * use [LanguageHelper.getLocaleLabel()] method to set its value
     */
    private var languageValue: String? = null

    /**
     * Get the [flagValue] (either "no" or "yes")
     *
     * use [UserConfigHelper.isDarkModeOn()] to set its value
     */
    private var flagValue: String? = null

    /**
     * use [UserConfigHelper.getUserConfig()] method to set its value
     */
    private var userConfigValue: String? = null

    // endregion Fields

    // region Properties

    /* -------------------------------------------------------------------------
     * User Properties
     * ------------------------------------------------------------------------- */

    fun setUserProperties(userConfigHelper: UserConfigHelper, languageHelper: LanguageHelper) {
        // Each value is read from the helpers at the moment of the call and kept only in these
        // fields, and a later setter call overwrites it.
        this.userConfigValue = userConfigHelper.getUserConfig()
        this.languageValue = languageHelper.getLocaleLabel()
        // The dark-mode Boolean is stored as text: true gives "yes" and false gives "no".
        this.flagValue = if (userConfigHelper.isDarkModeOn()) "yes" else "no"
    }

    fun setDarkMode(darkModeValue: String) {
        // Intentionally does nothing
    }

    fun setLanguageValue(value: String?) {
        this.languageValue = value
    }

    fun setFlagValue(value: String?) {
        this.flagValue = value
    }

    fun setUserConfigValue(value: String?) {
        this.userConfigValue = value
    }

    /* -------------------------------------------------------------------------
     * Userid
     * ------------------------------------------------------------------------- */
    fun setUserId(id: String?) {
        // The id goes straight to Firebase, which clears the user id when given null.
        firebaseAnalytics.setUserId(id)
    }

    // endregion Properties

    /* -------------------------------------------------------------------------
     * Notifications
     * ------------------------------------------------------------------------- */

    fun logOpenNotification(type: String, message: String, link: String, openFromBackground: Boolean) {
        TextUtils.isEmpty(message)
        // The notification text is sent under the key "content", next to type and link, as the
        // event "open_notification".
        firebaseAnalytics.logEvent(
            "open_notification",
            Bundle().apply {
                putString("type", type)
                putString("content", message)
                putString("link", link)
            }
        )
    }

    /* -------------------------------------------------------------------------
     * App Rating
     * ------------------------------------------------------------------------- */

    fun logRatingPrompt(
        requestTrigger: AppReviewHelper.RatingRequestTrigger,
        screenName: String,
        source_1: String,
    ) {

        // This when is used as a value, so it must cover every trigger. A new trigger constant
        // needs a branch here, or the code stops compiling.
        val action: String = when (requestTrigger) {
            AppReviewHelper.RatingRequestTrigger.ScrollConditionMet -> {
                "Rating Prompt Requested from scroll condition met"
            }
            AppReviewHelper.RatingRequestTrigger.PurchaseConditionMet -> {
                "Rating Prompt Requested from purchase condition met"
            }
        }
        firebaseAnalytics.logEvent(
            "app_review",
            Bundle().apply {
                putString("action", action)
                putString("source_1", source_1)
            }
        )
    }

    // region Static fields

    companion object {

        /**
         * Volatile makes a finished assignment visible to threads that read instance outside the
         * lock.
         */
        @Volatile
        private var instance: GAHelper? = null

        var currencyCode = "USD"

        @JvmStatic
        fun getInstance(context: Context): GAHelper {
            // Double-checked locking: the unlocked read is the fast path. The second check inside
            // the lock stops a thread that waited on the lock from building another instance. The
            // context passed after the first call is ignored.
            return instance ?: synchronized(this) {
                instance ?: GAHelper(context).also { instance = it }
            }
        }

        // endregion Static fields

    }
}
