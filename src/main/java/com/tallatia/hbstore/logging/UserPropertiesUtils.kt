/*
 * Pushes the current user's identity and profile attributes to LoggingManager for both the
 * Welredor tracker and Firebase Analytics. updateUserTracking first sets or clears identity
 * depending on whether a JWT is held, then builds one property list per backend and passes both to
 * a single updateUserProperties call. Values come from UserConfigHelper, LanguageHelper and the
 * caller's notification status, while dark mode is always reported as off.
 */
package com.tallatia.hbstore.logging

import android.webkit.CookieManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.logging.welredor.toLanguageType
import com.tallatia.hbstore.logging.welredor.toLevelLabel
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsUserProperties
import com.zensatix.commonlib.logger.welredor.WelredorConstant
import com.zensatix.commonlib.logger.welredor.WelredorUserProperties

class UserPropertiesUtils {
    companion object {
        /**
         * Identity comes from the cached user info when a JWT is present; the properties below
         * read from userConfigHelper.getUser() instead.
         */
        fun updateUserTracking(
            manager: LoggingManager,
            languageHelper: LanguageHelper,
            userConfigHelper: UserConfigHelper,
            notificationStatus: String
        ) {
            // Declared outside the let block so the lambda can assign them; they are read only
            // inside it.
            var userId: String? = null
            var userEmail: String? = null
            if (userConfigHelper.hasJwt()) {
                // When a JWT exists but getUserInfo() returns null, updateUserIdentity is not
                // called at all on this path.
                UserInfoCacheManager.getInstance().getUserInfo()?.let { info ->
                    userId = info.id.toString()
                    // A missing customer or email is sent as an empty string rather than null.
                    userEmail = info.customer?.email ?: ""
                    manager.updateUserIdentity(userId, userEmail)
                }
            } else {
                try {
                    // Signed-out users have their WebView cookies cleared; any exception from this
                    // call is ignored, so the identity reset below still runs.
                    CookieManager.getInstance().removeAllCookies(null)
                } catch (exception: Exception) {
                }

                manager.updateUserIdentity(null, null)
            }
            manager.updateUserProperties(
                WelredorUserProperties(
                    mutableListOf<Pair<String, Any?>>().also {
                        it.add(Pair(WelredorConstant.USER_FIELD_CURRENCY, userConfigHelper.getSelectedCountryCurrencyCode()))
                        it.add(Pair(WelredorConstant.USER_FIELD_DARK_MODE, false))
                        it.add(Pair(WelredorConstant.USER_FIELD_LANGUAGE, languageHelper.locale.toLanguageType()))
                        it.add(Pair(WelredorConstant.USER_FIELD_LOGIN_STATUS, userConfigHelper.getUser() != null))
                        // Null when no user is stored, otherwise the user id as a string.
                        it.add(Pair(WelredorConstant.USER_FIELD_ID, if (userConfigHelper.getUser() == null) null else userConfigHelper.getUser()?.id.toString()))
                        // Stays null when any link from user to VIP level is missing; otherwise
                        // the level is mapped through toLevelLabel.
                        it.add(Pair(WelredorConstant.USER_FIELD_MEMBER_STATUS, userConfigHelper.getUser()?.customer?.loyaltyPointsAccount?.vipLevel?.toLevelLabel()))
                        it.add(Pair(WelredorConstant.USER_FIELD_USER_CREATED, userConfigHelper.getUser()?.createdAt))
                    }
                ),
                FirebaseAnalyticsUserProperties(
                    mutableListOf<Pair<String, String?>>().also {
                        // Firebase values are strings or null, so booleans are spelled out as
                        // "yes", "no" or "off".
                        it.add(Pair("language", languageHelper.languageCode))
                        // A null store is sent as an empty string.
                        it.add(Pair("section", when (userConfigHelper.getStore()) {
                            null -> ""
                            else -> userConfigHelper.getStore()
                        }))
                        it.add(Pair("logged_in", when (userConfigHelper.getUser() == null) {
                            true -> "no"
                            else -> "yes"
                        }))
                        it.add(Pair("dark_mode", "off"))
                        it.add(Pair("notification_status", notificationStatus))
                        // Null when signed out, "yes" when verifiedAt is non-empty, and "no" when
                        // it is null or empty.
                        it.add(Pair("user_verified", when (userConfigHelper.getUser() != null) {
                            true -> when (!userConfigHelper.getUser()?.verifiedAt.isNullOrEmpty()) {
                                true -> "yes"
                                else -> "no"
                            }
                            else -> null
                        }))
                    },
                    listOf("language", "section")
                )
            )
        }
    }
}
