/*
 * Gson model for an authentication reply: an access token, a refresh token, the refresh token's
 * expiration kept as an unparsed string, and the user. Every field is nullable, so a missing key
 * leaves that field null.
 */
package com.zensatix.sdk.api.model.hbeditorial

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser

data class HbAuthenticationResponse(
    @SerializedName("token")
    var token: String?,
    @SerializedName("refreshToken")
    var refreshToken: String?,
    @SerializedName("refreshTokenExpiration")
    var refreshTokenExpiration: String?,
    @SerializedName("user")
    var user: HbxUser?
)
