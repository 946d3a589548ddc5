/*
 * Gson-mapped serializable benefit entry whose description and icon may each be null.
 */
package com.quarelix.android.hbx.pro

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Benefits(
    @SerializedName("description") val description: String?,
    @SerializedName("icon") val icon: String?
) : Serializable
