/*
 * Shows the shop's brand list with search, pull-to-refresh, an optional promo bar and an index
 * column of uppercased characters overlaid on the right edge. Data comes from BrandListViewModel
 * (display list, promo bar, refresh flag and saved scroll position), and user events go back to it
 * as BrandListUIAction values through emitAction. Dragging over the index column changes
 * scrollingOffset. A LaunchedEffect keyed on that value maps the position to an index entry and
 * jumps the main list to the matching brand item. When the view leaves composition, the main
 * list's position is sent back as a ScrollState, the same kind of value the list state is seeded
 * from.
 */
package com.tallatia.hbstore.pages.shop.view

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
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
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.PromoBarView
import com.tallatia.hbstore.pages.homePage.model.BrandListUIAction
import com.tallatia.hbstore.pages.homePage.viewModel.BrandListViewModel
import com.tallatia.hbstore.pages.shop.models.ScrollState

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun BrandsMainView(
    viewModel: BrandListViewModel,
    windowSizeClass: WindowSizeClass
) {
    // Expanded width lays brands out three per row; any other width class gives one column.
    val widthExpanded = windowSizeClass.widthSizeClass == WindowWidthSizeClass.Expanded
    val keyboardController = LocalSoftwareKeyboardController.current
    val searchInputState = remember { viewModel.searchInputState }
    val scrollState = viewModel.scrollState.value
    // The saved index and offset only seed the state when it is first created, so later changes to
    // viewModel.scrollState do not move an already displayed list.
    val listState = rememberLazyListState(scrollState.index, scrollState.offset)
    val sideIndexListState = rememberLazyListState()
    val displayList = viewModel.displayList
    val isRefreshing = viewModel.isRefreshing.value

    // Pulling emits PullToRefresh, and the spinner follows isRefreshing, so refresh completion is
    // driven by the view model rather than by this view.
    val pullRefreshState = rememberPullRefreshState(isRefreshing, onRefresh = {
        viewModel.emitAction(BrandListUIAction.PullToRefresh)
    })

    // when list scrolled then its updated & then list should automatically scroll if cursor is reached at that index.
    var scrollingOffset by remember { mutableStateOf(0) }
    // Starts false so the effect's first run at composition, with offset 0, skips scrolling and
    // keeps the restored position; every later run scrolls.
    var scrollingOffsetUpdated by remember { mutableStateOf(false) }

    // Relaunches only when the offset value actually changes, so a drag that ends on the same
    // pixel value does not scroll again.
    LaunchedEffect(scrollingOffset) {
        // check if its manually updated to scroll to a new index
        if (scrollingOffsetUpdated) {
            // Picks the first visible side-index entry whose bottom lies below the dragged position.
            // For example, with entries at offsets 0, 40 and 80, an offset of 50 gives the entry
            // at 40. A drag above every entry gives the first visible one; a drag below the last
            // visible one finds nothing, and the list stays where it is.
            val index = sideIndexListState.layoutInfo.visibleItemsInfo.firstOrNull {
                // Offsets are relative to the index column's viewport, the same frame in which
                // onDragStart seeds scrollingOffset, so both values can be compared directly.
                scrollingOffset < it.offset + it.size
            }?.index

            // Both lists are built from displayList, but the main list puts the promo bar and
            // search row first, so the side-index item index is shifted by those leading items.
            val leadingItems = 1 + if (viewModel.promoBar.value?.items?.isNotEmpty() == true) 1 else 0
            // With a non-empty promo bar, leadingItems is 2, so index entry 3 jumps to main list
            // item 5; scrollToItem jumps without animation.
            index?.let { listState.scrollToItem(index + leadingItems) }
        }
        // reset the flag
        scrollingOffsetUpdated = true
    }

    // Runs once at first composition and again for each new query value, so OnSearchChange is also
    // emitted when the screen opens.
    LaunchedEffect(viewModel.searchInputState.getQuery) {
        viewModel.emitAction(BrandListUIAction.OnSearchChange)
    }

    // Keyed on Unit, so the effect is set up once and its onDispose runs only when this view
    // leaves composition.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.emitAction(
                BrandListUIAction.OnBrandsListDispose(
                    ScrollState(
                        listState.firstVisibleItemIndex,
                        listState.firstVisibleItemScrollOffset
                    )
                )
            )
        }
    }

    // The children are stacked in order: the list, then the refresh indicator, then the index
    // column, so later children draw on top of earlier ones.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .clipToBounds()
            .background(MaterialTheme.colors.getBackground())
            .pullRefresh(pullRefreshState)
    ) {

        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .testTag("brand_list"),
            state = listState
        ) {
            // promobar
            viewModel.promoBar.value?.let {
                // A promo bar with no items adds no list item, which matches the leadingItems
                // count used when jumping from the index column.
                if (it.items.isNotEmpty()) {
                    item {
                        // The click callback passes the tapped promo item and its position on to
                        // the view model.
                        PromoBarView(it) { item, index ->
                            viewModel.emitAction(
                                BrandListUIAction.OnPromobarClick(
                                    promobarItem = item,
                                    index = index
                                )
                            )
                        }
                    }
                }
            }

            // The search row is always the item after the promo bar, and it is always counted as
            // one leading item.
            item {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = MainTheme.dimensions.Spacing16,
                            vertical = MainTheme.dimensions.Spacing12,
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The first callback hides the soft keyboard, and does nothing if no keyboard
                    // controller is available.
                    SearchField(searchInputState, {
                        keyboardController?.hide()
                    }, {})
                }
            }

            // list
            items(displayList.size) { index ->
                BrandListItem(
                    displayObject = displayList[index],
                    columns = if (widthExpanded) 3 else 1,
                    showHeader = index != 0
                ) {
                    // Here it is the value BrandListItem passes to its click callback.
                    viewModel.emitAction(BrandListUIAction.OnBrandClick(it))
                }
            }
        }

        PullRefreshIndicator(
            refreshing = viewModel.isRefreshing.value,
            state = pullRefreshState,
            modifier = Modifier.align(Alignment.TopCenter)
        )

        // side index
        LazyColumn(
            modifier = Modifier
                .wrapContentWidth()
                .wrapContentHeight()
                .align(Alignment.CenterEnd)
                .padding(vertical = 48.dp),
            state = sideIndexListState,
            verticalArrangement = Arrangement.spacedBy(0.dp)
        ) {
            // There is one index entry per displayList entry, so an index-column index lines up
            // with a brand index before the leading-item shift.
            items(displayList.size) { index ->
                Text(
                    text = displayList[index].indexChar.toString().uppercase(),
                    modifier = Modifier
                        .padding(horizontal = MainTheme.dimensions.Spacing4)
                        .pointerInput(Unit) {
                            // onDragStart sets scrollingOffset to the dragged entry's top, and
                            // each onDrag adds the vertical movement. For example, an entry at
                            // offset 40 dragged down by 25 gives 65, which selects the first
                            // visible entry whose bottom lies below 65.
                            detectDragGestures(
                                onDragStart = {
                                    // the side index may be scrolled, so look the dragged item up by its index
                                    sideIndexListState.layoutInfo.visibleItemsInfo
                                        .firstOrNull { info -> info.index == index }
                                        ?.let { info -> scrollingOffset = info.offset }
                                },
                                onDrag = { _, dragAmount ->
                                    scrollingOffset += dragAmount.y.toInt()
                                },
                                onDragCancel = {

                                },
                                onDragEnd = {

                                }
                            )
                        },
                    style = MainTheme.typography.SubHeadSmall,
                    color = MaterialTheme.colors.getPrimary()
                )
            }
        }

    }
}
