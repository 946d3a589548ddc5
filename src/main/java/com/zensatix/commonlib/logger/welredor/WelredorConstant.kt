/*
 * Holds the language codes and the user-field key names that WelredorManager uses in the user
 * property map it sends under "user" with each tracked page.
 */
package com.zensatix.commonlib.logger.welredor

/**
 * Constants and enums for Welredor configuration.
 */
class WelredorConstant {
    companion object {
        /**
         * The type string is the lowercase language code sent to Welredor, for example ZH sends
         * "zh".
         */
        enum class LanguageType(val type: String) {
            EN("en"),
            ZH("zh"),
            TC("tc"),
            KR("kr"),
            JP("jp"),
            ID("id")
        }
        /**
         * Each private const holds the key string, and the public USER_FIELD_ val beside it
         * exposes the same string.
         */
        private const val idKey = "id"
        val USER_FIELD_ID: String = idKey
        /**
         * Values under this key are passed through convertDateFormat when the user properties are
         * built, and become "" if they don't parse.
         */
        private const val userCreatedKey = "user_created"
        val USER_FIELD_USER_CREATED: String = userCreatedKey
        private const val loginStatusKey = "login_status"
        val USER_FIELD_LOGIN_STATUS: String = loginStatusKey
        private const val adblockerKey = "adblocker"
        val USER_FIELD_ADBLOCKER: String = adblockerKey
        private const val darkModeKey = "dark_mode"
        val USER_FIELD_DARK_MODE: String = darkModeKey
        private const val memberStatusKey = "member_status"
        val USER_FIELD_MEMBER_STATUS: String = memberStatusKey
        private const val appNameKey = "app_name"
        val USER_FIELD_APP_NAME: String = appNameKey
        private const val appVersionKey = "app_version"
        val USER_FIELD_APP_VERSION: String = appVersionKey
        private const val appBuildNumberKey = "app_build_number"
        val USER_FIELD_APP_BUILD_NUMBER: String = appBuildNumberKey
        private const val languageKey = "language"
        val USER_FIELD_LANGUAGE: String = languageKey
        private const val currencyKey = "currency"
        val USER_FIELD_CURRENCY: String = currencyKey
    }
}
