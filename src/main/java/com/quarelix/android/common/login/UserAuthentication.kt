/*
 * Gson-mapped login configuration: primary and extra LoginType lists, an enable flag, a checking
 * interval in seconds, and login and register URLs. The alternate names let Gson accept either key
 * form, for example login_url or loginUrl. Every field stays null when its key is absent.
 */
package com.quarelix.android.common.login

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class UserAuthentication(

        @SerializedName("options")
        var options: List<LoginType>? = null,

        @SerializedName("moreOptions")
        var moreOptions: List<LoginType>? = null,

        @SerializedName("enable", alternate = ["enabled"])
        var enable: Boolean? = null,

        @SerializedName("checking_interval_in_sec")
        var checkingIntervalInSec: Double? = null,

        @SerializedName("login_url", alternate = ["loginUrl"])
        var loginUrl: String? = null,

        @SerializedName("register_url", alternate = ["registerUrl"])
        var registerUrl: String? = null

) : Serializable
