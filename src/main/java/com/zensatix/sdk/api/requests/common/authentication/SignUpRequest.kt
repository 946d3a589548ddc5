/*
 * Holds the email and password that Gson writes as the sign-up body; both start null until set.
 */
package com.zensatix.sdk.api.requests.common.authentication

import com.google.gson.annotations.SerializedName

/**
 * Body for the legacy sign-up; unset fields are left out of the JSON.
 */
class SignUpRequest {
    @SerializedName("email")
    var email: String? = null

    @SerializedName("password")
    var password: String? = null
}
