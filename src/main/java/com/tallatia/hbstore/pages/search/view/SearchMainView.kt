/*
 * Builds the Compose search page: a search bar, a thin separator, and a body that shows one of
 * several states read from ProductSearchViewModel. The body is a progress indicator while loading,
 * a lone "search for" row when there are no suggestions, the default sections (recent searches,
 * trending brands, recently viewed products) for an empty query, or the live suggestion list
 * otherwise. Query and focus changes are pushed out through LaunchedEffect, and user taps become
 * SearchAction or ShopAction callbacks. Scrolling either list asks the parent to hide the
 * keyboard.
 */
package com.tallatia.hbstore.pages.search.view

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.search.SearchSuggestion
import com.tallatia.hbstore.compose.helper.getCompactItemWidth
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.HorizontalProductsListingSection
import com.tallatia.hbstore.data.models.RecentSearchEntity
import com.tallatia.hbstore.pages.homePage.view.HeaderContainer
import com.tallatia.hbstore.pages.search.models.SearchAction
import com.tallatia.hbstore.pages.search.models.SearchData
import com.tallatia.hbstore.pages.search.models.SearchQueryChangeAction
import com.tallatia.hbstore.pages.shop.models.ShopAction
import com.tallatia.hbstore.pages.shop.view.SearchBar
import com.tallatia.hbstore.pages.shop.viewModel.ProductSearchViewModel
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.store.R

/**
 * Row that offers to submit the current query as typed. The whole row is the click target, and
 * indication = null means a tap shows no ripple. A tap goes through onSearchRowClick.
 */
@Composable
fun SearchForRow(
    searchViewModel: ProductSearchViewModel,
    onSearchActionClicked: (SearchAction) -> Unit
) {
    Row(
        modifier = Modifier
            .padding(
                start = MainTheme.dimensions.Spacing16,
                top = MainTheme.dimensions.Spacing12,
                end = MainTheme.dimensions.Spacing16,
                bottom = MainTheme.dimensions.Spacing12
            )
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null
            ) {
                onSearchRowClick(searchViewModel, onSearchActionClicked)
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_search_for),
            contentDescription = ""
        )
        // The label is the search_for string followed by the query in quotes. For example, the
        // query shoes gives the label text, a space, then "shoes". weight(1f) lets the label take
        // the leftover width, which keeps the arrow icon pinned to the end of the row.
        Text(
            text = "${stringResource(R.string.search_for)} \"${searchViewModel.searchInputState.getQuery}\"",
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = MainTheme.dimensions.Spacing8,
                    end = MainTheme.dimensions.Spacing16
                ),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.BodyMedium
        )
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = "",
            modifier = Modifier
                .width(16.dp)
                .height(16.dp)
        )
    }
}

/**
 * Re-sends the current query to the view model first, so its query matches before the parent hears
 * of the click. It then reports a suggestion click carrying the same text, and finally asks for
 * the keyboard to be hidden.
 */
private fun onSearchRowClick(
    model: ProductSearchViewModel,
    onSearchActionClicked: (SearchAction) -> Unit
) {
    model.onQueryTextChange(model.searchInputState.getQuery)
    onSearchActionClicked(SearchAction.onSuggestionRowClick(model.searchInputState.getQuery))
    onSearchActionClicked(SearchAction.onRequestKeyboardHide)
}

/**
 * Forwards the action unchanged; both "search for" rows route their clicks through here.
 */
private fun dispatchAction(
    onSearchActionClicked: (SearchAction) -> Unit,
    action: SearchAction
) {
    onSearchActionClicked(action)
}

/**
 * Screen entry point. Loading takes priority over every other state. Next comes hasNoSuggestions,
 * checked before the empty-query case, so when that flag is true only the "search for" row shows,
 * even for an empty query. If suggestions is still null for a non-empty query, the body stays
 * blank.
 */
