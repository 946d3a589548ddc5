/*
 * Draws a full-width bar that makes one equal-width NavigationBarItem for each of the view model's
 * items. It marks the item whose index equals the selected-index state and lays items out
 * horizontally on wider windows. A tap is handed back to the view model, which owns the selection.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.model.BottomNavigationBarItemModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.viewModel.BottomNavigationBarViewModel

@Composable
fun BottomNavigationBar(viewModel: BottomNavigationBarViewModel, windowSizeClass: WindowSizeClass) {
    // Reading intValue during composition subscribes this composable to the state, so a change to
    // the selected index by selectItem recomposes the bar.
    val selectedItem = viewModel.selectedIndexState.intValue
    val items = viewModel.items

    Row(
            modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(MaterialTheme.colors.getBackground())
                    .padding(vertical = MainTheme.dimensions.Spacing12)) {
        // The position in items is the selection key: with a selected index of 2, only the third
        // item gets selected = true. horizontal is false only for Compact width, so it is true for
        // Medium and Expanded.
        items.forEachIndexed { i, item ->
            NavigationBarItem(
                    modifier = Modifier.weight(1.0f),
                    model = item,
                    selected = selectedItem == i,
                    horizontal = windowSizeClass.widthSizeClass != WindowWidthSizeClass.Compact,
                    onClick = { selectItem(viewModel, item) }
            )
        }
    }
}

/**
 * The bar keeps no selection of its own; it passes the tapped item to the view model, whose state
 * update then drives the highlight.
 */
private fun selectItem(viewModel: BottomNavigationBarViewModel, item: BottomNavigationBarItemModel) = viewModel.selectItem(item)
