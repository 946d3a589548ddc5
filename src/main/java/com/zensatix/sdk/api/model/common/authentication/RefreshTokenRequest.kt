/*
 * Gson request body with a single refresh token field, which defaults to an empty string when not
 * given.
 */
package com.zensatix.sdk.api.model.common.authentication

import com.google.gson.annotations.SerializedName

data class RefreshTokenRequest (
    @SerializedName("refreshToken")
    var refreshToken: String? = ""
)
