/*
 * Lays out feature items in one horizontally scrolling row on the theme background, spaced and
 * padded by theme dimensions. Each click is forwarded to the caller with two indexes.
 */
package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.quarelix.android.hbx.featureBanner.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.themeBackground

@Composable
fun FeatureCalendarList(
    itemsList: List<FeatureBlockItemDisplay>,
    onItemClick: (Int, Int) -> Unit
) {
    // IntrinsicSize.Max makes the row as tall as its tallest child's maximum intrinsic height, so
    // children that fill the height can line up.
    Row(
        modifier = Modifier
            .background(MaterialTheme.colors.themeBackground)
            .horizontalScroll(rememberScrollState())
            .height(IntrinsicSize.Max)
            .padding(horizontal = MainTheme.dimens.horizontalPadding),
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimens.itemSpacing),
        verticalAlignment = Alignment.Top,
    ) {
        // Each item's callback reports its own inner index, and that index is paired with the
        // item's position in the row. For example, a tap that reports 2 in the fourth item calls
        // onItemClick(3, 2).
        itemsList.forEachIndexed { index, it ->
            FeatureCalendarView(it) { itemIndex -> onItemClick(index, itemIndex) }
        }
    }
}
