/*
 * Groups the countries shown under one index character in the sectioned list.
 */
package com.tallatia.hbstore.pages.morePage.models

import com.quarelix.android.hbx.revamp.country.CountryModel

data class CountryDisplayObject(
    val indexChar: Char,
    val countryList: List<CountryModel>
)
