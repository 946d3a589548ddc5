/*
 * Lays out feature blocks side by side in a horizontally scrolling row, drawing each block with
 * FeatureCalendarView and padding the row by Spacing16 at both ends with Spacing8 gaps between
 * blocks.
 */
package com.tallatia.hbstore.pages.homePage.view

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
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay

@Composable
fun FeatureCalendarList(itemsList: List<FeatureBlockItemDisplay>, onItemClick: (Int, Int) -> Unit) {
    val dimens = MainTheme.dimensions
    // The row takes the height of its tallest child's maximum intrinsic height, and the scroll
    // state is remembered so the offset survives recomposition.
    Row(
        modifier = Modifier.background(MaterialTheme.colors.getBackground())
            .horizontalScroll(rememberScrollState())
            .height(IntrinsicSize.Max)
            .padding(horizontal = dimens.Spacing16, vertical = 0.0.dp),
        horizontalArrangement = Arrangement.spacedBy(dimens.Spacing8),
        verticalAlignment = Alignment.Top
    ) {
        // The outer index is the block's position in itemsList. Tapping the second calendar entry
        // in the third block calls onItemClick(2, 1).
        itemsList.forEachIndexed { index, item ->
            FeatureCalendarView(
                item
            ) { calendarIndex ->
                onItemClick(index, calendarIndex)
            }
        }
    }
}
