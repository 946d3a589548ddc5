/*
 * Shows the wishlist screen: a join prompt for signed-out users sits above a pull-to-refresh list
 * whose rows come from the view model. WishlistMainScreen reads loading flags and select mode from
 * model.uiState and wraps the body in a key, so the whole body is rebuilt when select mode or item
 * count changes. Row building is handed to buildWishlistItems. Pulling the list calls refresh,
 * which asks the model to start loading. A positive currentProductId switches the rows from
 * draggable rows to multi-select rows.
 */
package com.quarelix.android.hbx.wishlist.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.loadingIndicatorColor
import com.tallatia.hbstore.databinding.viewmodel.WishlistMainViewModel
import com.jalritor.loginmodule.ui.compose.theme.dividerColor

import timber.log.Timber

/**
 * The model defaults to null, which leaves the refreshing flag false and the select mode state
 * null.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WishlistMainScreen(model: WishlistMainViewModel?=null,
                       onRegisterClicked:()->Unit,
                       onLoginClicked:()->Unit) {

    // Both the refreshing flag here and the top indicator follow isLoadingMore, not
    // isRefreshLoading.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = model?.uiState?.isLoadingMore == true,
        onRefresh = { refresh(model) }
    )

    // observeAsState subscribes to the selectMode LiveData, so a new value triggers recomposition
    // and a key change.
    val selectedMode = model?.uiState?.selectMode?.observeAsState()
    val wishlistCount = model?.uiState?.itemCount

    // Rebuild the content whenever the select mode state or the item count changes
    key(selectedMode?.value, wishlistCount) {
        Column(
            modifier = Modifier.testTag(
                "mainContainer"
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // Comparing with false instead of negating means a null model skips the join view.
            if (model?.isSignedIn()==false) {
                joinMemberView(
                    modifier = Modifier.testTag(
                        "joinMemberView"
                    ),
                    onRegisterClicked = { onRegisterClicked.invoke() },
                    onLoginClicked = {onLoginClicked.invoke() }
                )
            }

            // weight(1f) gives the list box whatever height the Column has left after the join
            // view.
            Box(
                modifier = Modifier
                    .testTag(
                        "listContainer"
                    )
                    .fillMaxWidth()
                    .weight(1f),
                contentAlignment = Alignment.TopStart
            ) {
                // matchParentSize fills the Box without taking part in its measurement, and
                // pullRefresh attaches the pull gesture to the list.
                LazyColumn(
                    modifier = Modifier
                        .matchParentSize()
                        .pullRefresh(pullRefreshState)

                ){
                    buildWishlistItems(model,this)
                }

                // This centered spinner is separate from the pull indicator and shows only while
                // isRefreshLoading is true.
                if(model?.uiState?.isRefreshLoading == true){
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(MainTheme.current().size())
                            .align(Alignment.Center),
                        color = MaterialTheme.colors.loadingIndicatorColor,
                        strokeWidth = MainTheme.current().strokeWidth()
                    )
                }

                // It is declared last, so it draws over the list at the top center.
                PullRefreshIndicator(model?.uiState?.isLoadingMore == true, pullRefreshState, Modifier.align(Alignment.TopCenter))
            }


        }
    }

}

/**
 * Does nothing when the model is null.
 */
private fun refresh(model: WishlistMainViewModel?) {
    model?.startLoading()

}

/**
 * Rows are added through the scope parameter, while the trailing empty row is added through the
 * extension receiver.
 */
private fun LazyListScope.buildWishlistItems(model: WishlistMainViewModel?, scope: LazyListScope){
    val selectedViewItem = model?.wishlistItemsView?.size
    val wishlistViewItem = model?.wishlistItemsView?.size!!
    Timber.d("WishlistMainScreen wishlist size: $selectedViewItem; info: ${if(wishlistViewItem > 0) model.wishlistItemsView[0].toString() else "0"}")

    // While isLoadingMore is true no rows are emitted, but signed-out users still get the empty
    // row below.
    if(!model.uiState.isLoadingMore){

        // Signed-in users and multi-select count wishlists, other guests count wishlistItemsView;
        // rows must index the same list that set the count.
        val wishlistSize = if(model.isSignedIn() || model.currentProductId?.let { it > 0 } == true)  model.wishlists.size else model.wishlistItemsView.size
        scope.items(wishlistSize){index->

                if (model.currentProductId!! > 0) {
                    // Multi-select always reads wishlists, the same list that set the count in
                    // this mode.
                    val wishlist = model.wishlists[index]
                    WishlistMultiSelectRow(
                        viewModel = model,
                        shopWishlist = wishlist,
                        selected = model.selectedIdsView.contains(
                            wishlist.id
                        ),
                        modifier = Modifier.padding(16.dp)
                    )
                } else {
                    val wishlist =  if(!model.isSignedIn())  model.wishlistItemsView[index] else model.wishlists[index]
                    WishlistDraggableRow(
                        wishlist = wishlist,
                        viewModel = model
                    )
                }

                // The divider is placed after each index up to wishlists.size minus 2. With 3
                // wishlists, dividers follow rows 0 and 1.
                if (index < model.wishlists.size - 1) {
                    Divider(
                        color = MaterialTheme.colors.dividerColor,
                        thickness = 1.dp
                    )
                }

        }
    }

    // Signed-out users always get a WishlistEmptyRow after any rows.
    if (!model.isSignedIn()) {
        item {
            WishlistEmptyRow()
        }
    }

}
