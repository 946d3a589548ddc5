/*
 * Adds a currency symbol, from the JSON key "symbol", to SimpleResponse's mapped fields.
 */
package com.quarelix.android.hbx.revamp.config

import com.quarelix.android.hbx.revamp.base.SimpleResponse
import com.google.gson.annotations.SerializedName

class Currency : SimpleResponse() {

    @SerializedName("symbol")
    private var symbol: String? = null

}
