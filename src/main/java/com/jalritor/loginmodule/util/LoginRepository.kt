/*
 * Base class for login back ends: subclasses supply the network calls and auth types, while the
 * shared code builds callback and code query strings for web login pages. The callback scheme is
 * fixed at construction. The code is mutable state written by setCode and read by getCodeQuery, so
 * setCode must run first or the query carries an empty code.
 */
package com.jalritor.loginmodule.util

import android.net.Uri
import com.zensatix.sdk.api.model.common.authentication.AuthType
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response

abstract class LoginRepository(
    private val callbackScheme: String,
    private val domainName: String
) {

    /**
     * Empty until setCode is called, so getCodeQuery returns "?code=" before then.
     */
    private var code = ""

    abstract val facebookAuthType: AuthType?

    abstract val googleAuthType: AuthType?

    abstract fun <ResponseType> getConverter(type: Class<ResponseType>): Converter<ResponseBody, ResponseType>

    abstract suspend fun exchangeAuthCode(code: String?): Response<*>

    abstract suspend fun loginWithCredentials(username: String?, password: String?): Response<*>

    abstract suspend fun loginWithSocialToken(authType: AuthType?, token: String?): Response<*>

    abstract suspend fun requestLoginWithCode(code: String?): Response<*>

    abstract suspend fun fetchAuthToken(token: String?): Response<*>

    abstract suspend fun signUpWithCredentials(username: String?, password: String?): Response<*>

    abstract fun saveAuthResponse(responseString: String)

    // Appends the callback parameter, using "&" when the url already has a query.
    fun buildCallbackUrl(url: String): String {
        val uri = Uri.parse(url)
        return "$url${when {
            uri.queryParameterNames.isEmpty() -> "?"
            else -> "&"
        }}_callback_url=$callbackScheme://login"
    }

    fun buildCallbackQuery(): String {
        return "?_callback_url=$callbackScheme://login"
    }

    fun buildCallbackUrlQuery(): String {
        return "?_callback_url=$callbackScheme://login"
    }

    fun getCodeQuery(): String {
        return "?code=${code}"
    }

    /**
     * Facebook and Google login share loginWithSocialToken and differ only in the auth type that
     * the subclass supplies.
     */
    suspend fun loginWithFacebookToken(token: String?): Response<*> {
        return loginWithSocialToken(facebookAuthType, token)
    }

    suspend fun loginWithGoogleToken(token: String?): Response<*> {
        return loginWithSocialToken(googleAuthType, token)
    }

    fun setCode(code: String) {
        this.code = code
    }
}
