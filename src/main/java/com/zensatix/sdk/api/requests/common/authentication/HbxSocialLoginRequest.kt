/*
 * Social login body whose code property is sent under the access_token key.
 */
package com.zensatix.sdk.api.requests.common.authentication

import com.google.gson.annotations.SerializedName

data class HbxSocialLoginRequest(
    @SerializedName("access_token") var code: String
)
