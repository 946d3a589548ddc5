/*
 * Request body carrying one required, non-null address id under the defaultAddress key.
 */
package com.quarelix.android.hbx.revamp.address

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class DefaultAddressRequest(
    @SerializedName("defaultAddress")
    var defaultAddress : Long
):Serializable
