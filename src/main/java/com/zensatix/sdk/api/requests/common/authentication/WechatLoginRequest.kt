/*
 * Serializable request body that sends a single WeChat code under the code key.
 */
package com.zensatix.sdk.api.requests.common.authentication

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WechatLoginRequest(@SerializedName("code") var code: String) : Serializable
