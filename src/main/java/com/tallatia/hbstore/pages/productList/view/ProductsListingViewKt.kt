/*
 * Renders a product listing screen: a pull-to-refresh box around a collapsing toolbar scaffold
 * whose body is a lazy product grid, with bottom sheets for filters, sorting, condition notes and
 * size notes layered on top. The screen reads fields of the view model's listing state. User
 * gestures become ProductsListingAction values sent through emitAction, except sheet dismissals,
 * which write flags on the listing state directly. Grid content comes from a LazyGridScope
 * extension that stacks full-width header items ahead of the product cells and ends with a loader
 * or a spacer. Scroll position flows back as actions for reaching the end, the last visible index
 * and scroll direction.
 */
package com.tallatia.hbstore.pages.productList.view

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.PromoBarView
import com.tallatia.hbstore.compose.view.WebViewBottomSheet
import com.tallatia.hbstore.pages.productFilters.view.FilterBottomSheet
import com.tallatia.hbstore.pages.productFilters.view.SizeNotesBottomSheet
import com.tallatia.hbstore.pages.productFilters.view.SortingBottomSheet
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.tallatia.hbstore.pages.productList.models.ProductsListingAction
import com.tallatia.hbstore.pages.productList.viewModel.ProductsListingViewModel
import com.zensatix.store.R
import kotlinx.coroutines.launch
import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState

