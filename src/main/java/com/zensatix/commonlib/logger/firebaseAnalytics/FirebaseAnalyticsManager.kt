/*
 * Forwards screen views, events, user properties and the user id to Firebase Analytics, applying
 * the consent state set by onConsentChanged. init has to run first, because until it sets the
 * Firebase instance, every call that reaches Firebase is skipped by the null-safe calls.
 * onConsentChanged stores the analytics consent status. That status decides whether the CMP
 * instance id is added to bundles, whether non-whitelisted user properties are sent and whether
 * the user id is forwarded. Outgoing bundles pass through processBundle and, in debug builds, are
 * printed to the log before sending.
 */
package com.zensatix.commonlib.logger.firebaseAnalytics

import android.content.Context
import com.google.firebase.Firebase
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.analytics
import com.google.firebase.analytics.setConsent
import com.zensatix.commonlib.helper.isDebugBuild
import com.zensatix.commonlib.helper.printLog
import com.zensatix.commonlib.helper.processBundle
import com.zensatix.commonlib.helper.put
import com.zensatix.commonlib.logger.ConsentCookies
import com.zensatix.commonlib.logger.Logger
import com.zensatix.commonlib.logger.LoggingConstants
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara.Companion.convertToBundle
import timber.log.Timber

object FirebaseAnalyticsManager : Logger() {

    const val TAG = "FirebaseAnalyticsManager"
    /**
     * Logged before each outgoing bundle in debug builds to separate the entries.
     */
    const val SEPARATOR = "-----------------------------"

    /**
     * Null until init; all Firebase calls here go through ?., so calls made before init are
     * dropped without error.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null
    /**
     * Set from isDebugBuild in init; when true, every outgoing bundle is also printed through
     * Timber.
     */
    private var debugMode = false
    /**
     * Already cut to 99 characters by updateCmpInstanceId; it is attached to bundles only when it
     * is non-empty and consent is GRANTED.
     */
    private var cmpInstanceId: String? = null
    /**
     * Starts as DENIED and changes only in onConsentChanged, and only when the Firebase instance
     * exists.
     */
    private var consentStatus = FirebaseAnalytics.ConsentStatus.DENIED

    val firebaseAnalyticsInstance: FirebaseAnalytics?
        get() = firebaseAnalytics

    override fun init(context: Context, target: LoggingConstants.AppTarget) {
        firebaseAnalytics = Firebase.analytics
        debugMode = isDebugBuild(context)
    }

    override fun logScreen(para: List<Any>) {
        val screen = para.find { it is FirebaseAnalyticsScreenViewPara }
        if (screen != null) {
            val screenViewPara = screen as FirebaseAnalyticsScreenViewPara
            // The CMP id is put onto the bundle after processBundle has run, so that value does
            // not pass through processBundle.
            val bundleFinal = screenViewPara.convertToBundle().processBundle()
            // For example, id "abc" with GRANTED adds cmp_user_instance_id=abc, while a null or
            // empty id, or DENIED, sends the bundle without it.
            if (cmpInstanceId?.isNotEmpty() == true &&
                consentStatus == FirebaseAnalytics.ConsentStatus.GRANTED
            ) {
                bundleFinal.put("cmp_user_instance_id", cmpInstanceId.orEmpty())
            }
            if (debugMode) {
                Timber.tag(TAG).d(SEPARATOR)
                Timber.tag(TAG).d("screen_view")
                bundleFinal.printLog()
            }
            // Sent under the fixed event name screen_view whether or not debug mode is on.
            firebaseAnalytics?.logEvent("screen_view", bundleFinal)
        }
    }

    override fun cleanLogScreen() {

    }

    override fun setUserProperties(para: List<Any>) {
        val firebaseUserProperties =
            para.find { it is FirebaseAnalyticsUserProperties }
        if (firebaseUserProperties != null) {
            val userProperties = firebaseUserProperties as FirebaseAnalyticsUserProperties
            // Whitelisted names are sent whatever the consent; others only when GRANTED. Example:
            // with whiteList ["lang"] and DENIED, the pairs (lang,en) and (age,30) send only lang.
            // A null whiteList whitelists nothing.
            userProperties.userUpdateMap.forEach { property ->
                val isInWhiteList =
                    userProperties.whiteList?.contains(property.first) == true
                if (isInWhiteList) {
                    firebaseAnalytics?.setUserProperty(property.first, property.second)
                } else {
                    if (consentStatus == FirebaseAnalytics.ConsentStatus.GRANTED) {
                        firebaseAnalytics?.setUserProperty(property.first, property.second)
                    }
                }
            }
        }
    }

