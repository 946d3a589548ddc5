package com.zensatix.sdk.clients

import com.zensatix.sdk.api.model.common.authentication.AuthenticationSession
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Process-wide mutable settings; clients read the var fields at request time.
 */
object ZensatixApiConfig {
    //region debug params
    val loggingInterceptor: HttpLoggingInterceptor by lazy { createLoggingInterceptor() }
    //endregion

    //region common params
    const val ACCEPTED_CONTENT_TYPE = "application/json"
    /**
     * When null, no Accept-Language header is added.
     */
    var acceptLanguageCode: String? = null
    var apiVersion: String = "2.11"
    //endregion

    //region urls
    var baseEn = "https://zensatix.com/"
    /**
     * The social login paths below are relative to this base.
     */
    var baseLoginUrl = "https://account.zensatix.com/"
    /**
     * Changing this changes all three social login paths at once, e.g. "zensatix" gives
     * "login/check-zensatix-google".
     */
    var baseLoginEndpoint = "zensatix"
    const val LOGIN_BY_EMAIL_URL = "api/v2/shop/authentication-token"
    /**
     * Must stay equal to the literal that HttpClientFactoryImpl matches to withhold the bearer
     * token.
     */
    const val REFRESH_TOKEN_V2 = "api/v2/shop/refresh-token"
    const val REGISTER_BY_EMAIL_URL = "api/v2/shop/register"
    const val LOGIN_USER_INFO: String = "api/v2/shop/users/me"

    const val REFRESH_TOKEN = "api/v1/token"

    //endregion

    //region common constants
    const val TEMPLATE_FILE_HTML = "templ.fl.html"
    //endregion

    //region session params

    var authenticationSession: AuthenticationSession? = null
    const val END_POINT_URL = "apps/account/config/endpoints"
    //endregion

    //communication settings
    const val SHOULD_SET_COOKIE: Boolean = false

    // data retention policy
    const val DEFAULT_CACHE_MIN: Int = 5

    /**
     * The client sends a ping on an open connection every 3 seconds.
     */
    const val DEFAULT_PING_INTERVAL_SECONDS = 3L
    /**
     * Used for connect, read and write alike; a per-request TIMEOUT header can override it.
     */
    const val DEFAULT_TIMEOUT_SECONDS = 30L
    const val LANGUAGE_CODE = "en-US"

    /**
     * get LOGIN_BY_GOOGLE_URL
     */
    val LOGIN_BY_GOOGLE_URL: String
        get() = "login/check-${baseLoginEndpoint}-google"

    /**
     * get LOGIN_BY_FACEBOOK_URL
     */
    val LOGIN_BY_FACEBOOK_URL: String
        get() = "login/check-${baseLoginEndpoint}-facebook"

    val LOGIN_BY_APPLE_URL: String
        get() = "login/check-${baseLoginEndpoint}-apple"

    private fun createLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
    }
}
