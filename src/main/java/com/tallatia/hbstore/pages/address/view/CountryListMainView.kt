/*
 * Shows a searchable country list with an alphabetical side index at its right edge. The main list
 * and the side index are both built from vm.uiState.displayObjects, one entry per section, so
 * position i means the same section in both lists. Dragging on a side index letter writes a pixel
 * offset into a shared state, and each change relaunches an effect that maps that offset onto a
 * visible letter and scrolls the main list to the matching section. A second effect reruns the
 * view model's search whenever the query changes, and a progress indicator covers the screen while
 * uiState.isLoading is set.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.country.CountryModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.pages.address.model.CountryListAction
import com.tallatia.hbstore.pages.address.viewModel.CountryListViewModel
import com.tallatia.hbstore.pages.shop.view.SearchField

@Composable
fun CountryListView(vm: CountryListViewModel, action: (CountryListAction) -> Unit) {
    // Captures the view model's search input holder once, so every recomposition hands the same
    // object to SearchField.
    val searchState = remember { vm.searchInputState }
    val listState = rememberLazyListState()
    // Kept apart from listState so the effect can read the side index's own layoutInfo when
    // mapping a drag offset to a letter.
    val sideIndexListState = rememberLazyListState()
    // Drag position in pixels along the side index, starting at 0. The drag callbacks in
    // buildSideIndex write it, and the scroll effect reads it.
    val scrollingOffsetState = remember {
        mutableStateOf(0)
    }
    // Reading the value during composition subscribes to it, so each new offset recomposes and
    // restarts the effect keyed on it.
    val scrollingOffset = scrollingOffsetState.getScrollingOffsetValue()

    // scroll the country list to the section of the side index entry under the drag position
    LaunchedEffect(key1 = scrollingOffset) {
        // Picks the first visible side index entry whose bottom edge lies below the current drag
        // offset. Both lists are built from the same displayList, so that entry's index is also
        // the section's index in the country list. For example, with an offset of 130 and entry
        // tops at 0, 40, 80, 120 and 160, the entry at 120 is chosen.
        val target = sideIndexListState.layoutInfo.visibleItemsInfo
            .filterIndexed { index, itemInfo ->
                val offset = scrollingOffsetState.getScrollingOffsetValue()
                offset < itemInfo.offset + itemInfo.size
            }.firstOrNull()

        // When the offset lies past the bottom of every visible letter, nothing matches and no
        // scroll happens. A negative offset, as in a drag above the first letter, matches the
        // first visible entry.
        target?.let {
            // Jumps straight to the section's first item, with no animation.
            listState.scrollToItem(it.index)
        }
    }

    // Runs on first composition and again on every query change, cancelling any search coroutine
    // still running for the previous query.
    LaunchedEffect(key1 = vm.searchInputState.getQuery){
        vm.searchCountries()
    }

    // The outer Box lets the progress indicator be stacked over the whole column.
    Box(modifier = Modifier.fillMaxSize()) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.getBackground()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(horizontal = MainTheme.dimensions.Spacing16),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // search box
                Column(
                    modifier = Modifier
                        .weight(1f),
                    verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    SearchField(searchState, {   }, { })
                }
            }

            // A thin full-width line, Separator dp tall, separating the search row from the lists.
            Spacer(
                modifier = Modifier
                    .padding(top = MainTheme.dimensions.Spacing16)
                    .fillMaxWidth()
                    .height(MainTheme.dimensions.Separator)
                    .background(MaterialTheme.colors.getSeparator())
            )

            // Both lists are stacked in this clipped Box, and the side index is aligned to its
            // right edge.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clipToBounds()
                    .background(MaterialTheme.colors.getBackground())
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState
                ) {

                    buildCountryItems(vm, action, this)
                }
                
                // Declared after the country list, so it is drawn above it.
                LazyColumn(
                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth()
                        .align(Alignment.CenterEnd)
                        .padding(vertical = MainTheme.dimensions.Spacing16),
                    state = sideIndexListState,
                    verticalArrangement = Arrangement.spacedBy(0.dp)
                ) {

                    buildSideIndex(vm, sideIndexListState, scrollingOffsetState, this)
                }
            }
        }

        // Centred over the whole screen while loading, without hiding the lists beneath.
        if (vm.uiState.isLoading) {
            GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
    }
}

/**
 * Adds one item per display object. Each section shows its title except the first, at index 0. A
 * click on the country that is already current is ignored, so onCountryModelClick is sent only
 * when the user picks a different country.
 */
private fun buildCountryItems(
    vm: CountryListViewModel,
    action: (CountryListAction) -> Unit,
    scope: LazyListScope
) {
    scope.items(vm.uiState.displayObjects.size) {

        val displayObject = vm.uiState.displayObjects[it]

        CountryListItem(displayObject,
            vm.currentCountryCode,
            it != 0,
            onCountryClick = { countryModel: CountryModel ->
                if (countryModel.code != vm.currentCountryCode) {
                    action(
                        CountryListAction.onCountryModelClick(
                            countryModel
                        )
                    )
                }
            })
    }
}

/**
 * Adds one letter per display object, and each letter has its own drag detector. Because
 * pointerInput is keyed on Unit, the detector is not restarted on recomposition, so its callbacks
 * keep the item index captured when the letter was first composed. On drag start the offset is set
 * to that letter's top, but only if the letter is currently visible. Each drag step then adds the
 * vertical change, using toInt, which drops the fraction. For example, starting on a letter at 80
 * and dragging 45.7 px down stores 80, then 125.
 */
private fun buildSideIndex(
    vm: CountryListViewModel,
    sideIndexListState: LazyListState,
    scrollingOffsetState: MutableState<Int>,
    scope: LazyListScope
) {
    scope.items(vm.uiState.displayObjects.size) {

        // Upper-cased here, so the index letter shows the same whatever case indexChar has.
        val indexChar = vm.uiState.displayObjects[it].indexChar.toString().uppercase()
        val textColor = MaterialTheme.colors.getPrimary()
        val textStyle = MainTheme.typography.SubHeadSmall
        val letterModifier = Modifier.padding(
            horizontal = MainTheme.dimensions
                .Spacing8
        )

        Text(
            text = indexChar,
            modifier = letterModifier.pointerInput(Unit) {
                detectDragGestures(
                    onDragStart = { offset ->
                        sideIndexListState.layoutInfo.visibleItemsInfo
                            .firstOrNull { itemInfo -> itemInfo.index == it }
                            ?.let { itemInfo ->
                                scrollingOffsetState.setScrollingOffsetValue(itemInfo.offset)
                            }
                    },
                    onDragEnd = {},
                    onDragCancel = { },
                    onDrag = { change, dragAmount ->
                        scrollingOffsetState.setScrollingOffsetValue(
                            scrollingOffsetState.getScrollingOffsetValue() + dragAmount.y.toInt()
                        )
                    }
                )
            },
            color = textColor,
            style = textStyle
        )
    }
}

/**
 * Reading through this getter during composition subscribes the caller to later changes.
 */
private fun MutableState<Int>.getScrollingOffsetValue(): Int = this.value

private fun MutableState<Int>.setScrollingOffsetValue(value: Int) {
    this.value = value
}
