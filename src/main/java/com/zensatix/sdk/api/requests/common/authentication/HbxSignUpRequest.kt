/*
 * Sign-up request body. Unlike the snake_case keys elsewhere, its name fields go out in camelCase
 * as firstName and lastName.
 */
package com.zensatix.sdk.api.requests.common.authentication

import com.google.gson.annotations.SerializedName

data class HbxSignUpRequest(
    @SerializedName("email") var email: String,
    @SerializedName("password") var password: String,
    @SerializedName("firstName") var firstName: String,
    @SerializedName("lastName") var lastName: String
)
