/*
 * Renders one group of brands under its index character: a BrandHeader, then the group's brands in
 * a FlowRow of at most `columns` per row. Each cell is sized by calculateItemWidth from the screen
 * width, and a tap on any brand passes its Taxonomy straight to onBrandClick.
 */
package com.tallatia.hbstore.pages.shop.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.pages.productList.view.calculateItemWidth
import com.tallatia.hbstore.pages.shop.models.BrandDisplayObject
import com.zensatix.sdk.api.model.symfony.Taxonomy

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BrandListItem(
  displayObject: BrandDisplayObject,
  columns: Int,
  showHeader: Boolean,
  onBrandClick: (Taxonomy) -> Unit
) {
  Column(
    modifier = Modifier
      .fillMaxWidth()
      .wrapContentSize()
      .background(MaterialTheme.colors.getBackground()),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
  ) {
    BrandHeader(
      displayObject.indexChar,
      showHeader
    )
    // The width comes from the device screen in dp, not from this composable's constraints, so the
    // cells assume the list spans the full screen width.
    val screenWidthDp = LocalConfiguration.current.screenWidthDp
    val maxWidth = screenWidthDp.dp
    val cellWidth = calculateItemWidth(maxWidth, columns)
    FlowRow(
      maxItemsInEachRow = columns
    ) {
      // Every brand gets the same cell width, and the FlowRow starts a new row after `columns`
      // items.
      displayObject.brandList.forEach {
        BrandItem(
          item = it,
          cellWidth.value
        ) { taxonomy ->
          onBrandClick(taxonomy)
        }
      }
    }
  }
}
