/*
 * Process-wide holder for the current JWT, refresh token and refresh-token expiration; save
 * replaces all three at once, nulls included, and clear empties them.
 */
package com.quarelix.android.common

internal object AuthInfo {
    var jwt: String? = null
    var refreshToken: String? = null
    var refreshTokenExpiration: String? = null

    fun clear() {
        jwt = null
        refreshToken = null
        refreshTokenExpiration = null
    }

    fun save(jwt: String?, refreshToken: String?, refreshTokenExpiration: String?) {
        this.jwt = jwt
        this.refreshToken = refreshToken
        this.refreshTokenExpiration = refreshTokenExpiration
    }
}
