/*
 * A province is a CountryModel with an extra abbreviation field.
 */
package com.quarelix.android.hbx.revamp.country

import com.google.gson.annotations.SerializedName

class Province : CountryModel() {
    @SerializedName("abbreviation")
    private val abbreviation: String? = null
}
