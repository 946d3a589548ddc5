/*
 * Request body for email login, with email and password both required as non-null strings.
 */
package com.zensatix.sdk.api.requests.common.authentication

import com.google.gson.annotations.SerializedName

data class HbxEmailLoginRequest(
    @SerializedName("email") var email: String,
    @SerializedName("password") var password: String
)
