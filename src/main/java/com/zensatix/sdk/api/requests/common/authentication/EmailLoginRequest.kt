/*
 * Holds the username and password that Gson writes as the login request body; both start null
 * until set.
 */
package com.zensatix.sdk.api.requests.common.authentication

import com.google.gson.annotations.SerializedName

/**
 * Body for the legacy email login; unset fields are left out of the JSON.
 */
class EmailLoginRequest {
    @SerializedName("username")
    var username: String? = null

    @SerializedName("password")
    var password: String? = null
}
