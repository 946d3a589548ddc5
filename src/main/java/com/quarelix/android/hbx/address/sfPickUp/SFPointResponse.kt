/*
 * Gson body of an SF point lookup, with the matching points beside the inherited error fields.
 */
package com.quarelix.android.hbx.address.sfPickUp

import com.google.gson.annotations.SerializedName
import com.quarelix.android.hbx.revamp.error.ErrorResponse

/**
 * The SF points matching a district or a point id; points is null on failure.
 */
class SFPointResponse : ErrorResponse() {

    @SerializedName("points")
    var points: List<SFPoint>? = null
}
