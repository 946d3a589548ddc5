/*
 * Draws a pull-to-refresh list of brands with a narrow column of index letters laid over its right
 * edge, where dragging on a letter scrolls the brand list. The brand list opens at a saved scroll
 * position and hands its current position to onBrandsListDispose when the view leaves composition,
 * so a caller can restore it. A drag on the index writes a pixel offset into shared state, and a
 * LaunchedEffect keyed on that offset turns it into an index row and jumps the brand list to that
 * row's item index. Both lists draw one row per entry of uiState.brandDisplayObjects, so index row
 * i and brand row i refer to the same entry.
 */
package com.quarelix.android.hbx.shop.views

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.shop.models.ScrollState
import com.quarelix.android.hbx.shop.models.ShopMainState
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.textColor
import com.zensatix.sdk.api.model.symfony.Taxonomy

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BrandsMainView(
    uiState: ShopMainState,
    selectedIndex: Int,
    onItemClick: (Taxonomy) -> Unit,
    onRefresh: () -> Unit,
    scrollState: ScrollState = ScrollState(0, 0),
    onBrandsListDispose: (ScrollState) -> Unit,
) {
    // The initial index and offset are read only when the state is first created, so later changes
    // to scrollState do not move the list.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = scrollState.index,
        initialFirstVisibleItemScrollOffset = scrollState.offset
    )
    // The index column keeps its own state because its layoutInfo supplies the row positions that
    // drag offsets are matched against.
    val sideIndexListState = rememberLazyListState()
    val pullRefreshState = rememberPullRefreshState(
        refreshing = uiState.isSearching,
        onRefresh = { onRefresh() }
    )

    // scrolling brand list when user touch on the side alphabet index
    var scrollingOffset by remember { mutableStateOf(0) }
    // The effect also runs once on first composition with offset 0; this flag makes that run do
    // nothing, so the restored scroll position is not replaced by a jump to the first item.
    var scrollingOffsetUpdated by remember { mutableStateOf(false) }

    // Each change to the drag offset relaunches this effect and cancels the run before it. The
    // target is the first side index row whose bottom lies below the offset, and the brand list jumps
    // to the same position.
    LaunchedEffect(key1 = scrollingOffset) {
        if (scrollingOffsetUpdated) {
            // Offsets are in pixels within the index column's viewport. With 40px rows at offsets
            // 0, 40 and 80, an offset of 55 picks row 1, because 55 < 40 + 40. Only visible rows
            // are searched, so an offset past the last visible row finds nothing and the list
            // stays put.
            val item = sideIndexListState.layoutInfo.visibleItemsInfo.find {
                scrollingOffset < it.offset + it.size
            }
            // The same index works in the brand list because both lists are built from
            // brandDisplayObjects.
            item?.let { listState.scrollToItem(it.index) }
        }

        scrollingOffsetUpdated = true
    }

    // With a Unit key the effect is set up once, and the position is read at disposal time, not at
    // composition.
    DisposableEffect(Unit) {
        onDispose {
            onBrandsListDispose(
                ScrollState(
                    index = listState.firstVisibleItemIndex,
                    offset = listState.firstVisibleItemScrollOffset
                )
            )
        }
    }

    Box(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .clipToBounds()
            .background(backgroundColor(MaterialTheme.colors))
            .pullRefresh(pullRefreshState),
        contentAlignment = Alignment.TopStart
    ) {
        // The brand list is added before the overlays, so the refresh indicator and the index
        // column are drawn over it.
        LazyColumn(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth()
                .testTag("brand_list"),
            state = listState,
        ) {
            items(uiState.brandDisplayObjects.size) { index ->
                val item = uiState.brandDisplayObjects[index]
                // isSearch is false only for the first row and true for every later row.
                val fromSearch = index != 0
                BrandListItem(
                    brand = item,
                    selectedIndex = selectedIndex,
                    isSearch = fromSearch,
                    onItemClick = { taxonomy -> onItemClick(taxonomy) }
                )
            }
        }

        PullRefreshIndicator(
            refreshing = uiState.isSearching,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )

        // The index column sizes to its content and sits at the vertical center of the right edge,
        // on top of the brand list.
        LazyColumn(
            modifier = Modifier
                .wrapContentHeight()
                .wrapContentWidth()
                .align(Alignment.CenterEnd)
                .padding(vertical = MainTheme.spacing.vertical),
            state = sideIndexListState,
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // Each brand entry gets its own letter, so a letter is repeated when several entries
            // share an indexChar.
            items(uiState.brandDisplayObjects.size) { index ->
                Text(
                    text = uiState.brandDisplayObjects[index].indexChar.toString().uppercase(),
                    modifier = Modifier
                        .padding(horizontal = MainTheme.spacing.horizontal)
                        .pointerInput(Unit) {
                            // Drag start sets the offset to the top of the touched row, or keeps
                            // the old value if that row is not visible. Each drag step then adds
                            // its vertical delta, cut to an Int. Ending or cancelling a drag
                            // leaves the offset and the list where they are.
                            detectDragGestures(
                                onDrag = { change, dragAmount ->
                                    scrollingOffset += dragAmount.y.toInt()
                                },
                                onDragStart = {
                                    scrollingOffset =
                                        sideIndexListState.layoutInfo.visibleItemsInfo
                                            .find { it.index == index }?.offset ?: scrollingOffset
                                },
                                onDragEnd = {

                                },
                                onDragCancel = {

                                }
                            )
                        },
                    color = textColor(MaterialTheme.colors),
                    style = MainTheme.typography.label
                )
            }
        }
    }
}
