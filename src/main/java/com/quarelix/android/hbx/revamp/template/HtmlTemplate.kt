/*
 * Carries one HTML string from the html key, null when absent.
 */
package com.quarelix.android.hbx.revamp.template

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class HtmlTemplate (
        @SerializedName("html")
        var html: String? = null): Serializable