/**
 * Root screen composable: the window width class picks the column count, and the listing state
 * decides which toolbar, overlays and sheets are composed.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ProductsListingMainPage(viewModel: ProductsListingViewModel, windowSizeClass: WindowSizeClass) {
    // The same state object is read and written here (columnCount, isWide, hasExpandedToolbar,
    // sheet flags), so the view and the view model share it.
    val listingState = viewModel.listingState
    // [list refreshing state] trigger the refresh action while pull to refresh
    val refreshing = listingState.isRefreshing
    // The spinner follows isRefreshing from the state; the callback only emits onRefresh, so the
    // spinner stays up until the view model clears that flag.
    val pullRefreshState = rememberPullRefreshState(refreshing, {
        refreshList(viewModel)
    })

    // Used as the effect key below, so rotation or a window resize recomputes the columns.
    val windowWidth = windowSizeClass.widthSizeClass
    // [orientation changing ] - initiate the product count on each row
    LaunchedEffect(windowWidth, block = {
        listingState.columnCount = if (windowWidth == WindowWidthSizeClass.Expanded) {
            // Example: Expanded gives 4 columns, Medium gives 3, and Compact (or any other class)
            // falls through to 2.
            4
        } else if (windowWidth == WindowWidthSizeClass.Medium) {
            3
        } else {
            2
        }
        // [is wide screen] - whether the screen is wider than compact
        listingState.isWide = windowWidth != WindowWidthSizeClass.Compact

    })
    //[Banner] - Check banners are available in metadata to show in collapsing view
    val metaData = listingState.metadata
    // Only the first banner is used.
    val banners = metaData?.banners
    // Becomes an empty string when there is no metadata, no banner, or any link in the chain is
    // null.
    val bannerUrl = banners?.firstOrNull()?.image?.self?.href ?: ""

    //[collapsingScope] - instance of collapsing scope for filter view animation
    val coroutineScope = rememberCoroutineScope()
    //[state] - instance of collapsing scope for filter view animation
    val state = rememberCollapsingToolbarScaffoldState()

    // expand the toolbar once when it becomes enabled
    LaunchedEffect(listingState.isToolbarEnabled) {
        // hasExpandedToolbar makes this a one-time expand: later toggles of isToolbarEnabled do not
        // reopen the toolbar once it has been expanded.
        if (listingState.isToolbarEnabled && !listingState.hasExpandedToolbar) {
            // Runs in the remembered scope rather than the effect's own scope, so a later key
            // change does not cancel an expand that is still animating.
            coroutineScope.launch {
                state.toolbarState.expand()
            }
            // Set right after launching, before the expand animation finishes, so a quick re-run
            // of the effect cannot start a second expand.
            listingState.hasExpandedToolbar = true
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pullRefresh(pullRefreshState)
    ) {
        // ExitUntilCollapsed lets the toolbar collapse as the body scrolls up; the enabled flag
        // turns collapsing off when no toolbar is shown.
        CollapsingToolbarScaffold(
            modifier = Modifier
                .fillMaxSize()
                .nestedScroll(object : NestedScrollConnection {
                    // snap the toolbar fully open or closed after a fling
                    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                        // Snaps to the nearer end after a fling and tells the view model which way
                        // it went; for example, progress 0.3 collapses and emits collapse(true),
                        // while 0.7 expands and emits collapse(false).
                        if (state.toolbarState.progress < 0.5f) {
                            viewModel.emitAction(ProductsListingAction.collapse(true))
                            state.toolbarState.collapse(50)
                        } else {
                            viewModel.emitAction(ProductsListingAction.collapse(false))
                            state.toolbarState.expand(50)
                        }
                        // Reports none of the leftover velocity as consumed by this connection.
                        return Velocity.Zero
                    }
                }),
            state = state,
            scrollStrategy = ScrollStrategy.ExitUntilCollapsed,
            enabled = listingState.isToolbarEnabled,
            toolbar = {
                if (listingState.isToolbarEnabled) {
                    // Falls back to an empty title when metadata has not loaded.
                    val title = listingState.metadata?.title ?: ""
                    // Converts the stored pixel height with the current density; for example, 750
                    // px at density 3 gives 250 dp.
                    val toolbarHeight = with(LocalDensity.current) {
                        listingState.toolbarHeightPx.toDp()
                    }
                    // Arguments in order: scaffold state, listing state, title, banner URL,
                    // toolbar height, a fixed 250 dp height, and a back callback that emits
                    // onBackPressed.
                    ScaffoldingToolbar(
                        state,
                        listingState,
                        title,
                        bannerUrl,
                        toolbarHeight,
                        250.dp,
                        { viewModel.emitAction(ProductsListingAction.onBackPressed) }
                    )
                }
            },
            body = {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                ) {
                    // weight(1f) gives the grid area all the height left over after the access
                    // view composed below it.
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .weight(1f)
                    ) {
                        // Every action the grid produces is forwarded unchanged to the view model.
                        Content(listingState) { action ->
                            viewModel.emitAction(action)
                        }
                        // A row floating at the bottom centre over the grid, holding the filter
                        // buttons.
                        Row(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .padding(bottom = MainTheme.dimensions.Spacing16)
                        ) {
                            // Uses the ColumnScope overload through the explicit receiver;
                            // isTitleVisible drives it, sliding by 50 px and fading between 0.3
                            // and full alpha.
                            this@Column.AnimatedVisibility(
                                visible = listingState.isTitleVisible,
                                enter = slideInVertically(initialOffsetY = { 50 }) + fadeIn(initialAlpha = 0.3f),
                                exit = slideOutVertically(targetOffsetY = { 50 }) + fadeOut(targetAlpha = 0.3f)
                            ) {
                                // FilterButtonsContent returns a function, which is called at once
                                // with the AnimatedVisibilityScope.
                                FilterButtonsContent(viewModel, listingState, LocalContext.current)(this)
                            }
                        }
                    }
                    // The three callbacks emit openLoginPage, openNotificationPage and
                    // closeAccessRequirement, in that order.
                    ProductsListingAccessView(listingState,
                        {
                            viewModel.emitAction(ProductsListingAction.openLoginPage)
                        },
                        {
                            viewModel.emitAction(ProductsListingAction.openNotificationPage)
                        },
                        {
                            viewModel.emitAction(ProductsListingAction.closeAccessRequirement)
                        })
                }
            }
        )
        // Composed after the scaffold so it draws on top of it, pinned to the top centre.
        PullRefreshIndicator(
            refreshing, pullRefreshState, Modifier
                .align(Alignment.TopCenter)
        )
        // The loading indicator is a centred overlay drawn above the scaffold and the refresh
        // indicator.
        if (listingState.isLoading) {
            GeneralProgressIndicator(Modifier.align(Alignment.Center))
        }
        // [FilterBottomSheet] implement the filter bottom sheet for sort and refine options
        if (listingState.isFilterOpen) {
            // Dismissing only clears isFilterOpen locally; the other callbacks go through the view
            // model.
            FilterBottomSheet(
                listingPageViewModel = viewModel,
                onDismiss = { dismissFilterSheet(listingState) },
                onRemoveAllFilter = { resetFilters(viewModel) },
                onFilterChange = { applyFilters(viewModel) },
                onOpenConditionPage = { requestConditionNotes(viewModel) },
                onOpenSizePage = { requestSizeNotes(viewModel) },
            )
        }
        // [SortingBottomSheet] Implement sorting bottom sheet
        if (listingState.isSortSheetOpen) {
            // Reads the LiveData's current value during composition; an empty list is used when it
            // has no value or no sorting options.
            val links = viewModel.linkSetLiveData.value?.sortingOptions ?: emptyList()
            SortingBottomSheet(list = links,
                onDismiss = { dismissSorting(listingState) },
                onOptionSelected = { container -> selectSorting(listingState, viewModel, container) })
        }
        // [ShowWebViewBottomSheet] Implement WebView bottom sheet
        if (listingState.isConditionNotesOpen && viewModel.conditionNoticesUrl.isNotEmpty()) {
            // Shown only when the flag is set and a URL exists, at a fixed 470 dp height, with an
            // empty fourth argument.
            WebViewBottomSheet(
                Modifier
                    .fillMaxWidth()
                    .height(470.dp),
                viewModel.conditionNoticesUrl,
                stringResource(R.string.product_conditions),
                "",
                { dismissWebView(listingState) })
        }
        // [SizeNotesBottomSheet] Implement size notes bottom sheet
        if (listingState.isSizeNotesOpen) {
            // isSizeNotesOpen controls the size notes sheet here; dismissing the sheet clears it.
            SizeNotesBottomSheet(false) { dismissSizeNotesSheet(listingState) }
        }
    }
}

/**
 * Pull-to-refresh callback; the view model decides what a refresh does.
 */
