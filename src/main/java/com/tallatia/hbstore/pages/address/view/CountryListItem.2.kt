/*
 * Renders one alphabetical section of the country list: when asked, a title holding the section's
 * index character, then one row per country model. Each row is marked selected when its code
 * matches the current country code, and a tap on it passes that row's country model to the click
 * callback.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarelix.android.hbx.revamp.country.CountryModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.address.model.CountryDisplayObject

fun LazyListScope.countryListDataLoaded(
    data: List<CountryDisplayObject>,
    clickAction: (CountryModel) -> Unit
) {

}

@Composable
fun renderCountryList(
    item: CountryDisplayObject,
    currentCountryCode: String,
    showTitle: Boolean, clickAction: (countryModel: CountryModel) -> Unit
) {
    if (showTitle) {
        val txt = item.indexChar.toString()
        val modifier = Modifier.padding(vertical = MainTheme.getDimension().titleVerticalPadding)


        CountryListTitle(modifier = modifier, txt)

    }

    item.countryModels.forEachIndexed { index, countryModel ->
        val isLast = index == item.countryModels.lastIndex
        // An exact string comparison, so only rows whose code equals currentCountryCode are
        // marked.
        val isSelected = countryModel.code == currentCountryCode

        CountryListItemView(isSelected,countryModel, {
            clickAction.invoke(countryModel)
        }, isLast)
    }




}