    override fun logEvent(para: List<Any>) {
        val event = para.find { it is FirebaseAnalyticsEvent }
        if (event != null) {
            val firebaseAnalyticsEvent = event as FirebaseAnalyticsEvent
            // The caller's Bundle goes through processBundle, and the event tag is used unchanged
            // as the Firebase event name.
            val bundleFinal = firebaseAnalyticsEvent.param.processBundle()
            if (cmpInstanceId?.isNotEmpty() == true &&
                consentStatus == FirebaseAnalytics.ConsentStatus.GRANTED
            ) {
                bundleFinal.put("cmp_user_instance_id", cmpInstanceId.orEmpty())
            }
            if (debugMode) {
                Timber.tag(TAG).d(SEPARATOR)
                Timber.tag(TAG).d("event: ${firebaseAnalyticsEvent.tag}")
                bundleFinal.printLog()
            }
            firebaseAnalytics?.logEvent(firebaseAnalyticsEvent.tag, bundleFinal)
        }
    }

    override fun logScreenOnPause() {

    }

    override fun logScreenOnResume() {

    }

    override fun logScreenOnClose() {

    }

    override fun setUserIdentity(userId: String?, userEmail: String?) {
        // The user id is only forwarded when analytics consent is granted
        val id = if (consentStatus == FirebaseAnalytics.ConsentStatus.GRANTED) {
            userId
        } else {
            null
        }
        // When consent is denied, the call is still made, passing null instead of the id.
        firebaseAnalytics?.setUserId(id)
    }

    override fun updateCmpInstanceId(cmpInstanceId: String?) {
        // Keeps at most the first 99 characters; null stays null.
        FirebaseAnalyticsManager.cmpInstanceId = cmpInstanceId?.take(99)
    }

    override fun onConsentChanged(
        context: Context,
        consentCookiesList: List<ConsentCookies>
    ) {
        // Returns without any change when the list has no Firebase Analytics entry.
        val firebaseEventCookie =
            consentCookiesList.find { it.type == LoggingConstants.LogLibrary.FIREBASE_ANALYTICS }
                ?: return
        // If init has not run, this whole block is skipped, including the update of consentStatus.
        firebaseAnalytics?.run {
            if (!firebaseEventCookie.performanceCookiesEnable) {
                // This runs before consentStatus is updated below, but null arguments give a null
                // id in either state.
                setUserIdentity(null, null)
            }
            // Both advertising consent and personalization must be on; for example, adv true with
            // personalization false gives "false".
            val isADV =
                if (firebaseEventCookie.advCookiesEnable &&
                    firebaseEventCookie.allowAdvPersonalization
                ) "true" else "false"
            setUserProperty(
                "allow_personalized_ads",
                isADV
            )

            setConsent {
                // consentStatus is assigned inside the builder, so the stored status and
                // analyticsStorage always match.
                consentStatus = if (firebaseEventCookie.performanceCookiesEnable) {
                    FirebaseAnalytics.ConsentStatus.GRANTED
                } else {
                    FirebaseAnalytics.ConsentStatus.DENIED
                }
                analyticsStorage = consentStatus
                // Ad storage, ad personalization and ad user data all use the same two-flag
                // condition as allow_personalized_ads.
                adStorage =
                    if (firebaseEventCookie.advCookiesEnable &&
                        firebaseEventCookie.allowAdvPersonalization
                    ) {
                        FirebaseAnalytics.ConsentStatus.GRANTED
                    } else {
                        FirebaseAnalytics.ConsentStatus.DENIED
                    }
                adPersonalization =
                    if (firebaseEventCookie.advCookiesEnable &&
                        firebaseEventCookie.allowAdvPersonalization
                    ) {
                        FirebaseAnalytics.ConsentStatus.GRANTED
                    } else {
                        FirebaseAnalytics.ConsentStatus.DENIED
                    }
                adUserData =
                    if (firebaseEventCookie.advCookiesEnable &&
                        firebaseEventCookie.allowAdvPersonalization
                    ) {
                        FirebaseAnalytics.ConsentStatus.GRANTED
                    } else {
                        FirebaseAnalytics.ConsentStatus.DENIED
                    }
            }
            // Collection is switched on after every consent change, even when analytics consent is
            // denied.
            setAnalyticsCollectionEnabled(true)
        }
    }
}
