/*
 * Builds the shop's main screen: a search bar on top, then either the search results view while
 * search input is expanded, or a two-tab pager of categories and brands. ShopMainView reads
 * ShopMainState and the ProductSearchViewModel's inputState, and turns user interactions into
 * ShopAction or SearchAction callbacks instead of changing shop state itself. Two LaunchedEffects
 * forward search text changes to the view model and expansion changes to the search callback. The
 * private SearchBar shows a cancel label that resets the view model's input while expanded, and a
 * scanner icon otherwise.
 */
package com.quarelix.android.hbx.shop.views

import android.content.Context
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.ripple.LocalRippleTheme
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource

import com.quarelix.android.hbx.rx.SearchQueryChangeAction
import com.quarelix.android.hbx.search.models.SearchAction
import com.quarelix.android.hbx.search.views.searchMainView
import com.quarelix.android.hbx.shop.models.SearchInputState
import com.quarelix.android.hbx.shop.models.ShopAction
import com.quarelix.android.hbx.shop.models.ShopMainState
import com.tallatia.hbstore.compose.ClearRippleTheme
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.dividerColor
import com.tallatia.hbstore.compose.theme.color.screenBackground
import com.tallatia.hbstore.compose.theme.color.textPrimary
import com.tallatia.hbstore.compose.theme.color.textSecondary
import com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel
import com.zensatix.store.R

import java.util.Locale

import kotlinx.coroutines.launch

/**
 * The body switches on searchInputState.isExpanded under a shared search bar; both callbacks
 * default to no-ops, so callers may omit either one.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ShopMainView(
    uiState: ShopMainState,
    windowSizeClass: WindowSizeClass,
    searchVM: ProductSearchViewModel,
    onShopAction: (ShopAction) -> Unit = {},
    searchAction: (SearchAction) -> Unit = {},
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The page-count lambda returns 2, matching the two tabTitles entries; page 0 is categories
    // and the when below sends every other index to brands.
    val pagerState = rememberPagerState(initialPage = 0) { 2 }
    // These titles are also lowercased into test tags, so the categories string gives a tag of
    // "tab_" plus that lowercased text.
    val tabTitles = listOf(
        context.getString(R.string.categories),
        context.getString(R.string.brands)
    )
    // remember with no keys captures the inputState object from the first composition and keeps
    // that same reference across recompositions.
    val searchInputState = remember { searchVM.inputState }
    // Keyed on the text, so this runs on first composition and again on each change of searchText,
    // reporting the current text as a query with isSearchPage set to true.
    LaunchedEffect(searchInputState.searchText) {
        searchVM.onSearchQueryChanged(
            SearchQueryChangeAction(
                isSearchPage = true,
                newText = searchInputState.searchText
            )
        )
    }
    // Keyed on isExpanded: on first composition and on every expand or collapse, the caller gets
    // onInputFocus with the current expansion flag.
    LaunchedEffect(searchVM.inputState.isExpanded) {
        searchAction(
            SearchAction.onInputFocus(searchVM.inputState.isExpanded)
        )
    }

    // A Compact width class gives 1 column and Medium or Expanded gives 3; only the brands page
    // uses this value.
    val productColumnCount =
        if (windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact) 1 else 3

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.screenBackground)
    ) {
        // The bar sits outside the when, so it stays on screen in both the expanded and collapsed
        // layouts.
        SearchBar(
            state = searchInputState,
            model = searchVM,
            onSearchAction = searchAction,
            context = context,
            onShopAction = onShopAction,
        )

        when (searchInputState.isExpanded) {
            true -> {

                // A thin divider between the bar and the search results, with its offset and
                // height taken from the theme dimens.
                Spacer(
                    modifier = Modifier
                        .padding(top = MainTheme.dimens.searchTopPadding)
                        .fillMaxWidth()
                        .height(MainTheme.dimens.searchSpacerHeight)
                        .background(MaterialTheme.colors.dividerColor)
                )

                // The scan button inside search results sends the same onScannerClick action as
                // the scanner icon in the collapsed bar.
                searchMainView(
                    model = searchVM,
                    onSearchAction = searchAction,
                    onScanBarcodeBtnClick = {
                        onShopAction(ShopAction.onScannerClick)
                    }
                )
            }

            false -> {
                // Tabs get no ripple; the pager below keeps the default one
                CompositionLocalProvider(LocalRippleTheme provides ClearRippleTheme) {
                    // selectedTabIndex follows pagerState.currentPage, so swiping the pager moves
                    // the indicator, while tab clicks launch animateScrollToPage in the remembered
                    // scope because that call suspends; divider = {} drops the default divider.
                    TabRow(
                        selectedTabIndex = pagerState.currentPage,
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight(),
                        divider = {},
                        tabs = {
                            tabTitles.forEachIndexed { index, title ->
                                Tab(
                                    selected = pagerState.currentPage == index,
                                    onClick = { scope.launch { pagerState.animateScrollToPage(index) } },
                                    modifier = Modifier.testTag("tab_${title.lowercase()}"),
                                    text = {
                                        Text(
                                            text = title.uppercase(),
                                            style = MainTheme.typography.label
                                        )
                                    },
                                    selectedContentColor = MaterialTheme.colors.textPrimary,
                                    unselectedContentColor = MaterialTheme.colors.textSecondary
                                )
                            }
                        }
                    )
                }
                // The pager shares pagerState with the TabRow above, which keeps the tabs and
                // pages in step.
                HorizontalPager(
                    state = pagerState
                ) { page ->
                    when (page) {
                        0 -> {
                            // Search text is fixed to empty and loading to false here; the browse
                            // stack, root flag and scroll state all come from uiState, and
                            // isNotAtRoot is the negation of uiState.isAtRoot.
                            CategoryView(
                                categoryItems = uiState.categoryItems,
                                searchText = "",
                                isLoading = false,
                                categoryBrowseStack = uiState.categoryBrowseStack,
                                productsByCategory = uiState.productsByCategory,
                                onProductClick = {
                                    onShopAction(ShopAction.onProductClick(it))
                                },
                                onCategoryClick = { child, fullLevelLabel ->
                                    onShopAction(ShopAction.onCategoryClick(child, fullLevelLabel))
                                },
                                onCategoryGroupClick = { parent ->
                                    onShopAction(ShopAction.onCategoryGroupClick(parent))
                                },
                                onExpandableItemClick = { expandableItem ->
                                    onShopAction(ShopAction.onExpandableItemClick(expandableItem))
                                },
                                onListDispose = { scrollState ->
                                    onShopAction(ShopAction.onCategoryListDispose(scrollState))
                                },
                                isNotAtRoot = !uiState.isAtRoot,
                                scrollState = uiState.categoryScrollState
                            )
                        }

                        else -> {
                            // Each brand callback wraps its argument in a ShopAction; on dispose
                            // the list's scroll state goes out through onShopAction, while the
                            // scroll state passed in is read from uiState.brandScrollState.
                            BrandsMainView(
                                state = uiState,
                                columnCount = productColumnCount,
                                onBrandClick = { onBrandClick ->
                                    onShopAction(ShopAction.onBrandClick(onBrandClick))
                                },
                                onPullToRefresh = { onShopAction(ShopAction.onBrandPagePullToRefresh) },
                                scrollState = uiState.brandScrollState,
                                onListDispose = { scrollState ->
                                    onShopAction(ShopAction.onBrandsListDispose(scrollState))
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Lays out a row holding a weighted search field and one trailing control chosen by
 * state.isExpanded.
 */
