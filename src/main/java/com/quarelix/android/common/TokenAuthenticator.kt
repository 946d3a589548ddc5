/*
 * Acts as an OkHttp Authenticator: when a response challenges authentication, it swaps the refresh
 * token for a new JWT and retries the request with a fresh Bearer header. The first thread to flip
 * refreshInProgress runs the refresh synchronously. Other threads wait on the shared
 * ConditionVariable for up to 20 seconds and then reuse the stored token if tokenValid is true.
 * The companion flags are shared by every instance. Tokens are read and written through
 * TokenApiClient's AuthInfo-backed properties, and UserConfigHelperInterface persists or clears
 * them.
 */
package com.quarelix.android.common

import android.os.ConditionVariable

import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse

import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

import retrofit2.Call

/**
 * onApiUnauthenticatedCallback sees every challenged response; onRefreshTokenFailCallback runs
 * whenever no refresh can be made or the refresh fails.
 */
class TokenAuthenticator(
    private val apiClient: TokenApiClient,
    private val userConfigHelper: UserConfigHelperInterface,
    private val onRefreshTokenFailCallback: () -> Unit,
    private val onApiUnauthenticatedCallback: ((response: Response) -> Unit)?
) : Authenticator {

    companion object {
        /**
         * Closed while a refresh runs; refreshAndRetry opens it on each of its exits so that
         * waiters in authenticate wake up.
         */
        private val refreshCondition = ConditionVariable(false)
        /**
         * The compareAndSet in authenticate turns this into a gate, so only one thread starts a
         * refresh at a time.
         */
        private val refreshInProgress = AtomicBoolean(false)
        /**
         * Waiters read this after the condition opens; only a 200 refresh with a body sets it
         * true.
         */
        private val tokenValid = AtomicBoolean(true)
    }

    /**
     * Implementors supply the refresh call and its URL; the three token properties default to
     * AuthInfo.
     */
    interface TokenApiClient {

        fun callRefreshToken(refreshToken: String): Call<HbxAuthenticationResponse>

        /**
         * A failing request whose encoded path ends with this value is never retried.
         */
        val refreshTokenUrl: String

        var refreshToken: String?
            get() = AuthInfo.refreshToken
            set(value) {
                AuthInfo.refreshToken = value
            }

        /**
         * Parsed as epoch seconds by isRefreshTokenValid.
         */
        var refreshTokenExpiration: String?
            get() = AuthInfo.refreshTokenExpiration
            set(value) {
                AuthInfo.refreshTokenExpiration = value
            }

        var token: String?
            get() = AuthInfo.jwt
            set(value) {
                AuthInfo.jwt = value
            }
    }

    abstract class UserConfigHelperInterface {

        /**
         * Writes or clears AuthInfo, then always calls onAuthenticationSaved with the same
         * argument, null included.
         */
        fun saveAuthentication(authResponse: HbxAuthenticationResponse?) {
            if (authResponse != null) {
                AuthInfo.save(
                    authResponse.token,
                    authResponse.refreshToken,
                    authResponse.refreshTokenExpiration
                )
            } else {
                AuthInfo.clear()
            }
            onAuthenticationSaved(authResponse)
        }

        abstract fun onAuthenticationSaved(authResponse: HbxAuthenticationResponse?)
    }

    /**
     * Runs only on the thread that won the gate, blocking that OkHttp thread for the refresh call.
     */
    @Synchronized
    private fun refreshAndRetry(request: Request): Request? {
        val refreshToken = apiClient.refreshToken
        // Re-read here, so a token cleared after authenticate's check still takes the failure
        // path.
        if (refreshToken == null) {
            tokenValid.set(false)
            refreshInProgress.set(false)
            refreshCondition.open()
            userConfigHelper.saveAuthentication(null)
            onRefreshTokenFailCallback()
            return null
        }
        val response = try {
            apiClient.callRefreshToken(refreshToken).execute()
        } catch (e: IOException) {
            // Release waiting requests so that a later request can refresh again
            tokenValid.set(false)
            refreshInProgress.set(false)
            refreshCondition.open()
            // Rethrowing lets OkHttp fail the original call with the network error.
            throw e
        }
        // Only a 200 with a non-null body succeeds; other codes or an empty body fall through to
        // the failure path below.
        if (response.code() == 200) {
            response.body()?.let { authResponse ->
                saveRefreshedAuthentication(authResponse, userConfigHelper, apiClient)
                // Read back after saving, so the header carries the value just stored in AuthInfo.
                val token = apiClient.token
                // Set before the condition opens, so waking waiters see the new state.
                tokenValid.set(true)
                refreshInProgress.set(false)
                return request.newBuilder()
                    .header("Authorization", "Bearer $token")
                    .build().apply {
                        // Opened only after the retry request is built; waiters then read
                        // apiClient.token themselves.
                        refreshCondition.open()
                    }
            }
        }
        tokenValid.set(false)
        refreshInProgress.set(false)
        refreshCondition.open()
        // Clearing calls onAuthenticationSaved(null); returning null hands the original 401 back
        // to the caller.
        userConfigHelper.saveAuthentication(null)
        onRefreshTokenFailCallback()
        return null
    }

    override fun authenticate(route: Route?, response: Response): Request? {

        // Invoked before any check, even for requests that will not be retried.
        onApiUnauthenticatedCallback?.invoke(response)

        val request = response.request
        val requestUrl = request.url.encodedPath

        // 如果 是 refresh token 请求导致的失败，则不重试
        if (requestUrl.endsWith(apiClient.refreshTokenUrl) ||
            apiClient.refreshToken == null ||
            !isRefreshTokenValid(apiClient.refreshTokenExpiration)
        ) {
            // No usable refresh token
            tokenValid.set(false)
            refreshInProgress.set(false)
            refreshCondition.close()
            onRefreshTokenFailCallback()
            return null
        }

        // The first caller sets the flag and refreshes; concurrent callers skip to the wait below.
        if (refreshInProgress.compareAndSet(false, true)) {
            // Need refreshing, only once
            tokenValid.set(false)
            refreshCondition.close()
            return refreshAndRetry(request)
        }

        // block returns false after 20000 ms without an open.
        if (!refreshCondition.block(20000)) {
            // 二十秒还没好，放弃重试
            return null
        }
        // An empty token, or tokenValid still false after a failed refresh, yields null.
        apiClient.token?.let { token ->
            if (token.isNotEmpty() && tokenValid.get()) {
                return request.newBuilder()
                    .header("Authorization", "Bearer $token")
                    .build()
            }
        }

        return null
    }

    /** Stores the refreshed tokens where the API client reads them (AuthInfo) and tells the helper. */
    private fun saveRefreshedAuthentication(
        authResponse: HbxAuthenticationResponse,
        userConfigHelper: UserConfigHelperInterface,
        apiClient: TokenApiClient
    ) {
        userConfigHelper.saveAuthentication(authResponse)
    }

    /** The expiration is epoch seconds; a token without one is tried and left to the server. */
    private fun isRefreshTokenValid(expiration: String?): Boolean {
        // A null or non-numeric value counts as valid; "100" becomes 100000 ms, long past, so it
        // returns false.
        val seconds = expiration?.toLongOrNull() ?: return true
        return seconds * 1000 > System.currentTimeMillis()
    }
}
