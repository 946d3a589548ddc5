/*
 * Gson-mapped recommendation group pairing a code and name with its brands; Java-serializing it
 * also requires Brand to be Serializable.
 */
package com.quarelix.android.hbx.revamp.recommendation

import com.quarelix.android.hbx.revamp.brand.Brand
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BrandRecommendation (
        @SerializedName("code")
        var code: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("brands")
        var brands: List<Brand>? = null
) : Serializable
