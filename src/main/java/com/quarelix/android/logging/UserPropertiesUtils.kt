/*
 * Brings the logging manager's user identity and user properties in line with the current login
 * state. When a user is logged in, the identity is set from the cached user id and email. When no
 * user is logged in, all WebView cookies are removed and the identity is cleared. Two property
 * lists, one for Welredor and one for Firebase Analytics, are then built from the config and
 * language helpers. Both lists are sent together in a single updateUserProperties call.
 */
package com.quarelix.android.logging

import android.webkit.CookieManager

import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.UserInfoCacheManager
import com.quarelix.android.logging.welredor.toWelredorLanguage
import com.quarelix.android.logging.welredor.toWelredorMemberStatus
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsUserProperties
import com.zensatix.commonlib.logger.welredor.WelredorConstant
import com.zensatix.commonlib.logger.welredor.WelredorUserProperties

class UserPropertiesUtils {
    companion object{
        /**
         * notSta is passed through unchanged as the notification_status property.
         */
        fun updateUserTracking(manager: LoggingManager,
                               languageHelper: LanguageHelper,
                               userConfigHelper: UserConfigHelper,
                               notSta: String,
        ) {
            // If the user is logged in but the cached id or email is null, updateUserIdentity is
            // not called, so the identity is left as it was.
            if (userConfigHelper.isLoggedIn()) {
                UserInfoCacheManager.instance.userId?.let { userId ->
                    UserInfoCacheManager.instance.user?.customer?.email?.let { email ->
                        manager.updateUserIdentity(userId.toString(), email)
                    }
                }
            } else {
                // Logging out removes every cookie in the app's WebView cookie store before the
                // identity is reset.
                val cookieManager: CookieManager = CookieManager.getInstance()
                // With a null callback, nothing is notified when the removal finishes.
                cookieManager.removeAllCookies(null)
                manager.updateUserIdentity(null, null)
            }

            // for welredor tracking
            val properties = WelredorUserProperties(
                    listOf(
                            WelredorConstant.USER_FIELD_CURRENCY to userConfigHelper.getCurrency(),
                            WelredorConstant.USER_FIELD_DARK_MODE to false,
                            WelredorConstant.USER_FIELD_LANGUAGE to languageHelper.defaultLocale.toWelredorLanguage(),
                            WelredorConstant.USER_FIELD_LOGIN_STATUS to (userConfigHelper.getCurrentUser() != null),
                            WelredorConstant.USER_FIELD_ID to userConfigHelper.getCurrentUser()?.id?.toString(),
                            WelredorConstant.USER_FIELD_MEMBER_STATUS to userConfigHelper.getCurrentUser()?.customer?.loyaltyPointsAccount?.let { it.vipLevel.toWelredorMemberStatus() },
                            WelredorConstant.USER_FIELD_USER_CREATED to userConfigHelper.getCurrentUser()?.createdAt
                    )
            )


            // for custom tracking
            val userProperties =
                    FirebaseAnalyticsUserProperties(
                            listOf(
                                    "language" to languageHelper.localeLabel,
                                    "section" to (userConfigHelper.getSection() ?: ""),
                                    "logged_in" to if(userConfigHelper.getCurrentUser() == null) "no" else "yes",
                                    "dark_mode" to "off",
                                    "notification_status" to notSta,
                                    // left unset when no user is logged in
                                    "user_verified" to if (userConfigHelper.getCurrentUser() == null) null else if (userConfigHelper.getCurrentUser()?.verifiedAt.isNullOrEmpty()) "no" else "yes"
                            ), listOf("language", "section")
                    )

            // Both lists are sent in one call. Login status in both lists comes from
            // getCurrentUser() and not from isLoggedIn(). Without a current user, the ID, member
            // status, creation date and user_verified are null. Member status is also null when
            // the user has no loyalty account. Dark mode is always reported as off, and a null
            // section becomes "". For example, a current user with an empty verifiedAt gives
            // logged_in "yes" and user_verified "no". The second list passed to
            // FirebaseAnalyticsUserProperties names only "language" and "section".
            manager.updateUserProperties(properties, userProperties)
        }
    }
}
