/*
 * Shows a horizontally scrolling row of feature link chips, one per display item, and reports each
 * tap to the caller as that item's index in itemsList.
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
import com.tallatia.hbstore.compose.theme.color.backgroundColor

@Composable
fun FeatureLinkList(itemsList: List<FeatureBlockItemDisplay>, onItemClick: (Int) -> Unit) {
    // LazyRow composes only the chips near the viewport; the horizontal content padding insets the
    // first and last chip, while spacedBy adds the gap only between chips.
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(backgroundColor(MaterialTheme.colors)),
        contentPadding = PaddingValues(horizontal = MainTheme.dimens.padding),
        reverseLayout = false,
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimens.spacing)
    ) {
        itemsIndexed(itemsList) { index, item ->
            // The click reports the item's position rather than the item itself
            FeatureLinkView(item) {
                // The display handed back by FeatureLinkView is ignored, so a tap on the third
                // chip calls onItemClick(2).
                onItemClick(index)
            }
        }
    }
}
