/*
 * Gson-mapped login option with code, name and webUrl keys; each field is nullable and defaults to
 * null.
 */
package com.quarelix.android.common.login

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class LoginType(

        @SerializedName("code")
        var code: String? = null,

        @SerializedName("name")
        var name: String? = null,

        @SerializedName("webUrl")
        var webUrl: String? = null

) : Serializable
