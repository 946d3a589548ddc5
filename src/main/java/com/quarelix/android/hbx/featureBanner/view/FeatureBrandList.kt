/*
 * Shows brand items in a horizontally scrolling lazy row, drawing each one with FeatureBrandView
 * and reporting a tap by the item's position in the list.
 */
package com.quarelix.android.hbx.featureBanner.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarelix.android.hbx.featureBanner.model.FeatureBlockItemDisplay
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.primaryBackground

/**
 * onItemClick receives the zero-based index in itemsList; an empty list gives a row with only its
 * background and padding.
 */
@Composable
fun FeatureBrandList(
    itemsList: List<FeatureBlockItemDisplay>,
    onItemClick: (index: Int) -> Unit
) {
    // The content padding adds space before the first item and after the last, and spacedBy puts a
    // fixed gap only between neighbouring items.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.primaryBackground),
        contentPadding = PaddingValues(horizontal = MainTheme.spacings.contentPadding),
        horizontalArrangement = Arrangement.spacedBy(MainTheme.spacings.itemSpacing),
    ) {
        // Each item's lambda captures its own index, so tapping the third item calls
        // onItemClick(2); with no keys given, items are identified by position.
        itemsIndexed(
            items = itemsList
        ) { index, item ->
            FeatureBrandView(item, { onItemClick(index) })
        }
    }
}
