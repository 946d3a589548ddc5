/*
 * Counts qualifying user events in private SharedPreferences and decides when to offer a review
 * prompt. trackRatingEvent increments the stored counter under a lock and logs an analytics event
 * when the count reaches the remotely configured threshold. showReviewPromptIfEligible later reads
 * that counter. If the threshold is met and no prompt was shown for the current baseline version,
 * it records the shown version, clears the counter and opens a dialog whose positive button leads
 * to the store listing. Versions are ordered with AppVersion.
 */
package com.quarelix.android.hbx.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.core.content.edit
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.google.firebase.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.remoteConfig
import com.zensatix.store.R

/**
 * The Helper sets an initial baseline version, and a desired minimum trigger count.
 * When it is lower than baseline version, wipe the event counter
 * When it is higher or equal to baseline version, when counter reaches the threshold, request review.
 * Fire a GA event when threshold is reached.
 */
class AppReviewHelper(private val context: Context) {

    private var sharedPreferences: SharedPreferences =
        context.getSharedPreferences(AppReviewHelper::class.java.simpleName, Context.MODE_PRIVATE)
    private val remoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    enum class RatingRequestTrigger {
        ScrollConditionMet,
        PurchaseConditionMet
    }

    companion object

    /**
     * Declared after remoteConfig because property initializers run in declaration order. Both
     * remote values are read once, when the helper is constructed.
     */
    private val baselineVersion: AppVersion =
        AppVersion(remoteConfig.getString("baseline_review_showed_version"))
    private val currentVersion = AppVersion("4.8.2")
    private val eventThreshold: Long = remoteConfig.getLong("review_event_threshold")

    fun trackRatingEvent(
        requestTrigger: RatingRequestTrigger,
        screenName: String,
        source1: String
    ) {
        // Locks on the shared application context so that helper instances do not interleave the
        // read, increment and write of the counter.
        synchronized(context.applicationContext) {
            sharedPreferences.getString("com.hbx.android.review.lastShowedVersion", "0.0.0")?.let {
                val lastShowedVersion = AppVersion(it)
                // counter is the count this event would produce, and it is stored only in the
                // branches below.
                val counter = sharedPreferences.getLong("com.hbx.android.review.eventCounts", 0) + 1
                if (currentVersion < baselineVersion) {
                    // wipe out the counter
                    sharedPreferences.edit {
                        remove("com.hbx.android.review.eventCounts")
                    }
                } else {
                    // Past the threshold, the count restarts at 1 only when the baseline is newer
                    // than the last prompted version; otherwise it is left as is. Example:
                    // threshold 3 and stored 2 give counter 3, which is saved and triggers the
                    // analytics log.
                    if (counter > eventThreshold) {
                        if (baselineVersion > lastShowedVersion) {
                            sharedPreferences.edit {
                                this.putLong("com.hbx.android.review.eventCounts", 1)
                            }
                        }
                    } else {
                        sharedPreferences.edit {
                            this.putLong("com.hbx.android.review.eventCounts", counter)
                        }
                        if (counter == eventThreshold) {
                            GAHelper.instance.get(context).logRatingRequest(
                                requestTrigger,
                                screenName,
                                source1
                            )
                        }
                    }
                }
            }
        }
    }

    protected fun openStoreListing() {
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=com.zensatix.store")
        )
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context !is Activity) {
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // The intent is started only when some activity can handle the market URI, which avoids
        // ActivityNotFoundException.
        if (context.packageManager.queryIntentActivities(intent, 0).size > 0) {
            context.startActivity(intent)
        }
    }

    fun showReviewPromptIfEligible() {
        val counter = sharedPreferences.getLong("com.hbx.android.review.eventCounts", 0)
        sharedPreferences.getString("com.hbx.android.review.lastShowedVersion", "0.0.0")?.let {
            val lastShowedVersion = AppVersion(it)
            if (counter >= eventThreshold && lastShowedVersion < baselineVersion) {
                if (currentVersion >= baselineVersion) {
                    // The stored state is updated before the dialog appears, so the prompt is not
                    // offered again for this baseline whether or not the user accepts it.
                    sharedPreferences.edit {
                        putString(
                            "com.hbx.android.review.lastShowedVersion",
                            "4.8.2"
                        )
                        remove("com.hbx.android.review.eventCounts")
                    }
                    val appReviewHelper = this
                    DialogBuilder.create(context)
                        .setPositiveButtonRes(R.string.ok) { appReviewHelper.openStoreListing() }
                        .setNegativeButtonRes(R.string.cancel) { }
                        .show(context.getString(R.string.app_review_prompt))
                }
            }
        }
    }
}
