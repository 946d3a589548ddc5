package com.quarelix.android.hbx.countrylist

/**
 * Called with the dialog that shows the list and the tapped row's name and code values.
 */
interface CountryListListener {
    fun onCountrySelected(instance: CountryListDialogFragment, name: String, code: String)
}
