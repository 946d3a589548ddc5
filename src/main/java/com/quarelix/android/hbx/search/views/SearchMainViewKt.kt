/*
 * Builds the product search screen in Compose and picks one of four states from the view model: a
 * loading spinner, a single "search for" row, the recent-search list when the query is empty, or
 * the suggestion list. The order of the `when` branches sets priority, so loading wins over the
 * visible flag, which wins over the empty-query check. Row taps report back through `SearchAction`
 * callbacks, usually a suggestion-row click followed by a keyboard-hide request. Some taps first
 * save or remove a recent search in the view model.
 */
package com.quarelix.android.hbx.search.views

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.search.SearchSuggestion
import com.quarelix.android.hbx.search.models.RecentSearchEntity
import com.quarelix.android.hbx.search.models.SearchAction
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.primaryText
import com.tallatia.hbstore.compose.theme.color.progressIndicator
import com.tallatia.hbstore.compose.theme.color.screenBackground
import com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel
import com.zensatix.store.R

/**
 * Shows the current query as a tappable row. The click lambda reads `inputState.query` when it
 * runs, not when the row is composed, so it saves and submits the query as it stands at tap time.
 * It always saves it first, then reports the row click, then asks for the keyboard to hide.
 */
@Composable
fun searchForRow(searchViewModel: ProductSearchViewModel, onSearchActionClicked: ((SearchAction) -> Unit)) {
// UI state for the row's interaction (e.g., pressed state)
val interactionSource = remember { MutableInteractionSource() }

// Handle the click on the row
    val onRowClickLister = {
        searchViewModel.saveRecentSearch(searchViewModel.inputState.query)
        onSearchActionClicked(SearchAction.onSuggestionRowClick(searchViewModel.inputState.query))
        onSearchActionClicked(SearchAction.onRequestKeyboardHide)
    }

    // `indication = null` means a tap shows no ripple. The interaction source is remembered so the
    // same instance is kept across recompositions.
    Row(
        modifier = Modifier
            .padding(
                start = MainTheme.spacing.horizontalPadding,
                top = MainTheme.spacing.topPadding,
                end = MainTheme.spacing.horizontalPadding,
                bottom = MainTheme.spacing.bottomPadding
            )
            .fillMaxWidth() // Make the row span the full width
            .wrapContentHeight()
        .clickable( // Enable click handling on the row
            interactionSource = interactionSource,
            indication = null,
            onClick = onRowClickLister
        ),

        verticalAlignment = Alignment.CenterVertically,
// Vertically center content
        horizontalArrangement = Arrangement.Start
// Arrange content to the start (left side)
    ) {
// Icon Image
        Image(
            painter = painterResource(R.drawable.ic_search),
        contentDescription = "",
            modifier = Modifier.width(16.dp).height(16.dp) // Set the size of the icon
        )

// Text
        Text(
            text = stringResource(R.string.search_for) + " \"" + searchViewModel.inputState.query + "\"",
        modifier = Modifier
            .weight(1f) // Allow the text to fill remaining space
                .padding(start = MainTheme.spacing.iconTextSpacing, end = MainTheme.spacing.textIconSpacing),
            color = MaterialTheme.colors.primaryText,
            style = MainTheme.typography.body
        )

        // Trailing arrow icon. The text's `weight(1f)` takes all leftover width, which keeps this
        // icon against the end edge.
        Image(
            painter = painterResource(R.drawable.ic_arrow_right),
        contentDescription = "",
            modifier = Modifier.width(16.dp).height(16.dp) // Set the size of the icon
        )
    }
}


/**
 * Each `observeAsState` subscribes to its LiveData, so any emission recomposes this view and can
 * switch the shown state.
 */