@Composable
private fun SearchBar(
    state: SearchInputState,
    model: ProductSearchViewModel,
    onSearchAction: (SearchAction) -> Unit,
    context: Context,
    onShopAction: (ShopAction) -> Unit,
) {
    // Horizontal padding from the theme wraps both the field and the trailing control.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = MainTheme.dimens.horizontalPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the field all the width that the trailing label or icon leaves free.
        Column(modifier = Modifier.weight(1f)) {
            // On submit, the id goes to model.onQueryTextSubmit first, then is reported as a
            // suggestion row click, and a keyboard hide request follows, in that order.
            SearchField(
                state = state,
                onSearchClick = { id ->
                    model.onQueryTextSubmit(id)
                    onSearchAction(SearchAction.onSuggestionRowClick(id))
                    onSearchAction(SearchAction.onRequestKeyboardHide)
                },
                onFocusComplete = { onSearchAction(SearchAction.onFocusComplete) }
            )
        }

        // The trailing control depends on expansion: cancel while searching, scanner otherwise.
        if (state.isExpanded) {
            // Uppercasing with Locale.ROOT avoids locale-specific case rules such as the Turkish
            // dotted and dotless i.
            val resetText = context.getString(R.string.cancel).uppercase(Locale.ROOT)
            // indication = null gives no press feedback; a tap calls model.resetInputState()
            // directly on the view model instead of sending an action through a callback.
            Text(
                text = resetText,
                modifier = Modifier
                    .padding(start = MainTheme.dimens.horizontalPadding)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            model.resetInputState()
                        }
                    ),
                color = MaterialTheme.colors.textPrimary,
                style = MainTheme.typography.label
            )
        } else {
            // The scanner icon uses the same feedback-free clickable as the cancel label and sends
            // ShopAction.onScannerClick to the caller.
            Image(
                painter = painterResource(id = R.drawable.ic_scanner),
                contentDescription = "",
                modifier = Modifier
                    .padding(start = MainTheme.dimens.horizontalPadding)
                    .size(MainTheme.dimens.iconSize)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            onShopAction(ShopAction.onScannerClick)
                        }
                    )
            )
        }
    }
}
