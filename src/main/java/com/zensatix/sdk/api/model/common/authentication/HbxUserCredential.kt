/*
 * Mutable credential builder: the with* setters fill in fields for the chosen HbxAuthType and
 * return the same instance so calls can be chained. A to* method then turns those fields into a
 * single request object. Nothing checks that the fields a given request needs were set before it
 * is built.
 */
package com.zensatix.sdk.api.model.common.authentication

import com.zensatix.sdk.api.requests.common.authentication.AppleSignInRequest
import com.zensatix.sdk.api.requests.common.authentication.EmailLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxEmailLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.HbxSocialLoginRequest
import com.zensatix.sdk.api.requests.common.authentication.SignUpRequest

class HbxUserCredential(hbxAuthType: HbxAuthType) {
    var accessToken: String = ""
    var authType: HbxAuthType = hbxAuthType
    var clientId: String? = null
    var code: String? = null
    var password: String? = null
    var username: String? = null

    /**
     * Throws NullPointerException unless withCode and withClientId were both given non-null values
     * beforehand.
     */
    fun toAppleSignInRequest(): AppleSignInRequest = AppleSignInRequest(this.code!!, this.clientId!!)

    /**
     * Copies username and password as they are, so any null field stays null in the request.
     */
    fun toEmailLoginRequest(): EmailLoginRequest =
        EmailLoginRequest().let {
            it.username = this.username
            it.password = this.password
            it
        }

    /**
     * Throws NullPointerException if either username or password is still null.
     */
    fun toHbxEmailLoginRequest(): HbxEmailLoginRequest = HbxEmailLoginRequest(this.username!!, this.password!!)

    fun toSignUpRequest(): SignUpRequest =
        SignUpRequest().let {
            // The stored username is sent as the sign-up email.
            it.email = this.username
            it.password = this.password
            it
        }

    fun toSocialLoginRequest(): HbxSocialLoginRequest = HbxSocialLoginRequest(this.accessToken ?: "")

    /**
     * Changes this instance in place instead of making a copy, and every other with* method below
     * does the same.
     */
    fun withAccessToken(accessToken: String): HbxUserCredential {
        this.accessToken = accessToken
        return this
    }

    fun withAuthType(authType: HbxAuthType): HbxUserCredential {
        this.authType = authType
        return this
    }

    fun withClientId(clientId: String?): HbxUserCredential {
        this.clientId = clientId
        return this
    }

    fun withCode(code: String?): HbxUserCredential {
        this.code = code
        return this
    }

    fun withPassword(password: String?): HbxUserCredential {
        this.password = password
        return this
    }

    fun withUsername(username: String?): HbxUserCredential {
        this.username = username
        return this
    }
}