@Composable
fun SearchMainView(
    searchViewModel: ProductSearchViewModel,
    windowSize: WindowSizeClass,
    searchAction: (SearchAction) -> Unit,
    action: (ShopAction) -> Unit
) {
    // remember with no keys keeps the state object read on first composition for as long as this
    // call stays composed.
    val state = remember { searchViewModel.searchInputState }
    val context = LocalContext.current

    // Keyed on the query, so the effect restarts on every query change and also runs once on first
    // composition, including with an empty query.
    LaunchedEffect(state.getQuery) {
        val queryChangeAction = SearchQueryChangeAction(true, state.getQuery)
        searchViewModel.onSearchQueryChange(queryChangeAction)
    }

    // Reports each focus change to the parent; like the effect above, it also fires once on first
    // composition.
    LaunchedEffect(searchViewModel.searchInputState.getFocused) {
        searchAction(SearchAction.onInputFocus(searchViewModel.searchInputState.getFocused))
    }

    // Stays null until the LiveData emits its first value.
    val suggestions by searchViewModel.suggestionsData.observeAsState()
    // When recentSearchesDataProperty is null, recentSearchList is null and the recent-search
    // section is skipped.
    val recentSearchList = searchViewModel.recentSearchesDataProperty?.observeAsState()?.value

    // Hides the keyboard whenever the list gets scrolled.
    val nestedScrollConnection = object : NestedScrollConnection {
        // Runs before the list consumes each scroll delta, so one drag can dispatch
        // onRequestKeyboardHide many times. Returning the super result, which consumes nothing,
        // leaves the scroll itself unaffected.
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            searchAction(SearchAction.onRequestKeyboardHide)
            return super.onPreScroll(available, source)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.getBackground())
    ) {

        SearchBar(state, searchViewModel, searchAction, context, action)

        // Padding comes before height and background, so only the separator strip is colored and
        // the top gap keeps the page background.
        Spacer(
            modifier = Modifier
                .padding(top = MainTheme.dimensions.Spacing16)
                .fillMaxWidth()
                .height(MainTheme.dimensions.Separator)
                .background(MaterialTheme.colors.getSeparator())
        )

        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(MaterialTheme.colors.getBackground())
        ) {

            val isLoading by searchViewModel.loadingState.observeAsState()
            if (isLoading == true) {
                GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                val hasNoSuggestions by searchViewModel.hasNoSuggestions.observeAsState()
                // With no suggestions, only the "search for" row is shown, so a tap can still
                // submit the typed query.
                if (hasNoSuggestions == true) {
                    Row {
                        SearchForRow(searchViewModel) {
                            dispatchAction(searchAction, it)
                        }
                    }
                } else if (searchViewModel.searchInputState.getQuery.isEmpty()) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .align(Alignment.TopCenter)
                            .background(MaterialTheme.colors.getBackground())
                    ) {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxWidth()
                                .wrapContentHeight()
                                .background(MaterialTheme.colors.getBackground())
                                .nestedScroll(nestedScrollConnection)
                        ) {
                            defaultSearchContent(
                                recentSearchList,
                                searchViewModel,
                                searchAction,
                                context,
                                windowSize,
                                action,
                                this
                            )
                        }
                    }
                } else if (suggestions != null) {
                    // Suggestion results are shown only when the query is non-empty and
                    // suggestions has been received.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .align(Alignment.TopCenter)
                            .background(MaterialTheme.colors.getBackground())
                            .nestedScroll(nestedScrollConnection)
                    ) {
                        // suggestions is a delegated property and cannot be smart-cast, so the !!
                        // relies on the null check just above.
                        suggestionsContent(searchViewModel, suggestions!!, searchAction, this)
                    }
                }
            }
        }
    }
}

/**
 * The receiver is unused; items are added to the passed scope, which callers set to the same
 * LazyListScope. The "search for" row always comes first, followed by one item per suggestion.
 */
private fun LazyListScope.suggestionsContent(
    model: ProductSearchViewModel,
    list: List<SearchSuggestion>,
    onSearchActionClicked: (SearchAction) -> Unit,
    scope: LazyListScope
) {
    scope.item {
        SearchForRow(model) {
            dispatchAction(onSearchActionClicked, it)
        }
    }
    // Read once while the list is built and passed to each row as the text to highlight.
    val highlightQuery = model.query
    scope.items(list.size) { i ->
        val suggestion = list[i]
        SearchResultItem(suggestion, highlightQuery) {
            // A suggestion with a null name submits an empty string, both to the view model and in
            // the click action.
            model.onQueryTextChange(list[i].name ?: "")
            onSearchActionClicked(SearchAction.onSuggestionRowClick(list[i].name ?: ""))
            onSearchActionClicked(SearchAction.onRequestKeyboardHide)
        }
    }
}

