/*
 * Renders the wishlist screen from a WishesDisplayState and reports user gestures back as
 * WishesAction values through onAction. Wishes show one per row on compact widths and as a grid of
 * three or four cards per row on medium and expanded widths. The list sits inside a
 * pull-to-refresh wrapper, and a keyed load-more item at its end asks for the next page when it
 * scrolls into view. Progress, the edit-mode action bar, the settings dialog, the sorting and
 * variant sheets and the added-to-bag banner are stacked over the list in one box. Some of these
 * overlays are closed by writing to the state directly rather than by sending an action.
 */
package com.tallatia.hbstore.pages.wishlist.view.wishes

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.view.ListingLoadMoreProgressIndicator
import com.tallatia.hbstore.pages.productFilters.view.SortingBottomSheet
import com.tallatia.hbstore.pages.productList.view.AddedToBagLayout
import com.tallatia.hbstore.pages.productList.view.productDetails.ProductDetailsVariantBottomSheet
import com.tallatia.hbstore.pages.wishlist.model.WishesAction
import com.tallatia.hbstore.pages.wishlist.model.WishesDisplayState
import com.tallatia.hbstore.pages.wishlist.view.WishesSettingDialog
import com.zensatix.store.R

import kotlinx.coroutines.flow.filter

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun WishesMainScreen(
    state: WishesDisplayState,
    windowSizeClass: WindowSizeClass,
    onAction: (WishesAction) -> Unit
) {
    val itemSpacing = MainTheme.dimensions.Spacing16
    val padding = MainTheme.dimensions.Spacing16
    // Read once per recomposition, so the grid chunking, the list items and the dialog's
    // isEditable flag all see the same snapshot of wishes.
    val wishes = state.wishes.value
    val listingState = rememberLazyListState()

    // The spinner is driven by state.isSyncing rather than by local state, so it keeps showing
    // until the state holder clears the flag after OnRefresh.
    val pullRefreshState = rememberPullRefreshState(
        refreshing = state.isSyncing,
        onRefresh = { onAction(WishesAction.OnRefresh) }
    )

    // True once the trailing "bottomSpacing" item has been laid out
    val isBottomSpacingVisible by remember {
        // Only the load-more item carries bottomSpacingKey, so this stays false whenever
        // hasMorePages is false. Because it is derived, readers are only invalidated when the
        // boolean flips, not on every scroll frame.
        derivedStateOf {
            listingState.layoutInfo.visibleItemsInfo.any { it.key == bottomSpacingKey }
        }
    }

    // Keyed on Unit, so one collector lives for the whole time this composable is on screen.
    // snapshotFlow only emits when the value changes, and the filter keeps only true, so
    // OnListingBottomReach fires once each time the loader becomes visible. It does not fire again
    // while the loader stays in view.
    LaunchedEffect(Unit) {
        snapshotFlow { isBottomSpacingVisible }
            .filter { it }
            .collect {
                onAction(WishesAction.OnListingBottomReach)
            }
    }

    // Medium gives 3 columns, Expanded gives 4, and every other width class, Compact included,
    // gives 1. The value is recomputed when windowSizeClass changes.
    val columns = remember(windowSizeClass) {
        derivedStateOf {
            when (windowSizeClass.widthSizeClass) {
                WindowWidthSizeClass.Medium -> 3
                WindowWidthSizeClass.Expanded -> 4
                else -> 1
            }
        }
    }

    // Chooses between the grid branch and the single-column branch below, and also adds a leading
    // spacer item in the grid case.
    val isNotCompact = remember(windowSizeClass) {
        derivedStateOf {
            windowSizeClass.widthSizeClass != WindowWidthSizeClass.Compact
        }
    }

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize()
    ) {
        // There is one gap between each pair of adjacent cards, so N columns have N - 1 gaps.
        val sizeSpacingWidth = itemSpacing * (columns.value - 1)

        // Each card's width is the width left after outer padding and gaps, split evenly. For
        // example, with 800dp of width, 4 columns and 16dp for both spacing and padding, the gaps
        // take 48dp and each card gets (800 - 32 - 48) / 4 = 180dp.
        val singleWidth = (maxWidth - (padding * 2) - sizeSpacingWidth) / columns.value

        // Groups wishes into rows for the grid. For example, 10 wishes with 4 columns give rows of
        // 4, 4 and 2, so the last row can be shorter. This is only used in the non-compact branch.
        val wishListRows = wishes.chunked(columns.value)

        // The empty state replaces the whole list, so pull-to-refresh and the load-more trigger
        // are not present while it shows.
        if (state.isEmptyState.value) {
            Column(
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(padding),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_wishlist_empty),
                    contentDescription = "",
                    modifier = Modifier.size(64.dp)
                )
                Text(
                    text = stringResource(id = R.string.add_product_to_wishlist),
                    modifier = Modifier.padding(top = 30.dp),
                    style = MainTheme.typography.BodyMedium,
                    color = getPrimary(MaterialTheme.colors)
                )
            }
        } else {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pullRefresh(pullRefreshState)
            ) {
                LazyColumn(
                    state = listingState
                ) {
                    // The sort header is only offered for a remote list. Tapping the label raises
                    // OnCurrentSortingClicked, and the sheet itself is shown later, once the state
                    // sets isSortingSheetShown.
                    if (state.isRemoteList) {
                        item {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(top = padding, end = padding),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // indication = null removes the ripple, and the remembered
                                // interaction source keeps the same instance across
                                // recompositions.
                                Text(
                                    state.activeSortName,
                                    color = getPrimary(MaterialTheme.colors),
                                    modifier = Modifier
                                        .wrapContentWidth()
                                        .wrapContentHeight()
                                        .padding(end = MainTheme.dimensions.Spacing8)
                                        .clickable(
                                            interactionSource = remember { MutableInteractionSource() },
                                            indication = null
                                        ) {
                                            onAction(WishesAction.OnCurrentSortingClicked)
                                        },
                                    style = MainTheme.typography.BodySmall,
                                )
                                Image(
                                    painter = painterResource(id = R.drawable.ic_arrow_down_filled_triangle),
                                    contentDescription = ""
                                )
                            }
                        }
                    }

                    if (isNotCompact.value) {
                        item {
                            Spacer(modifier = Modifier.fillMaxWidth())
                        }
                    }

                    if (isNotCompact.value) {
                        // The row key combines the row index, the first and last productId and the
                        // row size. When wishes shift between rows, the key changes and the row is
                        // treated as a new item. A wish without a product contributes 0L.
                        itemsIndexed(
                            wishListRows,
                            key = { index, it -> "tablet_row_${index}_${it.firstOrNull()?.product?.productId ?: 0L}_${it.lastOrNull()?.product?.productId ?: 0L}_${it.size}" },
                            contentType = { _, _ -> null }
                        ) { index, wishRow ->
                            Row(
                                modifier = Modifier
                                    .padding(
                                        start = padding,
                                        end = padding,
                                        bottom = MainTheme.dimensions.Spacing8
                                    )
                                    .fillMaxWidth()
                                    .height(IntrinsicSize.Max),
                                horizontalArrangement = Arrangement.spacedBy(itemSpacing)
                            ) {
                                wishRow.forEachIndexed { itemIndex, it ->
                                    key("tablet_item_${index}_${itemIndex}_${it.product?.productId ?: 0L}") {
                                        val productId = it.product?.productId ?: 0L
                                        // isExpanded is fixed to true in the grid. Selection is a
                                        // plain productId comparison, and a missing product
                                        // compares as 0L.
                                        WishesExpandedRow(
                                            width = singleWidth,
                                            isExpanded = true,
                                            isEditMode = state.isRemoving,
                                            isSelected = state.selectedProductId == productId,
                                            displayObject = it,
                                            onAction = onAction
                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // In the single-column list, wishes are keyed by productId alone.
                        // LazyColumn requires unique keys, so each wish here needs a distinct
                        // productId.
                        itemsIndexed(
                            wishes,
                            key = { _, it -> "compact_item_${it.product?.productId ?: 0L}" },
                            contentType = { _, _ -> null }
                        ) { _, it ->
                            WishesCompactRow(
                                showVariants = true,
                                isEditMode = state.isRemoving,
                                isSelected = state.selectedProductId == (it.product?.productId
                                    ?: 0L),
                                displayObject = it,
                                onAction = onAction
                            )
                        }
                    }

                    // This keyed item is the one isBottomSpacingVisible looks for, so paging only
                    // triggers while more pages exist. Otherwise an unkeyed zero-height spacer
                    // ends the list, and the trigger cannot fire.
                    if (state.hasMorePages) {
                        item(key = bottomSpacingKey) {
                            ListingLoadMoreProgressIndicator()
                        }
                    } else {
                        item {
                            Spacer(modifier = Modifier.height(0.dp))
                        }
                    }
                }

                // Placed after the LazyColumn in the same Box, so it draws over the list at the
                // top centre.
                PullRefreshIndicator(
                    refreshing = state.isSyncing,
                    state = pullRefreshState,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            }
        }

        // These overlays are drawn after the list inside the same box, so they appear on top of
        // it. isBusy is set while a request is running.
        if (state.isBusy) {
            // Centred in the outer BoxWithConstraints, so it also shows over the empty state.
            GeneralProgressIndicator(
                modifier = Modifier.align(Alignment.Center)
            )
        }

        // An action bar pinned to the bottom. Move is tinted once a wish is picked, while Delete
        // always uses the error colour.
        if (state.isRemoving) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .background(getBackground(MaterialTheme.colors))
                    .padding(padding),
                horizontalArrangement = Arrangement.SpaceEvenly
            ) {
                Text(
                    text = stringResource(id = R.string.move),
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            onAction(WishesAction.OnMoveButtonClicked)
                        },
                    color = if (state.selectedProductId != 0L) {
                        getPrimary(colors = MaterialTheme.colors)
                    } else {
                        getSecondary(colors = MaterialTheme.colors)
                    },
                    style = MainTheme.typography.BodyMedium
                )
                Text(
                    text = stringResource(id = R.string.delete),
                    modifier = Modifier
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // Constructed with its default arguments. Which wishes are deleted is
                            // left to the handler of the action.
                            onAction(WishesAction.OnDeleteWishesClicked())
                        },
                    color = getError(colors = MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium
                )
            }
        }

        // The more-options dialog (isMoreOptionsShown) is told the list is not editable when there are
        // no wishes, and only a logged-in user's list (isRemoteList) can be shared or removed.
        // Sold-out visibility is passed as the inverse of isSoldOutVisible.
        if (state.isMoreOptionsShown) {
            // onDismiss clears isMoreOptionsShown on the state itself. The other callbacks each
            // map one-to-one to a WishesAction and leave the flag alone.
            WishesSettingDialog(
                isEditable = wishes.isNotEmpty(),
                isListOwner = state.isRemoteList,
                showSoldOut = !state.isSoldOutVisible,
                onDismiss = {
                    state.isMoreOptionsShown = false
                },
                onShareWishes = {
                    onAction(WishesAction.ShareWishes)
                },
                onEdit = {
                    onAction(WishesAction.OnUpdateEditFlag)
                },
                onRemoveSoldOut = {
                    onAction(WishesAction.OnRemoveSoldOutClicked)
                },
                onUpdateSoldOutFlag = {
                    onAction(WishesAction.OnUpdateDisplaySoldOutFlag)
                },
                onRemoveList = {
                    onAction(WishesAction.OnDeleteWishlist)
                }
            )
        }

        // Picking an option sends OnSortingClicked with the chosen entry and then hides the sheet.
        // Dismissing hides it without sending anything.
        if (state.isSortingSheetShown) {
            SortingBottomSheet(
                list = state.linkContainers,
                onDismiss = {
                    state.isSortingSheetShown = false
                },
                onOptionSelected = {
                    onAction(WishesAction.OnSortingClicked(it))
                    state.isSortingSheetShown = false
                }
            )
        }

        // The variant sheet is open exactly while selectedWish is non-null. Both dismissing and
        // picking a variant set it back to null, and picking first sends OnProductVariantUpdated
        // with the wish and the chosen variant. Without a product the list is empty, and without a
        // selected variant the selectedId falls back to 0L.
        state.selectedWish?.also { displayObject ->
            ProductDetailsVariantBottomSheet(
                list = displayObject.product?.variants ?: emptyList(),
                selectedId = displayObject.selectedVariant?.size?.id ?: 0L,
                onDismiss = {
                    state.selectedWish = null
                },
                bestFitId = 0L,
                onVariantSelected = {
                    onAction(WishesAction.OnProductVariantUpdated(
                        displayObject,
                        it
                    ))
                    state.selectedWish = null
                }
            )
        }

        // The banner is pinned to the top of the screen over the list. Tapping it raises
        // NavigateToBagPage. It stays shown for as long as addedToBagObject is non-null in the
        // state.
        state.addedToBagObject?.also { addToBagObject ->
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.TopCenter)
            ) {
                AddedToBagLayout(
                    item = addToBagObject,
                    onItemClick = {
                        onAction(WishesAction.NavigateToBagPage)
                    }
                )
            }
        }
    }
}

/**
 * The same key is used both when declaring the load-more item and in the visibility check. The two
 * must match, or OnListingBottomReach never fires.
 */
private const val bottomSpacingKey = "bottomSpacing"
