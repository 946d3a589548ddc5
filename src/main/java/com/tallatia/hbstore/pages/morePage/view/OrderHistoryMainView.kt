/*
 * Builds the order-history screen in Jetpack Compose, reading all state from OrderHistoryViewModel
 * and sending every user action back through vm.onAction. OrderHistoryMainView shows either the
 * enquiry form or the listing, depending on showOrderList, and draws a progress spinner and an
 * alert dialog over either one. The listing wraps a LazyColumn in pull-to-refresh and asks for the
 * next page once a footer row keyed "next_page_indicator" scrolls into view. That key string must
 * be the same where the footer is declared and where visibility is checked.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralAlertDialog
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.morePage.OrderHistoryViewModel
import com.tallatia.hbstore.pages.morePage.models.OrderHistoryUIAction
import com.zensatix.store.R

/**
 * The caller passes the modifier; the listing uses it to center this view inside its Box.
 */
@Composable
fun OrderEmptyView(modifier: Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_no_history),
            contentDescription = "",
            modifier = Modifier
                .size(100.dp)
        )

        Text(
            text = stringResource(R.string.empty_order_history),
            modifier = Modifier
                .padding(top = MainTheme.dimensions.Spacing16),
            color = MaterialTheme.colors.getPrimary(),
            style = MainTheme.typography.BodyMedium,
        )
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun OrderHistoryListingView(vm: OrderHistoryViewModel) {
    val list = vm.orders
    // Delegating to the view model's State makes this composable recompose whenever the refresh
    // flag changes.
    val isRefreshing by vm.isRefreshing

    // onRefresh only dispatches an action; the spinner stays up until the view model sets
    // isRefreshing back to false.
    val pullToRefreshState = rememberPullRefreshState(
        refreshing = isRefreshing,
        onRefresh = {
            vm.onAction(OrderHistoryUIAction.OnPullToRefresh)
        }
    )

    val pagingState = rememberLazyListState()

    // derivedStateOf turns per-frame layout changes into a single boolean, so readers recompose
    // only when it flips rather than on every scroll offset.
    val isNextPageLoadingIndicatorVisible by remember {
        derivedStateOf {
            val visibleItems = pagingState.layoutInfo.visibleItemsInfo
            if (visibleItems.isEmpty()) {
                false
            } else {
                visibleItems.any { it.key == "next_page_indicator" }
            }
        }
    }

    // Keyed on the boolean, the effect runs only on a change; it requests a page when the footer
    // appears, and does nothing more while the footer stays visible.
    LaunchedEffect(isNextPageLoadingIndicatorVisible) {
        if (isNextPageLoadingIndicatorVisible) {
            vm.onAction(OrderHistoryUIAction.OnLoadNextPage)
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            //pull to refresh
            .pullRefresh(pullToRefreshState)
    ) {
        // isEmpty alone decides between the list and the empty view, independently of how many
        // orders are held.
        if (!vm.isEmpty.value) {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                state = pagingState,
            ) {
                // Rows are added without keys, so Compose identifies them by position; each item
                // holds its row and that row's separator together.
                list.forEachIndexed { index, order ->
                    item {
                        OrderRow(
                            order = order,
                            onRowClick = {
                                vm.onAction(OrderHistoryUIAction.OnClickRow(it))
                            },
                            onTrackShipmentClick = {
                                vm.onAction(OrderHistoryUIAction.OnClickRowTracking(it))
                            },
                            onDownloadInvoiceClick = {
                                vm.onAction(OrderHistoryUIAction.OnDownloadInvoice(it))
                            }
                        )
                        // With three orders, separators follow indices 0 and 1, and none follows
                        // the last row.
                        if (index != list.lastIndex) {
                            GeneralSeparator()
                        }
                    }
                }

                // Footer: only show ONE loading row at the end
                if (vm.hasNextPage.value && list.isNotEmpty()) {
                    // This key is what the derivedStateOf check looks for, so the footer appearing
                    // on screen is what triggers OnLoadNextPage.
                    item(key = "next_page_indicator") {
                        OrderHistoryLoadMoreRow()
                    }
                }
            }
        } else {
            OrderEmptyView(
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // Declared after the content, the indicator draws on top of the list or the empty view.
        PullRefreshIndicator(
            refreshing = isRefreshing,
            state = pullToRefreshState,
            modifier = Modifier
                .align(Alignment.TopCenter)
        )
    }
}

@Composable
fun OrderHistoryMainView(vm: OrderHistoryViewModel) {
    // MainTheme supplies the dimensions and typography that the child views read through
    // MainTheme.
    MainTheme {
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The enquiry form is shown while showOrderList is false; the listing appears only once
            // it turns true.
            if (!vm.showOrderList.value) {
                // OrderEnquiryView receives the same view model, so changes it makes to
                // showOrderList switch this screen to the listing.
                OrderEnquiryView(vm)
            } else {
                OrderHistoryListingView(vm)
            }

            //progress
            val loading by vm.isLoading.observeAsState()
            // observeAsState gives a nullable value that is null until the LiveData emits, so only
            // an explicit true shows the spinner.
            if (loading == true) {
                GeneralProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }

            // An empty message means no dialog; both confirm and dismiss clear the message, which
            // removes the dialog on the next recomposition.
            if (vm.alertMessage.value.isNotEmpty()) {
                GeneralAlertDialog(
                    message = vm.alertMessage.value,
                    confirmBtnText = stringResource(R.string.ok),
                    dismissBtnText = "",
                    onDismissRequest = {
                        vm.alertMessage.value = ""
                    },
                    onConfirmation = {
                        vm.alertMessage.value = ""
                    },
                )
            }
        }
    }
}
