/*
 * Gson body of a shipping method request: the inherited error fields plus the list of offered
 * methods.
 */
package com.quarelix.android.hbx.revamp.cart

import com.google.gson.annotations.SerializedName
import com.quarelix.android.hbx.revamp.error.ErrorResponse

/**
 * The shipping methods available; on failure the inherited error fields are filled instead.
 */
class ShippingMethodResponse : ErrorResponse() {

    @SerializedName("methods")
    var methods: ArrayList<ShippingMethod>? = null
}