/**
 * Emits up to three sections in this order: recent searches, trending brands, recently viewed
 * products. A separator is placed only where a section sits below another one that was emitted.
 */
private fun LazyListScope.defaultSearchContent(
    list: List<RecentSearchEntity>?,
    model: ProductSearchViewModel,
    onSearchActionClicked: (SearchAction) -> Unit,
    context: Context,
    windowSize: WindowSizeClass,
    action: (ShopAction) -> Unit,
    scope: LazyListScope
) {
    // The recent-search section appears only for a non-null, non-empty list. Its header click does
    // nothing.
    if (!list.isNullOrEmpty()) {
        scope.item {
            SearchSectionHeader(SearchData.SectionType.RecentSearch, stringResource(R.string.recent_search)) {
            }
        }
        scope.items(list.size) { index ->
            SearchRecentItem(
                SearchPageItemDisplay.TYPE_RECENT_SEARCH,
                list[index].query,
                {
                    // The delete icon removes the entry by its query text and hides the keyboard.
                    model.deleteRecentSearchFromQuery(list[index].query)
                    onSearchActionClicked(SearchAction.onRequestKeyboardHide)
                },
                {
                    // Tapping an entry saves it again before the search is reported, then the
                    // keyboard is hidden.
                    model.saveSearch(list[index].query)
                    onSearchActionClicked(SearchAction.onSuggestionRowClick(list[index].query))
                    onSearchActionClicked(SearchAction.onRequestKeyboardHide)
                }
            )
        }

    }
    if (model.trendingBrands.isNotEmpty()) {
        // This separator is added only when the recent-search section was emitted above.
        if (!list.isNullOrEmpty()) {
            scope.item {
                GeneralSeparator(Modifier.fillMaxWidth())
            }
        }
        scope.item {
            SearchSectionHeader(SearchData.SectionType.TrendingBrand, model.trendingBrandsTitle) {
            }
        }
        scope.items(model.trendingBrands.size) { index ->
            val brand = model.trendingBrands[index]
            // Trending brands pass an empty delete handler, so only the row tap does anything. A
            // null brand name is shown as empty text.
            SearchRecentItem(
                SearchPageItemDisplay.TYPE_TRENDING_BRAND,
                brand.name ?: "",
                {
                },
                {
                    onSearchActionClicked(SearchAction.onTrendingBrandClick(model.trendingBrands[index]))
                }
            )
        }
    }
    if (model.recentlyViewedProducts.isNotEmpty()) {
        scope.item {
            // Adds a separator when either earlier section was emitted.
            if (!list.isNullOrEmpty() || model.trendingBrands.isNotEmpty()) {
                GeneralSeparator(
                    Modifier.padding(
                        top = MainTheme.dimensions.Spacing16,
                        bottom = MainTheme.dimensions.Spacing24
                    )
                )
            }
            HeaderContainer(
                Modifier
                    .padding(
                        start = MainTheme.dimensions.Spacing16,
                        top = if (list != null && list.isEmpty() && model.trendingBrands.isEmpty()) {
                            MainTheme.dimensions.Spacing24
                        } else {
                            0.dp
                        },
                        end = MainTheme.dimensions.Spacing16
                    )
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { },
                stringResource(R.string.recent_view),
                MaterialTheme.colors.getPrimary(),
                false
            )
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
            // The isOnWifi flag passed to the listing is true only on a Wi-Fi connection, and it is
            // read again on each composition of this item.
            val isOnWifi = Connectivity.isConnectedWifi(context)
            // isTablet is true for any width class other than Compact. The item width is derived
            // from the screen width in dp, and the index-click handler does nothing.
            HorizontalProductsListingSection(
                null,
                productsList = model.recentlyViewedProducts,
                isOnWifi = isOnWifi,
                isTablet = windowSize.widthSizeClass != WindowWidthSizeClass.Compact,
                itemWidth = getCompactItemWidth(LocalConfiguration.current.screenWidthDp.toFloat()),
                onProductItemClick = {
                    action(ShopAction.onProductClick(it))
                }, onProductIndexClick = { }
            )
            // Leaves a Spacing24 gap below the recently viewed row, at the end of the list.
            Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing24))
        }

    }
}
