/*
 * Turns a Usercentrics per-service consent list into logging settings. Crashlytics collection is
 * switched on or off directly while looping; other matched entries are gathered into a
 * ConsentCookies list. That list goes to onConsentChanged only after the CMP controller id has
 * been updated. User identity is pushed last, whatever consents were found.
 */
package com.tallatia.hbstore.logging

import android.content.Context

import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.tallatia.hbstore.utils.firebaseCrashlytics.FirebaseCrashlyticsHelper
import com.zensatix.commonlib.logger.ConsentCookies
import com.zensatix.commonlib.logger.LoggingConstants
import com.zensatix.commonlib.logger.LoggingManager
import com.usercentrics.sdk.Usercentrics
import com.usercentrics.sdk.UsercentricsServiceConsent

fun List<UsercentricsServiceConsent>.applyConsents(
    context: Context,
    loggingManager: LoggingManager
) {
    val consentCookies = mutableListOf<ConsentCookies>()
    val adTrackingAllowed = HbxMainApplication.instance.adTrackingAllowed

    var hasFirebasePerformanceConsent = false
    // Stays false when no entry with the matching template id is present, so analytics consent
    // defaults to denied.
    var hasFirebaseAnalyticConsent = false

    // Entries with unknown template ids are skipped. With duplicate ids, the last status wins for
    // the flags, but each duplicate adds its own Clarity entry.
    for (consent in this) {

        when (consent.templateId) {
            // Firebase Crashlytics
            "cE0B0wy4Z" -> {
                val isGranted = consent.status
                FirebaseCrashlyticsHelper.getInstance().setCrashlyticsCollectionEnabled(isGranted)
            }

            "GqhZxB-iiydzEk" -> {
                hasFirebasePerformanceConsent = consent.status
            }

            "diWdt4yLB" -> {
                hasFirebaseAnalyticConsent = consent.status
            }

            "jzMEq56vW" -> {
                // This entry never carries performance consent. That flag is only reported with
                // the analytics entry.
                // Usercentrics asks for no advertising service, so ad storage and
                // personalisation stay denied.
                consentCookies.add(
                    ConsentCookies(
                        type = LoggingConstants.LogLibrary.CLARITY,
                        performanceCookiesEnable = consent.status,
                        advCookiesEnable = false,
                        allowAdvPersonalization = false
                    )
                )
            }
        }
    }
    // This entry is added after the loop, even for an empty list. An empty list gives exactly one
    // entry, with performanceCookiesEnable false.
    consentCookies.add(
        ConsentCookies(
            type = LoggingConstants.LogLibrary.FIREBASE_ANALYTICS,
            performanceCookiesEnable = hasFirebaseAnalyticConsent,
            advCookiesEnable = false,
            allowAdvPersonalization = false
        )
    )

    // Any exception while reading the controller id is printed and swallowed, so onConsentChanged
    // still runs.
    try {
        loggingManager.updateCmpInstanceId(
            id = Usercentrics.instance.getControllerId()
        )
    } catch (e: Exception) {
        e.printStackTrace()
    }
    // The list order passed here is Clarity entries first, then the single Firebase Analytics
    // entry.
    loggingManager.onConsentChanged(
        context = context,
        consentCookiesList = consentCookies
    )

    // Update user identity
    val userId = UserInfoCacheManager.getInstance().getUserInfo()?.id?.toString()
    // If getUserInfo returns null, both userId and the email are null and are passed on as null.
    val emailId = UserInfoCacheManager.getInstance().getUserInfo()?.customer?.email
    loggingManager.updateUserIdentity(
        userId = userId,
        userEmail = emailId
    )
}