private fun refreshList(viewModel: ProductsListingViewModel) {
    viewModel.emitAction(ProductsListingAction.onRefresh)
}

/**
 * Opening the notes goes through an action; closing them is done in dismissWebView by clearing the
 * flag.
 */
private fun requestConditionNotes(viewModel: ProductsListingViewModel) {
    viewModel.emitAction(ProductsListingAction.openConditionNotes)
}

/**
 * Opening is requested through the view model; dismissSizeNotesSheet closes the sheet locally.
 */
private fun requestSizeNotes(viewModel: ProductsListingViewModel) {
    viewModel.emitAction(ProductsListingAction.openSizeNotes)
}

/**
 * Closes the sheet without telling the view model; the current sort is left unchanged.
 */
private fun dismissSorting(listingState: ProductListingState) {
    listingState.isSortSheetOpen = false
}

private fun selectSorting(
    listingState: ProductListingState,
    viewModel: ProductsListingViewModel,
    link: LinkContainer
) {
    // The sheet is closed before the option is handed on, so it is gone whatever selectOption
    // does.
    listingState.isSortSheetOpen = false
    viewModel.selectOption(link)
}

/**
 * Clears only the open flag; conditionNoticesUrl is left as it is.
 */
private fun dismissWebView(listingState: ProductListingState) {
    listingState.isConditionNotesOpen = false
}

/**
 * Clears only the flag that controls the size notes sheet.
 */
private fun dismissSizeNotesSheet(listingState: ProductListingState) {
    listingState.isSizeNotesOpen = false
}

/**
 * Hides the sheet; applying or clearing filters is done by the other callbacks.
 */
private fun dismissFilterSheet(listingState: ProductListingState) {
    listingState.isFilterOpen = false
}

/**
 * Called from the filter sheet's remove-all callback.
 */
private fun resetFilters(viewModel: ProductsListingViewModel) {
    viewModel.clearFilters()
}

private fun applyFilters(viewModel: ProductsListingViewModel) {
    // The change flag is set before the filter is applied, so it is already in place when the
    // apply begins.
    viewModel.filterSubViewModel.hasChanges = true
    // Called from the filter sheet on each filter change.
    viewModel.applySelectedFilter()
}

/**
 * Grid body: it turns grid scroll state into actions (end reached, last visible index, scroll
 * direction, promo bar visibility) and lays out the product grid.
 */
