/*
 * Holds the one action kind here, which carries the clicked CountryModel.
 */
package com.tallatia.hbstore.pages.address.model

import com.quarelix.android.hbx.revamp.country.CountryModel

sealed class CountryListAction {
    data class onCountryModelClick(val country: CountryModel) : CountryListAction()
}
