/*
 * Sends screen names to Clarity session recording, gated by the Clarity entry in the consent list.
 * init only picks the project id for the app target, and recording starts later, in
 * onConsentChanged, the first time performance consent is granted, so init has to run before that
 * call. After that, consent changes pause or resume the running session, and logScreen forwards
 * screen names only while performance consent is on.
 */
package com.zensatix.commonlib.logger.clarity

import android.content.Context
import com.zensatix.commonlib.logger.ConsentCookies
import com.zensatix.commonlib.logger.Logger
import com.zensatix.commonlib.logger.LoggingConstants
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.microsoft.clarity.Clarity
import com.microsoft.clarity.ClarityConfig

object ClarityManager : Logger() {
    /**
     * Set by init; it is read only once, when Clarity is first initialized.
     */
    private var projectId = ""
    /**
     * Holds the last performance-consent flag from the Clarity cookie; it stays false until
     * consent arrives, so logScreen drops screens until then.
     */
    private var performanceCookiesEnabled = false
    /**
     * Nothing resets this, so once Clarity has started, later consent changes pause or resume it
     * and never initialize it again.
     */
    private var initialized = false

    override fun init(context: Context, target: LoggingConstants.AppTarget) {
        projectId = when (target) {
            LoggingConstants.AppTarget.HBX -> LoggingConstants.CLARITY_PROJECT_ID_HBX
            else -> LoggingConstants.CLARITY_PROJECT_ID_ZENSATIX
        }
    }

    override fun logScreen(para: List<Any>) {
        // Only the first screen-view entry in the list is used; entries of other types are
        // ignored.
        val screenView = para.firstOrNull { it is FirebaseAnalyticsScreenViewPara }
        if (screenView != null) {
            val screenName = (screenView as FirebaseAnalyticsScreenViewPara).screen_name
            if (performanceCookiesEnabled) {
                Clarity.setCurrentScreenName(screenName)
            }
        }
    }

    override fun cleanLogScreen() {

    }

    override fun setUserProperties(para: List<Any>) {

    }

    override fun logEvent(para: List<Any>) {

    }

    override fun logScreenOnPause() {

    }

    override fun logScreenOnResume() {

    }

    override fun logScreenOnClose() {

    }

    override fun setUserIdentity(userId: String?, userEmail: String?) {

    }

    override fun updateCmpInstanceId(cmpInstanceId: String?) {

    }

    override fun onConsentChanged(
        context: Context,
        consentCookiesList: List<ConsentCookies>
    ) {
        // Without a Clarity entry the call returns early and leaves the stored consent and session
        // state unchanged.
        val clarityCookie =
            consentCookiesList.find { it.type == LoggingConstants.LogLibrary.CLARITY }
                ?: return
        performanceCookiesEnabled = clarityCookie.performanceCookiesEnable
        if (initialized) {
            // Already initialized: resume or pause according to the consent
            if (performanceCookiesEnabled) {
                // Resume is only called when Clarity reports it is paused.
                if (Clarity.isPaused()) Clarity.resume()
            } else {
                Clarity.pause()
            }
        } else {
            // Consent denied before the first start does nothing, so this code never initializes
            // Clarity without performance consent.
            if (performanceCookiesEnabled) {
                Clarity.initialize(context, ClarityConfig(projectId))
                initialized = true
            }
        }
    }
}
