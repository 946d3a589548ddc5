/*
 * Draws one full-width search row that shows a term beside an icon, and the whole row reports a
 * tap through onItemSelected. The type argument sets both the leading icon and whether a trailing
 * remove icon appears. Only TYPE_RECENT_SEARCH gets the recent icon and the remove control, which
 * reports through onItemRemove. TYPE_TRENDING_BRAND gets the trending brand icon and no remove
 * control.
 */
package com.tallatia.hbstore.pages.search.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.zensatix.store.R

@Composable
fun SearchRecentItem(
    type: SearchPageItemDisplay,
    searchTerm: String,
    onItemRemove: () -> Unit,
    onItemSelected: () -> Unit
) {
    // The interaction source is remembered so the same one survives recomposition. Because
    // indication is null below, the row responds to taps without a ripple or press highlight.
    val recentRowClicked = remember { MutableInteractionSource() }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors))
            .clickable(
                interactionSource = recentRowClicked,
                indication = null,
                onClick = { onItemSelected() }
            )
            .padding(
                all = MainTheme.dimensions.Spacing16
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1f gives this inner row only the width left after the unweighted remove icon is
        // measured, so a long term still leaves room for that icon.
        Row(
            modifier = Modifier
                .weight(weight = 1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Any type other than TYPE_RECENT_SEARCH uses the trending brand icon. The 10.dp end
            // padding keeps the icon apart from the text.
            Image(
                imageVector = ImageVector.vectorResource(
                    id =
                    if (type == SearchPageItemDisplay.TYPE_RECENT_SEARCH)
                        R.drawable.ic_recent_search
                    else R.drawable.ic_trending_brand
                ),
                contentDescription = "",
                modifier = Modifier
                    .padding(end = 10.dp)
            )
            // fillMaxWidth here fills only the weighted inner row, not the whole outer row.
            Text(
                text = searchTerm,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium
            )
        }

        if (type == SearchPageItemDisplay.TYPE_RECENT_SEARCH) {
            // This interaction source is separate from the row's own and is remembered only inside
            // this branch, so it exists only for recent-search rows.
            val removeClicked = remember { MutableInteractionSource() }

            // The icon is a square of size Spacing24 that acts as its own tap target. Tapping it
            // calls onItemRemove without any ripple.
            Image(
                imageVector = ImageVector.vectorResource(
                    id = R.drawable.ic_recent_search_remove
                ),
                contentDescription = "",
                modifier = Modifier
                    .size(MainTheme.dimensions.Spacing24)
                    .clickable(
                        interactionSource = removeClicked,
                        indication = null,
                        onClick = { onItemRemove() }
                    )
            )
        }
    }
}
