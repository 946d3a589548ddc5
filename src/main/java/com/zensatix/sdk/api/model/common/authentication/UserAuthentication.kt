/*
 * Holds a user credential object that Gson reads from the "userAuthorization" key into the
 * differently named property.
 */
package com.zensatix.sdk.api.model.common.authentication

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserAuthentication(
    @SerializedName("userAuthorization")
    var userAuthentication: com.quarelix.android.common.login.UserAuthentication? = null
) : Serializable
