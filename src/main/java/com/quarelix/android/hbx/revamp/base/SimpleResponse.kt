/*
 * Serializable Gson base holding a code and name pair, both empty strings when their keys are
 * absent.
 */
package com.quarelix.android.hbx.revamp.base

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class SimpleResponse : Serializable {
    @SerializedName("code")
    val code: String = ""

    @SerializedName("name")
    private val name: String = ""
}
