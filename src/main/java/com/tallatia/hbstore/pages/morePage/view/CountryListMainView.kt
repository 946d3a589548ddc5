/*
 * Renders a searchable country picker: a search field, a divider, a scrollable country list and a
 * narrow band of uppercase index letters pinned to the right edge, with a spinner drawn over
 * everything while the view model reports loading. Both lists are built from the same
 * model.state.items, one entry per item, so an index in the side band is also an index in the main
 * list. Dragging on a letter writes a pixel position into scrollingOffset. A keyed effect then
 * reads the side band's layout, finds the letter under that position and jumps the main list to
 * it. A change in the search text reruns vm.getDisplayList().
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.CircularProgressIndicator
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

import com.quarelix.android.hbx.shop.views.SearchField
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.accentColor
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.dividerColor
import com.tallatia.hbstore.pages.morePage.models.CountryListAction
import com.tallatia.hbstore.pages.morePage.viewModel.CountryListViewModel

import java.util.Locale

@Composable
fun CountryListView(
    vm: CountryListViewModel,
    action: (CountryListAction) -> Unit) {

    // Read once, on first composition, and reused across recompositions, so the SearchField always
    // receives that same searchInput object.
    val state = remember{
        vm.searchInput
    }

    // The two lists scroll independently: listState is moved only by code in the effect below,
    // while sideIndexListState is only read for its layout.
    val listState = rememberLazyListState()
    val sideIndexListState = rememberLazyListState()
    // The value tells how the list should be scrolled
    val scrollingOffset = remember { mutableStateOf(0) }

    // Keyed on the offset value, so every drag step cancels a scroll still in progress and starts
    // a fresh lookup.
    LaunchedEffect(scrollingOffset.value) {
        // Picks the first visible side-index entry whose bottom edge is below the current drag
        // position. Offsets are in pixels from the top of the side band's viewport, so a drag of 0
        // selects the first visible entry.
        val sideItem = sideIndexListState.layoutInfo
            .visibleItemsInfo.firstOrNull {
                // bottom of side item is
                // bigger than scrolling offset
                scrollingOffset.value < it.offset + it.size
            }
        // Nothing happens when the position lies past the last visible letter, for example when
        // the finger is dragged below the band. Because both lists share indices, the matched
        // letter's index is passed to the main list unchanged.
        if (sideItem != null) {
            listState.scrollToItem(index = sideItem.index)
        }
    }

    // The effect also runs on first composition, which loads the initial list before any text has
    // been typed.
    LaunchedEffect(vm.searchInput.searchText){
        vm.getDisplayList()
    }

    Box(
        modifier = Modifier.fillMaxWidth().fillMaxHeight(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .background(backgroundColor(MaterialTheme.colors)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            //Search Box
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = MainTheme.dimens.horizontalPadding,
                        vertical = 0.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The weight makes the search field take all of the row's width that remains after
                // its padding.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    SearchField(
                        state,
                        ::onSearchTextChange,
                        ::onSearchDismiss
                    )
                }
            }
            //Line after search box
            Spacer(modifier = Modifier
                .padding(top = MainTheme.dimens.topSpacing)
                .fillMaxWidth()
                .height(MainTheme.dimens.thinHeight)
                .background(dividerColor(MaterialTheme.colors)))


            //List - Main view
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
                    .clipToBounds()
                    .background(backgroundColor(MaterialTheme.colors)),
                contentAlignment = Alignment.TopStart
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().fillMaxHeight(),
                    state = listState
                ){
                    addCountryItems(vm, action, this)
                }
                //side band
                LazyColumn(
                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth()
                        .align(alignment = Alignment.CenterEnd)
                        .padding(
                            vertical = MainTheme.dimens.verticalPadding
                        ),
                    state = sideIndexListState,
                    verticalArrangement = Arrangement.spacedBy(
                        space = 0.dp
                    )
                ){
                    // The band has one letter per country rather than one per distinct letter,
                    // which keeps its indices aligned with the main list.
                    addSideIndexItems(vm = vm, sideIndexListState, scrollingOffset, this)
                }
            }
        }
        //Loading
        if(vm.state.isLoading){
            // Declared after the Column inside the outer Box, so it is drawn above both lists.
            CircularProgressIndicator(
                modifier = Modifier
                    .size(MainTheme.dimens.verticalPadding)
                    .align(alignment = Alignment.Center),
                color = accentColor(MaterialTheme.colors),
                strokeWidth = MainTheme.dimens.thinHeight
            )
        }
    }
}
private fun onSearchTextChange(it: String) {

}
private fun onSearchDismiss() {

}

/**
 * Emits one CountryListItem per country. The third argument is false only for the first row.
 */
private fun addCountryItems(
    model: CountryListViewModel,
    action: (CountryListAction) -> Unit,
    scope: LazyListScope) {
    scope.items(
        count = model.state.items.size,
    ){ index ->
        CountryListItem(
            model.state.items[index],
            model.countryCode,
            index != 0,
            {
                // Tapping the country whose code already equals model.countryCode sends no action,
                // so only a change of country reaches the caller.
                if (it.code != model.countryCode)
                    action(
                        CountryListAction.onCountryModelClick(it)
                    )
            }
        )
    }
}

/**
 * Each letter is upper-cased with Locale.ROOT, so the result does not depend on the device's
 * language settings. Each letter also carries its own drag detector, which feeds the shared
 * scrollingOffset that the effect in CountryListView watches.
 */
private fun addSideIndexItems(
    model: CountryListViewModel,
    sideIndexListState: LazyListState,
    scrollingOffset: MutableState<Int>,
    scope: LazyListScope) {
    scope.items(model.state.items.size) { index ->
        Text(
            text = model.state.items[index].indexChar
                .toString()
                .uppercase(
                    Locale.ROOT
                ),
            modifier = Modifier
                .padding(
                    horizontal = MainTheme.dimens.itemHorizontalPadding,
                    vertical = 0.dp
                )
                .pointerInput(Unit) {
                    // A drag starts at the touched letter's top offset inside the band's viewport,
                    // and each move adds its vertical delta, truncated to whole pixels. Example: a
                    // drag starting on a letter at offset 120 and moving down 30 px gives 150. A
                    // visible letter at offset 140 with size 20 ends at 160, which is greater than
                    // 150, so the main list scrolls to that letter's index.
                    detectDragGestures(
                        onDragStart = {
                            scrollingOffset.value = sideIndexListState.layoutInfo
                                .visibleItemsInfo.first { it.index == index }.offset
                        },
                        onDrag = { change, dragAmount ->
                            scrollingOffset.value += dragAmount.y.toInt()
                        },
                        onDragEnd = {},
                        onDragCancel = {}
                    )
                },
            color = accentColor(MaterialTheme.colors),
            style = MainTheme.typography.sectionHeader
        )
    }
}
