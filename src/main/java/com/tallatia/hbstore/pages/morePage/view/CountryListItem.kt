/*
 * Lays out one group of countries. A header for the group's index character comes first, then
 * every country in the group in a flow row that wraps onto new lines and spreads items across the
 * full width. Each item is marked selected by comparing its code to selectedCountryCode, and
 * clicks are passed unchanged to onCountryClick.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarelix.android.hbx.revamp.country.CountryModel
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.google.accompanist.flowlayout.SizeMode
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.pages.morePage.models.CountryDisplayObject

@Composable
fun CountryListItem(displayObject: CountryDisplayObject, selectedCountryCode: String, showDivider: Boolean, onCountryClick: (CountryModel) -> Unit){
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.backgroundColor)
        ,
        verticalArrangement = Arrangement.Top
    ) {
        // Countries grouped under '#' get a blank header letter
        CountryHeader(
            title = if(displayObject.indexChar == '#')
                    ' '
                else
                    displayObject.indexChar,
            showDivider = showDivider
        )

        // SizeMode.Expand makes the row take the full width, which gives SpaceBetween free space
        // to share out between the items on each line.
        FlowRow(
            mainAxisSize = SizeMode.Expand,
            mainAxisAlignment = MainAxisAlignment.SpaceBetween,
        ) {
            displayObject.countryList.forEach {
                // Inside onItemClick, it is that lambda's own parameter, the CountryModel handed
                // back by CountryItemView, and not the forEach element.
                CountryItemView(
                    country = it,
                    selected = (it.code == selectedCountryCode),
                    onItemClick = {
                        onCountryClick.invoke(it)
                    }
                )
            }
        }
    }
}
