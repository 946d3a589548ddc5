/*
 * Authentication helpers: checking whether an expiry time is still ahead, and storing an
 * authentication response.
 */
package com.quarelix.android.common

import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Parses in the device's default time zone; null, unparsable text, or a time at or before now all
 * give false.
 */
fun isExpirationInFuture(expirationDateString: String?): Boolean {
    try {
        expirationDateString?.let {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
            dateFormat.parse(expirationDateString)?.let { expiredAt ->
                if (expiredAt.after(Date())) {
                    return true
                }
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return false
}

/**
 * The receiver may be null and is passed to saveAuthentication unchanged.
 */
fun HbxAuthenticationResponse?.applyAuthResponse(userConfigHelper: TokenAuthenticator.UserConfigHelperInterface, apiClient: TokenAuthenticator.TokenApiClient) {
    userConfigHelper.saveAuthentication(this)
}
