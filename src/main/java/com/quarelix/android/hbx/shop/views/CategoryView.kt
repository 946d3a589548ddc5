/*
 * Shows a flat list of category-tree items as a lazy vertical list, where each row appears or
 * disappears with an animation based on the current browse selections. Depth-1 rows are always
 * visible. Deeper rows show only when a browse state selects them at their own depth or selects
 * their parent code, or when showAllItems is set. The list starts at the scroll position passed in
 * and returns its final position through onCategoryListDispose, so the caller can store that value
 * and pass it back later.
 */
package com.quarelix.android.hbx.shop.views

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import com.quarelix.android.hbx.revamp.link.linkKey
import com.quarelix.android.hbx.shop.models.CategoryTreeItem
import com.quarelix.android.hbx.shop.models.ScrollState
import com.quarelix.android.hbx.shop.models.ShopCategoryBrowseState
import com.tallatia.hbstore.compose.theme.MainTheme
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import kotlinx.coroutines.launch
import timber.log.Timber

@Composable
fun CategoryView(
    list: List<CategoryTreeItem>,
    rootLevelLabel: String,
    isNavShown: Boolean,
    showAllItems: Boolean = false,
    shopCategoryBrowseStates: List<ShopCategoryBrowseState>,
    categoryProducts: Map<String, List<Product>>?,
    onProductClick: (Product) -> Unit,
    onCategoryClick: (CategoryTreeItem, String) -> Unit,
    onTabletTopLevelClick: (CategoryTreeItem) -> Unit,
    onExpandableItemClick: (CategoryTreeItem) -> Unit,
    onCategoryListDispose: (categoryListScrollState: ScrollState) -> Unit,
    shouldHideDivider: Boolean,
    categoryListScrollState: ScrollState = ScrollState(0, 0)
) {
    val ctx = LocalContext.current
    // The initial index and offset are read only when this state is first created, so later
    // changes to categoryListScrollState do not move a list that is already remembered.
    val listState = rememberLazyListState(
        initialFirstVisibleItemIndex = categoryListScrollState.firstVisibleItemIndex,
        initialFirstVisibleItemScrollOffset = categoryListScrollState.firstVisibleItemScrollOffset
    )
    // Keyed on Unit, so it runs once each time the view enters composition. onDispose reads
    // listState only at disposal, so it reports where the user left the list, for example index 4
    // with a 120-pixel offset.
    DisposableEffect(Unit) {
        Timber.tag("Pager").d("Compose")
        return@DisposableEffect onDispose {
            Timber.tag("Pager").d("Dispose")
            onCategoryListDispose(ScrollState(firstVisibleItemIndex = listState.firstVisibleItemIndex, firstVisibleItemScrollOffset = listState.firstVisibleItemScrollOffset))
        }
    }
    val modifier = Modifier
        .testTag("category_list")
        .fillMaxWidth()
        .fillMaxHeight()
        .onSizeChanged {
            Timber.tag("Pager").d("onSizeChanged")
        }
    LazyColumn(
        modifier = modifier,
        state = listState,
        contentPadding = PaddingValues(vertical = MainTheme.current.listBottomPadding)
    ) {
        // Each entry becomes exactly one lazy item. Hidden entries keep their slot and are
        // collapsed by AnimatedVisibility rather than being left out.
        list.forEach { currentItem ->
            // sub categories whose start time has already passed
            val filterChildren = currentItem.subCategories?.filter {
                // Times are compared in seconds since the epoch. A null startTime counts as 0 and
                // always passes, while a child starting in the current second is excluded because
                // the comparison is strict.
                val currentTime = System.currentTimeMillis() / 1000
                (it.startTime ?: 0L) < currentTime
            }
            item {
                var haveChildrenItem by remember {
                    mutableStateOf(false)
                }

                rememberCoroutineScope().launch {
                    haveChildrenItem = !(filterChildren.isNullOrEmpty())
                }

                // Rows at depth 1 ignore the browse states and stay visible.
                val rootLevel = currentItem.depth == 1
                // Suppose a browse state selects code "A" at depth 2. Item "A" at depth 2 shows,
                // an item "A" at depth 3 does not, and every item whose parentCode is "A" shows at
                // any depth.
                val itemShow =
                    shopCategoryBrowseStates.any {
                        (it.selectedCategoryItemCode == currentItem.code && it.selectedCategoryItemLevel == currentItem.depth)
                            .or(it.selectedCategoryItemCode == currentItem.parentCode)
                    }.or(
                        showAllItems
                    )

                // This test is stricter than itemShow: a row that matches only through its parent
                // code is visible but not selected.
                val selected = shopCategoryBrowseStates.any {
                    it.selectedCategoryItemCode == currentItem.code && it.selectedCategoryItemLevel == currentItem.depth
                }

                Timber.tag("cat").d("item:${currentItem.code} isRootLevel:${rootLevel} || itemShouldBeVisible:$itemShow")

                // Both helpers return the same fixed height, used as the starting height when a
                // row expands and as the target height when it shrinks.
                fun enterOffset(width: Int): Int {
                    return -50
                }

                fun exitOffset(width: Int): Int {
                    return -50
                }
                // fade in, expand vertically
                val slideHorizontallyTransition = expandVertically(
                    initialHeight = {
                        enterOffset(1)
                    }
                ) + fadeIn(
                    initialAlpha = 0.3f,
                )

                // fade out, shrink vertically
                val slideHorizontallyExitTransition = shrinkVertically(
                    targetHeight = {
                        exitOffset(1)
                    }
                ) + fadeOut(
                    targetAlpha = 0.3f,
                )

                // Handle categorised list hide & unhide
                AnimatedVisibility(
                    visible = rootLevel || itemShow,
                    enter = slideHorizontallyTransition,
                    exit = slideHorizontallyExitTransition
                ) {
                    // Products are looked up by the key built from the item's links. A null map or
                    // a missing key gives null, and a hit is copied into a new mutable list.
                    val selectedCategoryProduct =
                        categoryProducts?.get(linkKey(currentItem._links))?.toMutableList()
                    // Every click callback is forwarded unchanged to the matching CategoryView
                    // parameter. CategoryItem also gets the full browse-state list, so it can make
                    // its own selection checks.
                    CategoryItem(
                        item = currentItem,
                        rootLevelLabel = rootLevelLabel,
                        isNavShown = isNavShown,
                        isSelected = selected,
                        products = selectedCategoryProduct,
                        treeLevelDepth = currentItem.depth,
                        onClick = { item, label -> onCategoryClick(item, label) },
                        onSmartBannerClick = { onProductClick(it) },
                        onTabletTopClick = { onTabletTopLevelClick(it) },
                        onExpandClick = { item -> onExpandableItemClick(item) },
                        shopCategoryBrowseStates = shopCategoryBrowseStates,
                        shouldHideDivider = shouldHideDivider
                    )
                }
            }
        }
    }
}
