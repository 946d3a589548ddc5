/*
 * Result of a token refresh: success with a response that may be null, a network failure, or
 * logout and incomplete outcomes that each carry a message, a code and an expiration string.
 */
package com.tallatia.hbstore.data.models

import com.zensatix.sdk.api.model.common.authentication.HbxAuthenticationResponse

sealed class RefreshTokenResult {
    data class Success(val response: HbxAuthenticationResponse?) : RefreshTokenResult()
    data object NetworkError : RefreshTokenResult()
    data class Logout(
        val message: String,
        val code: String,
        val tokenExpirationDate: String,
    ) : RefreshTokenResult()

    data class InComplete(
        val message: String,
        val code: String,
        val tokenExpirationDate: String,
    ) : RefreshTokenResult()
}
