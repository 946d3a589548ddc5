/*
 * Shows a brand filter screen: a search field followed by brand rows grouped under index letters,
 * with a narrow column of those letters drawn over the list's centre. Changes to the search query
 * rebuild the grouped list through the view model. Dragging on a letter changes touchOffset, which
 * triggers an effect that scrolls the main list. The main list's starting scroll position comes
 * from the view model's saved scroll state.
 */
package com.tallatia.hbstore.pages.productFilters.view

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel
import com.tallatia.hbstore.pages.shop.view.SearchField

@Composable
fun FilterBrandsView(
    viewModel: FilterSubScreenViewModel
) {

    // Remembered with no key, so the state object read on first composition is kept for the
    // screen's lifetime.
    val searchInputState = remember{ viewModel.searchInput }
    val brandList = viewModel.brandDisplayList
    val keyboardController = LocalSoftwareKeyboardController.current

    // Keyed on the query, so the display list is rebuilt on the first composition and again each
    // time the query text changes.
    LaunchedEffect(key1 = searchInputState.getQuery){
        viewModel.formBrandDisplayList()
    }

    val sideIndexRowListState:LazyListState = rememberLazyListState()
    var touchOffset: Int by remember { mutableStateOf(0) }
    var isScrollingFromSideIndexDown: Boolean by remember { mutableStateOf(false) }
    // The saved index and offset only seed the state on first composition; later scrolling does
    // not write back here.
    val listState = rememberLazyListState(viewModel.scrollState.value.index, viewModel.scrollState.value.offset)


    // Scrolls the brand list to the first side-index entry below the current drag position
    LaunchedEffect(key1 = touchOffset){
        // The flag stays false during the effect's first run at composition, when touchOffset is
        // 0, so the list does not jump on entry; afterwards every change of touchOffset scrolls.
        if(isScrollingFromSideIndexDown){
            // Finds the first visible letter that starts below the drag point. Because the main
            // list has the search row at item 0, side item k lines up with main item k+1. Example:
            // letters at offsets 0, 40 and 80 with touchOffset 50 match index 2, and
            // scrollToItem(2) shows group 1, the letter under the finger.
            sideIndexRowListState.layoutInfo.visibleItemsInfo.find {
                touchOffset < it.offset
            }?.also {
                listState.scrollToItem(it.index)
            }
        }
        isScrollingFromSideIndexDown = true
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .clipToBounds(),
        contentAlignment = Alignment.TopStart
    ){
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState
        ){

            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = MainTheme.dimensions.Spacing16,
                            top = MainTheme.dimensions.Spacing16,
                            end = MainTheme.dimensions.Spacing16,
                            bottom = MainTheme.dimensions.Spacing16
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    SearchField(
                        searchInputState = searchInputState,
                        search = {
                            keyboardController?.hide()
                        },
                        onFocusRequested = {
                        }
                    )
                }
            }

            // Each lazy item holds a whole group, drawing one row for every brand in that group.
            items(viewModel.brandDisplayList.size){ index ->
                viewModel.brandDisplayList[index].brandList.forEach { linkContainer ->
                    FilterOptionRow(
                        linkContainer,
                        viewModel.getCheckboxState(linkContainer),
                        { viewModel.toggleSelection(it) },
                        { }
                    )
                }
            }
        }



        // Wraps to its content and is centred over the brand list, so it floats above the rows
        // rather than taking its own space.
        val modifier = Modifier
            .wrapContentWidth()
            .wrapContentHeight()
            .align(Alignment.Center)
            .padding(vertical = MainTheme.dimensions.Spacing12)
        LazyColumn(modifier = modifier,
            state = sideIndexRowListState,
            verticalArrangement = Arrangement.spacedBy(
                0.dp
            ),
        ){
            // Draws one letter per group, using the same list as the brand rows so positions
            // correspond.
            items(brandList.size){ index ->

                Text(
                    text = brandList[index].indexChar.toString().uppercase(),
                    modifier = Modifier
                        .padding(horizontal = MainTheme.dimensions.Spacing8)
                        .pointerInput(Unit) {
                            // A drag starts from the touched letter's offset within the index
                            // column and then adds each vertical delta. If that letter is not in
                            // visibleItemsInfo, the previous offset is kept.
                            detectDragGestures(
                                onDragStart = { offset ->
                                    touchOffset =
                                        sideIndexRowListState.layoutInfo.visibleItemsInfo
                                            .find { it.index == index }?.offset ?: touchOffset

                                }, onDragEnd = {
                                }, onDragCancel = {
                                }) { change, dragAmount ->
                                touchOffset = touchOffset + dragAmount.y.toInt()
                            }
                        },
                    color = getPrimary(MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium,
                )

            }
        }
    }
}
