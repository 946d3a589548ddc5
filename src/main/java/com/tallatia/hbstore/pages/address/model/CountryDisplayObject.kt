/*
 * Pairs one index character with the countries grouped under it.
 */
package com.tallatia.hbstore.pages.address.model

import com.quarelix.android.hbx.revamp.country.CountryModel

data class CountryDisplayObject(
    val indexChar: Char,
    val countryList: List<CountryModel>,
)
