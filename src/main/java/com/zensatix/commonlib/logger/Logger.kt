/*
 * Defines the contract each analytics backend implements so that LoggingManager can pass calls on
 * to it. Each backend is set up once with a context and an app target, then receives screen,
 * lifecycle, event, identity, consent and property calls. Screen, event and property data arrive
 * as untyped lists, and each backend picks out the types it handles.
 */
package com.zensatix.commonlib.logger

import android.content.Context
import com.zensatix.commonlib.logger.LoggingConstants.AppTarget
import java.io.IOException

abstract class Logger {
    abstract fun init(
        context: Context,
        target: AppTarget)

    abstract fun logScreen(para: List<Any>)

    abstract fun logScreenOnResume()

    abstract fun logScreenOnPause()

    abstract fun logScreenOnClose()

    abstract fun logEvent(para: List<Any>)

    abstract fun setUserIdentity(userId: String?, userEmail: String?)

    abstract fun updateCmpInstanceId(cmpInstanceId: String?)

    abstract fun onConsentChanged(context: Context, consentCookiesList: List<ConsentCookies>)

    abstract fun setUserProperties(para: List<Any>)

    @Throws(IOException::class)
    abstract fun cleanLogScreen()
}
