/*
 * Extension functions on LoggingManager that each send one analytics event. Every public function
 * builds a FirebaseAnalyticsEvent from a fixed event name and a Bundle filled through
 * buildArguments, then passes it to logEvent. Inside the buildArguments lambda the receiver is the
 * Bundle, and it is handed as `this` to a private helper that writes the event's string
 * parameters. Each helper only writes keys, so an event's parameter set is fixed by its helper.
 */
package com.tallatia.hbstore.logging

import android.os.Bundle

import com.tallatia.hbstore.utils.base.buildArguments
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsEvent

fun LoggingManager.logAccountDeleted() = logEvent(
    FirebaseAnalyticsEvent(
        "account_successfully_deleted",
        buildArguments { ignoreBundle(this) }
    )
)

/**
 * Leaves the bundle untouched, so account_successfully_deleted is sent with no parameters.
 */
private fun ignoreBundle(bundle: Bundle) {
    // No params
}

fun LoggingManager.logLogin(method: String) = logEvent(
    FirebaseAnalyticsEvent(
        "login",
        buildArguments { putLoginMethod(method, this) }
    )
)

private fun putLoginMethod(method: String, bundle: Bundle) {
    // The "method" key is shared with select_other_apps and sign_up; only the event name tells
    // these parameters apart.
    bundle.putString("method", method)
}

fun LoggingManager.logLogout(reason: LogoutReason) = logEvent(
    FirebaseAnalyticsEvent(
        "logout",
        buildArguments { putLogoutType(reason, this) }
    )
)

private fun putLogoutType(reason: LogoutReason, bundle: Bundle) {
    // Stores the reason property of the LogoutReason under "type", not "reason".
    bundle.putString("type", reason.reason)
}

fun LoggingManager.logOpenNotification(type: String, message: String, link: String) = logEvent(
    FirebaseAnalyticsEvent(
        "open_notification",
        buildArguments { putNotificationParams(type, message, link, this) }
    )
)

private fun putNotificationParams(
    type: String,
    message: String,
    link: String,
    bundle: Bundle
) {
    bundle.putString("type", type)
    // The message argument is stored under "content", so the key does not match the parameter
    // name.
    bundle.putString("content", message)
    bundle.putString("link", link)
}

fun LoggingManager.logRefreshTokenFailed(
    message: String,
    code: String,
    tokenExpirationDate: String
) = logEvent(
    FirebaseAnalyticsEvent(
        "refresh_token_failed",
        buildArguments {
            putRefreshTokenFailedParams(
                message,
                code,
                tokenExpirationDate,
                this
            )
        }
    )
)

private fun putRefreshTokenFailedParams(
    message: String,
    code: String,
    tokenExpirationDate: String,
    bundle: Bundle
) {
    bundle.putString("message", message)
    bundle.putString("code", code)
    // The expiration date is sent as the caller's string with no parsing or formatting here.
    bundle.putString(
        "refresh_token_expiration_date",
        tokenExpirationDate
    )
}

fun LoggingManager.logSelectOtherApps(method: String) = logEvent(
    FirebaseAnalyticsEvent(
        "select_other_apps",
        buildArguments { putSelectOtherAppsMethod(method, this) }
    )
)

private fun putSelectOtherAppsMethod(method: String, bundle: Bundle) {
    bundle.putString("method", method)
}

fun LoggingManager.logSignUp(method: String) = logEvent(
    FirebaseAnalyticsEvent(
        "sign_up",
        buildArguments { putSignUpMethod(method, this) }
    )
)

private fun putSignUpMethod(method: String, bundle: Bundle) {
    bundle.putString("method", method)
}