@Composable
fun searchMainView(searchViewModel: ProductSearchViewModel, searchAction: ((SearchAction) -> Unit), openBarcode: () -> Unit) {
val context = LocalContext.current
    val suggestions by searchViewModel.suggestionsLiveData.observeAsState()
    // When `recentSearchesLiveData` is null, `recent` is null and the empty-query branch draws an
    // empty column.
    val recent = searchViewModel.recentSearchesLiveData?.observeAsState()?.value

    // Hides the keyboard as soon as the suggestion list starts scrolling
    val nestedScrollConnection = object : NestedScrollConnection {
        // Runs for every scroll delta before the list consumes it, so a single drag sends many
        // keyboard-hide requests. The default `onPreScroll` returns `Offset.Zero`, leaving the
        // whole delta for the list to scroll normally.
        override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
            searchAction(SearchAction.onRequestKeyboardHide)
            return super.onPreScroll(available, source)
        }
    }

    // Only the first matching branch is drawn. For example, with loading true and the visible flag
    // also true, only the spinner shows. A null LiveData value counts as false in both flag
    // checks.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.screenBackground) // Background color
    ) {
        // UI State Management
        when {

            // Loading UI State
            searchViewModel.loadingIndicator.observeAsState().value == true -> {

                CircularProgressIndicator(
                    modifier = Modifier
                        .align(
                            Alignment.Center
                        )
                        .size(MainTheme.spacing.progressSize),
                    color = MaterialTheme.colors.progressIndicator,
                    strokeWidth = MainTheme.spacing.progressStrokeWidth
                )
            }

            // Search Result Visible State
            searchViewModel.searchVisibleLiveData.observeAsState().value == true -> {

                Row {
                    searchForRow(searchViewModel) { searchAction(it) }
                }
            }

            // Reached only when neither flag is true, so an empty query with the visible flag set
            // still shows the "search for" row instead of recent searches.
            searchViewModel.inputState.query.isEmpty()-> {

                Column(

                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .align(Alignment.TopCenter)
                        .background(MaterialTheme.colors.screenBackground),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Draws nothing inside the column until recent searches have a value.
                    recent?.let {

                        LazyColumn(modifier = Modifier.fillMaxWidth().wrapContentHeight().background(MaterialTheme.colors.screenBackground), content =
                            {

                                RecentSearchesBuilder(it, searchViewModel, searchAction, this)

                            })
                    }

                }

            }
            else -> {
                // Before the first suggestions emission `suggestions` is null and no list is
                // drawn, not even the "search for" row.
                suggestions?.let {

                    LazyColumn(modifier = Modifier.fillMaxWidth().wrapContentHeight().align(Alignment.TopCenter).background(MaterialTheme.colors.screenBackground).nestedScroll(nestedScrollConnection), content =
                        {

                            suggestionsBuilder(searchViewModel, it, searchAction, this)

                        })
                }

            }
        }
    }
}

/**
 * Builds no items for an empty list. Otherwise it adds one empty leading item, then one row per
 * entry. Choosing an entry sets it as the current query instead of saving it again. Removing an
 * entry only asks for the keyboard to hide and submits nothing.
 */
private fun RecentSearchesBuilder(list: List<RecentSearchEntity>, model: ProductSearchViewModel,searchAction: ((SearchAction) -> Unit), lazyListScope: LazyListScope) {
    if(list.isNotEmpty()) {
        lazyListScope.item {
        }
        // Items are keyed by position. Each callback reads `list[index]` from the list captured at
        // build time, so a tap uses the entry that was at that position when the list was built.
        lazyListScope.items(list.size) { index ->

            val item = list[index]

SearchRecentItem(item.query,
    {
        model.onRecentSearchRemoved(list[index].query)
        searchAction(SearchAction.onRequestKeyboardHide)
    },
    {
        model.setCurrentQuery(list[index].query)
        searchAction(SearchAction.onSuggestionRowClick(list[index].query))
        searchAction(SearchAction.onRequestKeyboardHide)
    })

        }
    }

}

/**
 * The "search for" row is always the first item, even when the suggestion list is empty. After it
 * comes one row per suggestion, so three suggestions give four items.
 */
private fun suggestionsBuilder(model: ProductSearchViewModel, list: List<SearchSuggestion>, searchAction: ((SearchAction) -> Unit), lazyListScope: LazyListScope) {
    lazyListScope.item {

        searchForRow(model) { searchAction(it) }
    }

    // Read once while the list content is built, so every suggestion row gets the same keyword
    // value.
    val keyword = model.currentKeyword
    lazyListScope.items(list.size) { index ->

        val item = list[index]
        // A suggestion with null text is saved and submitted as an empty string. The order matches
        // the "search for" row: save, then click, then keyboard hide.
        SearchResultItem(searchSuggestion =  item, keyword =keyword, onRowClick = {
            model.saveRecentSearch(item.text ?: "")
            searchAction(SearchAction.onSuggestionRowClick(item.text ?: ""))
            searchAction(SearchAction.onRequestKeyboardHide)
        })

    }

}
