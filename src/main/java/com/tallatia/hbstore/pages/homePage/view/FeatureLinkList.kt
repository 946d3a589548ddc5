/*
 * Shows a sideways-scrolling row of feature links and reports taps by their position in the list.
 * FeatureLinkList sets up a full-width LazyRow with the theme background, and Spacing16 both as
 * side padding and as the gap between items. It then hands its LazyListScope to
 * addFeatureLinkItems, which adds one FeatureLinkView per item. Each child's click lambda ignores
 * the item it gets and passes its index instead.
 */
package com.tallatia.hbstore.pages.homePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.pages.homePage.model.FeatureBlockItemDisplay

@Composable
fun FeatureLinkList(itemsList: List<FeatureBlockItemDisplay>, onItemClick: (position: Int) -> Unit) {
    val dimension = MainTheme.dimensions
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors)), contentPadding = PaddingValues(
            horizontal = dimension.Spacing16
        ), horizontalArrangement = Arrangement.spacedBy(dimension.Spacing16)
    ) {
        // The helper is not an extension, so the row's receiver scope must be passed in as an
        // argument.
        addFeatureLinkItems(itemsList, onItemClick, this)
    }
}

/***
 * add children to feature links
 * ***/
private fun addFeatureLinkItems(
    itemsList: List<FeatureBlockItemDisplay>,
    onItemClick: (position: Int) -> Unit,
    scope: LazyListScope
) {
    // No key is given, so items are matched by position; tapping the third item calls
    // onItemClick(2), and an empty list gives an empty row.
    scope.itemsIndexed(itemsList) { itemIndex, item ->
        FeatureLinkView(item) { onItemClick.invoke(itemIndex) }
    }
}
