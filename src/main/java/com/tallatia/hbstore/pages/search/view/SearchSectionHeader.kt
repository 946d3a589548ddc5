/*
 * Renders the header above one section of search results and maps section types to their localized
 * titles. Trending-brand sections take their title from the entity name passed in. Every other
 * type gets its title from Context.getSectionTitle. Only product sections add a clickable "see
 * all" link that calls the caller's callback.
 */
package com.tallatia.hbstore.pages.search.view

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.search.models.SearchData.SectionType
import com.zensatix.store.R

import java.util.Locale

@Composable
fun SearchSectionHeader(
    type: SectionType, entityName: String? = null, onSeeAllClick: () -> Unit
) {
    val context = LocalContext.current
    // For TrendingBrand the title is the caller-supplied entity name, or an empty string when none
    // is passed, since the parameter defaults to null.
    val sectionTitle: String =
        if (type == SectionType.TrendingBrand) entityName ?: "" else context.getSectionTitle(type)
    // Padding comes before background, so the background fills only the area inside the 12/16
    // spacing, not the outer margin.
    Row(
        modifier = Modifier
            .padding(
                start = MainTheme.dimensions.Spacing16,
                top = MainTheme.dimensions.Spacing12,
                end = MainTheme.dimensions.Spacing16,
                bottom = MainTheme.dimensions.Spacing12
            )
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = MaterialTheme.colors.getBackground()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = sectionTitle,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.SubHeadMedium
            )
        }
        if (type == SectionType.Product) {
            val interactionSource = remember { MutableInteractionSource() }
            // Uppercasing with Locale.ROOT keeps the label independent of the device language, so
            // letters such as i are not changed by locale-specific rules like the Turkish dotted
            // capital.
            val seeAll = context.getString(R.string.see_all).uppercase(Locale.ROOT)
            // Indication is null, so tapping the link shows no ripple and only runs the callback.
            Text(
                text = seeAll, modifier = Modifier.clickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onClick = onSeeAllClick
                ), color = MaterialTheme.colors.getPrimary(), style = MainTheme.typography.SubHeadMedium
            )
        }
    }
}

/**
 * RecentSearch, Brand and Category each get their own string resource. Every other type, including
 * Product and TrendingBrand, falls through to the products title, though the header never calls
 * this for TrendingBrand.
 */
fun Context.getSectionTitle(sectionType: SectionType): String {
    return when (sectionType) {
        SectionType.RecentSearch -> {
            getString(R.string.recent_searches)
        }
        SectionType.Brand -> {
            getString(R.string.brands)
        }
        SectionType.Category -> {
            getString(R.string.categories)
        }
        else -> {
            getString(R.string.products)
        }
    }
}
