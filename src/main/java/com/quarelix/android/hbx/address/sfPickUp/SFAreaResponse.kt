/*
 * Gson body of the SF pick-up region request: the inherited error fields plus the region list.
 */
package com.quarelix.android.hbx.address.sfPickUp

import com.google.gson.annotations.SerializedName
import com.quarelix.android.hbx.revamp.error.ErrorResponse

/**
 * All SF pick-up regions; regions is null on failure.
 */
class SFAreaResponse : ErrorResponse() {

    @SerializedName("regions")
    var regions: List<SFRegion>? = null
}