@Composable
fun Content(
    uiState: ProductListingState,
    onEvent: (action: ProductsListingAction) -> Unit
) {
    // Captured once and passed into the grid builder for string lookups.
    val context = LocalContext.current
    // Local scroll-direction flag that starts as true, so filters count as visible before any
    // scroll.
    var filterAndPromobarVisibility by remember { mutableStateOf(true) }
    val gridState = rememberLazyGridState()
    // derivedStateOf only changes when the boolean flips, so the effect below emits onBottomReach
    // once per false-to-true change, not on every layout pass.
    val endReached by remember {
        derivedStateOf { gridState.isLastItemVisible() }
    }
    LaunchedEffect(endReached) {
        // The effect also re-runs when the flag turns false, but emits nothing then.
        if (endReached) onEvent(ProductsListingAction.onBottomReach)
    }
    // pass index of last item to on top component to be used for recomposition
    val lastVisibleItemIndex by remember {
        // Null when no items are laid out; it is mapped to -1 below.
        derivedStateOf { gridState.layoutInfo.visibleItemsInfo.lastOrNull()?.index }
    }
    LaunchedEffect(lastVisibleItemIndex) {
        // Also runs on first composition, so the view model receives an index before any scroll.
        onEvent(ProductsListingAction.onLastVisibleIndexChanage(lastVisibleItemIndex ?: -1))
    }
    // hide the filters while scrolling down, show them again while scrolling up
    val nestedScrollConnection = remember {
        // Remembered without keys, so the same connection object is kept across recompositions.
        object : NestedScrollConnection {
            override fun onPostScroll(
                consumed: Offset,
                available: Offset,
                source: NestedScrollSource
            ): Offset {
                // A 5 px dead zone on the consumed delta: y = -12 hides the filters, +8 shows
                // them, -3 leaves them unchanged. The action is emitted on every scroll step past
                // the threshold, not only when the value changes.
                if (consumed.y < -5f) {
                    filterAndPromobarVisibility = false
                    onEvent(ProductsListingAction.onFilterVisibilityChange(false))
                } else if (consumed.y > 5f) {
                    filterAndPromobarVisibility = true
                    onEvent(ProductsListingAction.onFilterVisibilityChange(true))
                }
                // The default implementation returns Offset.Zero, so this connection consumes
                // nothing.
                return super.onPostScroll(consumed, available, source)
            }
        }
    }
    var promobarVisibilityFlag by remember { mutableStateOf(false) }
    // with the toolbar enabled the promobar only counts as visible once the toolbar is collapsed
    LaunchedEffect(filterAndPromobarVisibility, uiState.isToolbarEnabled) {
        // Without a toolbar the scroll flag alone decides; with one, the toolbar must also be
        // collapsed, so scrolling up with the toolbar expanded gives false.
        val promobarVisible = if (!uiState.isToolbarEnabled) {
            filterAndPromobarVisibility
        } else {
            filterAndPromobarVisibility && uiState.isToolbarCollapsed
        }
        if (promobarVisible) {
            promobarVisibilityFlag = true
            // Emitted every time this effect runs with a visible result.
            onEvent(ProductsListingAction.onPromobarVisible)
        } else {
            promobarVisibilityFlag = false
        }
    }
    // The nested scroll connection sits on the box around the grid, so it receives the grid's
    // scroll deltas after the grid consumes them.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .nestedScroll(nestedScrollConnection)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = MainTheme.dimensions.Spacing16)
        ) {
            // Based on the full screen width; for example, 360 dp and 2 columns give (360 - 32 -
            // 8) / 2 = 160 dp per cell.
            val itemWidth = calculateItemWidth(LocalConfiguration.current.screenWidthDp.dp, uiState.columnCount)
            // ------------ Product grid ------------
            LazyVerticalGrid(
                columns = GridCells.Fixed(uiState.columnCount),
                state = gridState,
                horizontalArrangement = Arrangement.spacedBy(MainTheme.dimensions.Spacing16),
            ) {
                productGridView(
                    state = uiState,
                    onAction = onEvent,
                    context = context,
                    itemWidth = itemWidth
                )
            }
        }
    }
}

/**
 * Counts every grid item, including headers and the trailing loader or spacer, so seeing the
 * loader counts as reaching the end.
 */
