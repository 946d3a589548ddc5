/*
 * Response body holding the country list under "items", next to the inherited error fields.
 */
package com.quarelix.android.hbx.revamp.country

import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.google.gson.annotations.SerializedName

class CountryResponse : ErrorResponse() {
    @SerializedName("items")
    val items: ArrayList<CountryModel>? = null
}
