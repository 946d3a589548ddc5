/*
 * Gson model of an authentication reply. On success it carries the token, the refresh token, its
 * expiration and the user. On error it carries the type, title, detail, violations and message.
 * Every field is nullable, so any JSON key that is missing is left as null.
 */
package com.zensatix.sdk.api.model.common.authentication

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxViolation

data class HbxAuthenticationResponse(
    @SerializedName("token")
    var token: String?,
    @SerializedName("refreshToken")
    var refreshToken: String?,
    @SerializedName("refreshTokenExpiration")
    var refreshTokenExpiration: String?,

    @SerializedName("user")
    var user: HbxUser?,

    @SerializedName("type")
    var type: String?,
    @SerializedName("title")
    var errorTitle: String?,
    @SerializedName("detail")
    var errorDetail: String?,
    @SerializedName("violations")
    var violations: ArrayList<HbxViolation>?,

    @SerializedName("message")
    var message: String?
)
