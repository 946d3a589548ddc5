/*
 * Request body carrying an Apple sign-in code and client id, serialized under the keys code and
 * client_id.
 */
package com.zensatix.sdk.api.requests.common.authentication

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AppleSignInRequest(
    @SerializedName("code") var code: String,
    @SerializedName("client_id") var clientId: String
) : Serializable
