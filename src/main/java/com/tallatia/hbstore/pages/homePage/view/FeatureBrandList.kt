/*
 * Renders a horizontally scrolling row of feature brand items on the theme background. Spacing16
 * is used both as padding at the row's two ends and as the gap between items. FeatureBrandList
 * builds the LazyRow and hands its scope to addFeatureBrandItems, which adds one FeatureBrandView
 * per list entry. A click on an item is reported upward as that item's position in the list, not
 * as the item itself.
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
fun FeatureBrandList(
    itemsList: List<FeatureBlockItemDisplay>,
    onItemClick: (index: Int) -> Unit
) {
    LazyRow(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors)),
        contentPadding = PaddingValues(horizontal = MainTheme.dimensions.Spacing16),
        horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16)
    ) {
        addFeatureBrandItems(itemsList, onItemClick, this)
    }
}


/**
 * Receives the LazyListScope as a plain parameter and uses run so that itemsIndexed is called on
 * that scope.
 */
private fun addFeatureBrandItems(
    list: List<FeatureBlockItemDisplay>,
    onItemClick: (index: Int) -> Unit,
    scope: LazyListScope
) = scope.run {
    // itemsIndexed supplies each entry's index, which the click lambda captures and reports.
    // FeatureBrandView passes the item to its listener, but that argument is ignored here. An
    // empty list gives an empty row.
    itemsIndexed(list) { index, item ->

        FeatureBrandView(item, onClickListener = {
            onItemClick.invoke(index)
        })
    }
}
