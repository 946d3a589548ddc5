/*
 * Renders one index section of the country list: a header for the section's index character, then
 * a CountryItemView for each country in the group. A row is shown as checked when its country code
 * equals selectedCountryCode. Clicks from any row are forwarded unchanged to onCountryClick.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.pages.address.model.CountryDisplayObject

@Composable
fun CountryListItem(
    displayObject : CountryDisplayObject,
    selectedCountryCode : String,
    showDivider : Boolean,
    onCountryClick: (model : CountryModel) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The '#' index character is shown as a blank header label, while every other character is
        // shown as is; showDivider passes straight through.
        CountryHeader(if (displayObject.indexChar == '#') ' ' else displayObject.indexChar, showDivider)

        displayObject.countryList.forEach { countryModel ->
            val isChecked = countryModel.code == selectedCountryCode
            CountryItemView(countryModel, isChecked) { onCountryClick(it) }
        }
    }
}