fun LazyGridState.isLastItemVisible(): Boolean {
    // An empty or not-yet-laid-out grid returns false.
    val last = layoutInfo.visibleItemsInfo.lastOrNull() ?: return false
    return last.index == layoutInfo.totalItemsCount - 1
}

/**
 * Adds the full-width items in a fixed order ahead of the products: subcategories, promo bar,
 * result count, header, sort button, active filters. Then it adds either the empty message or the
 * product cells and a trailing item.
 */
@OptIn(ExperimentalLayoutApi::class)
private fun LazyGridScope.productGridView(
    state: ProductListingState, onAction: (ProductsListingAction) -> Unit,
    context: Context,
    itemWidth: Dp
) {
    // The subcategory row is added only when there are at least two categories.
    if (state.categories.size > 1) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            // connect categories with fade animation
            AnimatedVisibility(
                visible = state.categories.size > 1,
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // selectedIndex is read from a state holder, so a selection change recomposes this
                // row.
                SubCategoryRow(
                    list = state.categories,
                    selectedIndex = state.selectedCategoryIndex.value,
                    onSelected = { index -> onAction(ProductsListingAction.onSubCategoryIndexChange(index)) }
                )
            }
        }
    }
    // connect PromoBar
    val promoBar = state.promoBar
    // The local copy lets the null check smart-cast the property.
    if (promoBar != null) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            PromoBarView(
                promoBar = promoBar,
                onBarClick = { item, index -> onAction(ProductsListingAction.onPromobarItemClick(item, index)) })
        }
    }
    //[NoticeProductView] - product sales text
    if (state.resultCount != -1) {
        // results view
        item(span = { GridItemSpan(maxLineSpan) }) {
            // A result count of -1 hides this item. Otherwise loading takes priority, counts above
            // 1 use the plural string, and 0 or 1 use the single string.
            val text = if (state.isLoading) {
                context.getString(R.string.product_count_loading)
            } else if (state.resultCount > 1) {
                context.getString(R.string.product_count_text, state.resultCount)
            } else {
                context.getString(R.string.product_count_text_single, state.resultCount)
            }
            Text(
                text = text,
                modifier = Modifier
                    .padding(top = MainTheme.dimensions.Spacing24)
                    .fillMaxWidth(),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.BodyMedium
            )
        }
    }
    // [HeaderView] - particular top of search results
    if (state.isShowHeader) {
        // The description starts clamped to three lines; expanding sets maxLines to Int.MAX_VALUE
        // and hides "more".
        item(span = { GridItemSpan(maxLineSpan) }) {
            // The description starts at three lines; "more" is offered once it overflows and opens it
            // in full.
            var maxLines by remember { mutableStateOf(3) }
            // onDescriptionHasOverflow turns showMore on only while maxLines is not yet unlimited,
            // so after expanding it stays off.
            var showMore by remember { mutableStateOf(false) }
            ProductListingHeader(
                modifier = Modifier.padding(top = MainTheme.dimensions.Spacing24),
                title = state.metadata?.title,
                description = state.metadata?.description,
                links = state.metadata?.ctas,
                footer = state.metadata?.disclaimer,
                maxLines = maxLines,
                showMore = showMore,
                onTitleVisibilityChange = { onAction(ProductsListingAction.onTitleVisibilityChange(it)) },
                onDescriptionLinkClick = { onAction(ProductsListingAction.onDescriptionLinkClick(it)) },
                onDescriptionHasOverflow = { showMore = maxLines != Int.MAX_VALUE },
                onDescriptionMoreClick = {
                    maxLines = Int.MAX_VALUE
                    showMore = false
                }
            )
        }
    }
    // The sort and refine row is always added, even when the list is empty.
    item(span = { GridItemSpan(maxLineSpan) }) {
        // show refine and sort options
        SortButtonItem(state, onAction).renderSortButton(this)
    }
    // [Filter Box] -  shows applied Filters
    if (state.activeFilters.isNotEmpty()) {
        // Applied filters wrap across lines as chips spaced 8 dp apart, and the item animates its
        // placement as chips come and go.
        item(span = { GridItemSpan(maxLineSpan) }) {
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateItem()
                    .padding(
                        start = MainTheme.dimensions.Spacing24,
                        end = MainTheme.dimensions.Spacing24,
                        bottom = 12.dp
                    ),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // key(container.code) keeps each chip's identity tied to its code, so removing one
                // does not reuse another chip's state.
                state.activeFilters.forEach { container ->
                    key(container.code) {
                        FilterBox(
                            filter = container,
                            onRemoveClick = {
                                onAction(
                                    ProductsListingAction.onRemoveFilter(
                                        it
                                    )
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    // An empty result replaces both the product cells and the trailing item with a message block.
    if (state.isEmpty) {
        item(span = { GridItemSpan(maxLineSpan) }) {
            Column(
                modifier = Modifier
                    .padding(top = 150.dp)
                    .fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = context.getString(R.string.we_couldnt_find_any_matches),
                    color = MaterialTheme.colors.getPrimary(),
                    style = MainTheme.typography.HeadingMedium
                )
                Text(
                    text = context.getString(R.string.product_not_found_error),
                    modifier = Modifier.padding(top = MainTheme.dimensions.Spacing16),
                    color = MaterialTheme.colors.getPrimary(),
                    style = MainTheme.typography.BodyMedium
                )
                Text(
                    text = context.getString(R.string.clear_filters),
                    modifier = Modifier.padding(top = MainTheme.dimensions.Spacing16),
                    color = MaterialTheme.colors.getAction(),
                    style = MainTheme.typography.SubHeadMedium
                )
            }
        }
    } else {
        // One cell per product, after the header items above.
        items(state.products.size) { index ->
            ProductListingItem(
                product = state.products[index],
                width = itemWidth,
                isOnWifi = state.isOnWifi,
                isTablet = state.isWide,
                modifier = Modifier.animateItem(),
                onItemClick = {
                    onAction(ProductsListingAction.onProductItemClick(it))
                }
            )
        }
        // While more pages exist, a full-width loader is the last item, and making it visible
        // triggers onBottomReach.
        if (state.isHasMore) {
            item(span = { GridItemSpan(maxLineSpan) }) {
                GeneralProgressIndicator(Modifier)
            }
        } else {
            // With no more pages, 150 dp of blank space follows the last row; a span of
            // columnCount equals the full row in this fixed-column grid.
            item(span = { GridItemSpan(state.columnCount) }) {
                Spacer(modifier = Modifier.height(150.dp))
            }
        }
    }
}

/**
 * Filter chip: tapping anywhere on it calls onRemoveClick with the filter, and indication is null,
 * so no ripple is shown.
 */
@Composable
fun FilterBox(filter: LinkContainer, onRemoveClick: (LinkContainer) -> Unit) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(5.dp))
            .background(MaterialTheme.colors.getBackgroundHbx())
            .wrapContentWidth()
            .height(37.dp)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) { onRemoveClick(filter) }
            .padding(horizontal = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // show filter name
        Text(
            text = filter.name ?: "",
            modifier = Modifier
                .padding(end = 10.dp),
            color = MaterialTheme.colors.getBoarderInput(),
            style = MainTheme.typography.BodyMedium
        )
        // [Remove Filter] Icon
        Image(
            painter = painterResource(id = R.drawable.ic_close),
            contentDescription = "",
            modifier = Modifier.size(10.dp),
        )
    }
}

/**
 * Splits a number of seconds into days, hours, minutes and seconds for the format string. For
 * example, 93784 gives 1 day, 2 hours (7384 / 3600), 3 minutes (184 / 60) and 4 seconds. A
 * negative receiver yields negative parts, because % keeps the sign of the dividend.
 */
fun Long.formatCountdown(context: Context): String {
    val days = (this / 86400).toInt()
    val hours = ((this % 86400) / 3600).toInt()
    val minutes = ((this % 3600) / 60).toInt()
    val remainingSeconds = (this % 60).toInt()
    return context.getString(
        R.string.private_sale_count_down_format,
        days, hours, minutes, remainingSeconds
    )
}

/**
 * Subtracts 16 dp of padding on each side and 8 dp per gap between columns, then divides by the
 * column count. For example, 600 dp with 3 columns gives (600 - 32 - 16) / 3 = 184 dp. columnCount
 * must be at least 1.
 */
fun calculateItemWidth(screenWidth: Dp, columnCount: Int): Dp =
    (screenWidth - 16.dp * 2 - 8.dp * (columnCount - 1)) / columnCount
