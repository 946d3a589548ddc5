/*
 * Adapts the abstract login repository to one API client, taken from ApiClientHolder when the
 * repository is built, so the holder must be filled first or construction throws. Each login,
 * sign-up, refresh and code-exchange call forwards to a client method, turns null string arguments
 * into empty strings, and returns the raw Retrofit response for the caller to inspect.
 * saveAuthResponse then parses a response body and stores its tokens.
 */
package com.jalritor.loginmodule.util

import com.quarelix.android.common.AuthInfo
import com.google.gson.Gson
import com.zensatix.sdk.api.model.common.authentication.AuthType
import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse
import com.zensatix.sdk.api.requests.common.authentication.HbxSocialLoginRequest
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response

class HBXLoginRepository(
    callbackScheme: String,
    domainName: String
) : LoginRepository(callbackScheme, domainName) {

    /**
     * Read once, so setting the holder later does not change this repository.
     */
    private val apiClient = ApiClientHolder.apiClient
        ?: throw Exception("No ApiClient")

    override val facebookAuthType = AuthType.HBXFacebook

    override val googleAuthType = AuthType.HBXGoogle

    override fun <ResponseType> getConverter(type: Class<ResponseType>): Converter<ResponseBody, ResponseType> {
        return apiClient.getResponseConverter(type)
    }

    override suspend fun exchangeAuthCode(code: String?): Response<*> {
        return apiClient.appleSignIn(code ?: "", "YOUR_SERVICE_ID")
    }

    override suspend fun loginWithCredentials(username: String?, password: String?): Response<*> {
        return apiClient.loginByEmail(username ?: "", password ?: "")
    }

    override suspend fun loginWithSocialToken(authType: AuthType?, token: String?): Response<*> {
        // authType must be non-null; the !! throws otherwise, unlike the string arguments, which
        // fall back to empty.
        return apiClient.socialLogin(authType!!, HbxSocialLoginRequest(token ?: ""))
    }

    override suspend fun requestLoginWithCode(code: String?): Response<*> {
        return apiClient.wechatLogin(code ?: "")
    }

    // Runs the refresh call synchronously on the calling thread.
    override suspend fun fetchAuthToken(token: String?): Response<*> {
        return apiClient.buildRefreshTokenCall(token ?: "").execute()
    }

    override suspend fun signUpWithCredentials(username: String?, password: String?): Response<*> {
        return apiClient.signUpByEmail(username ?: "", password ?: "", "", "")
    }

    override fun saveAuthResponse(responseString: String) {
        // Expects JSON shaped like HbxAuthenticationResponse; only the token, refresh token and
        // expiry are stored.
        val newAuthInfo = Gson().fromJson(responseString, HbxAuthenticationResponse::class.java)
        AuthInfo.save(newAuthInfo.token, newAuthInfo.refreshToken, newAuthInfo.refreshTokenExpiration)
    }
}
