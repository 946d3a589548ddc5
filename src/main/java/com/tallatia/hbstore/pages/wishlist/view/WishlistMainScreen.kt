/*
 * Renders the wishlist page as a Compose screen driven by WishlistMainViewModel: it reads the view
 * model's uiState flags, login state and wishlist lists, and sends user actions back as view-model
 * calls. WishlistMainScreen picks the list source, wraps the content in a key block so it is
 * rebuilt when the refreshing LiveData or the current page changes, and stacks a join-member
 * banner for guests above a pull-to-refresh grid. addWishlistItems fills that grid with one row
 * per wishlist plus a guest-only footer. Loading, merge and remove-confirmation overlays sit over
 * the grid inside the same Box.
 */
package com.tallatia.hbstore.pages.wishlist.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.view.GeneralAlertDialog
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.wishlist.viewModel.WishlistMainViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.store.R

/**
 * Emits the grid cells for the given list into scope: one full-width cell per wishlist, then, for
 * guests, one footer cell, so an empty list yields at most the footer.
 */
private fun LazyGridScope.addWishlistItems(
    model: WishlistMainViewModel,
    list: List<ShopWishlist>,
    scope: LazyGridScope
) {
    // While the refresh indicator is showing, no rows are emitted at all, so during a
    // pull-to-refresh the grid holds only the guest footer, if any.
    if (!model.uiState.refreshIndicator) {
        // Cells are created by position, so item and the separator check both depend on index
        // matching list; a list of three gives indices 0 to 2, with separators after 0 and 1.
        scope.items(list.size) { index ->
            val item = list[index]
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {

                // targetProductId (the product being added) must be non-null here or the !!
                // throws. A product id above zero (add mode) switches every row to the checkbox
                // form; otherwise the rows are draggable.
                val isMultiSelectEnabled = model.targetProductId!! > 0

                // The selected state is read from selectedIdsReadOnly on every recomposition of
                // the row, so a row's checkbox follows that set by wishlist id.
                if (isMultiSelectEnabled) {
                    WishlistMultiSelectRow(
                        viewModel = model,
                        shopWishlist = item,
                        modifier = Modifier.padding(16.dp),
                        isSelected = model.selectedIdsReadOnly.contains(item.id)
                    )
                } else {
                    WishlistDraggableRow(
                        wishlist = list[index],
                        viewModel = model
                    )
                }
                // No separator is drawn after the last entry.
                if (index != list.lastIndex) {
                    GeneralSeparator()
                }
            }
        }
    }

    // The footer exists only for guests. Its span covers the rest of the current line, so
    // it sits on a row of its own whatever the column count.
    if (!model.isLoggedIn) {
        scope.item(
            span = {
                GridItemSpan(
                    maxCurrentLineSpan
                )
            }
        ) {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                ComposableSingletons.WishlistMainScreen.composableLambda(this@item)
            }
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WishlistMainScreen(
    viewModel: WishlistMainViewModel,
    windowSizeClass: WindowSizeClass,
    onRegisterClicked: () -> Unit,
    onLoginClicked: () -> Unit
) {
    // Starts at 1 and is remembered across recompositions; the effect below overwrites it once the
    // width class is known.
    val columnCount = remember { mutableIntStateOf(1) }

    // The spinner's refreshing flag comes from uiState, so the view model must clear
    // refreshIndicator when onPullToRefresh finishes, or the indicator stays visible.
    val pullRefreshState =
        rememberPullRefreshState(
            refreshing = viewModel.uiState.refreshIndicator,
            onRefresh = { viewModel.onPullToRefresh() }
        )

    // Holds null until the LiveData first emits; the null value still serves as a key below.
    val updateTrigger = viewModel.refreshing.observeAsState()
    val updateKey = viewModel.uiState.currentPage

    // Runs again only when the width class changes, for example rotating from Compact to Medium
    // sets the count from 1 to 3; any class other than Medium or Expanded gives 1.
    LaunchedEffect(key1 = windowSizeClass.widthSizeClass) {
        columnCount.intValue = when (windowSizeClass.widthSizeClass) {
            WindowWidthSizeClass.Medium -> 3
            WindowWidthSizeClass.Expanded -> 4
            else -> 1
        }
    }

    // Logged-in users see their server wishlists; guests see the displayed default list.
    val items = if (viewModel.isLoggedIn) {
        viewModel.wishlists
    } else viewModel.displayedWishlistsReadOnly

    // The content is rebuilt whenever the observed trigger or the update key changes
    key(updateTrigger.value, updateKey) {
        Column(
            modifier = Modifier
                .testTag("mainContainer")
        ) {

            // For guests the banner takes its natural height above the list; logged-in users get
            // the list directly under the top of the column.
            if (!viewModel.isLoggedIn) {
                JoinMemberView(
                    Modifier.testTag("joinMemberView"),
                    onRegisterClicked,
                    onLoginClicked
                )
            }

            // weight(1f) gives the Box all height left after the banner, so the grid scrolls
            // inside that space instead of growing the column.
            Box(
                modifier = Modifier
                    .testTag("listContainer")
                    .fillMaxWidth()
                    .weight(1f)
            ) {
                // matchParentSize makes the grid exactly the Box's size, and the pullRefresh
                // modifier routes the drag gesture to pullRefreshState.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(1),
                    modifier = Modifier
                        .matchParentSize()
                        .pullRefresh(pullRefreshState),
                    content = {
                        addWishlistItems(viewModel, items, this)
                    }
                )
                // Later children of a Box draw over earlier ones, so this centred spinner covers
                // the grid while uiState.loading is true.
                if (viewModel.uiState.loading) {
                    GeneralProgressIndicator(
                        modifier = Modifier.align(Alignment.Center)
                    )
                }

                // The merged alert is shown while guest wishes are merged into the account's
                // default list. Only the cancel action clears the flag.
                if (viewModel.uiState.showMergedAlert) {
                    GeneralAlertDialog(
                        stringResource(R.string.wishlist_merged_alert),
                        "",
                        stringResource(R.string.ok),
                        onDismissRequest = {
                            viewModel.dismissMergedAlert()
                        },
                        onConfirmation = {}
                    )
                }
                // The dialog exists only while wishlistToRemove is non-null; confirming removes
                // that wishlist and then clears the field, while dismissing only clears it, which
                // closes the dialog without removing anything.
                viewModel.uiState.wishlistToRemove?.let { wishlistToRemove ->
                    GeneralAlertDialog(
                        stringResource(R.string.remove_all_items_alert),
                        stringResource(R.string.remove),
                        stringResource(R.string.cancel),
                        onDismissRequest = {
                            viewModel.clearWishlistToRemove()
                        },
                        onConfirmation = {
                            viewModel.removeWishlist(wishlistToRemove)
                            viewModel.clearWishlistToRemove()
                        }
                    )
                }

                // Placed last in the Box so the pull indicator draws above the grid and any
                // dialog-free overlay at the top centre.
                PullRefreshIndicator(
                    refreshing = viewModel.uiState.refreshIndicator,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }
        }
    }
}
