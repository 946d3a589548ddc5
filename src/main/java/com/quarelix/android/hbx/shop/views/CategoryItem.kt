/*
 * Draws one row of a shop category tree and, for tablet top-level entries, a horizontal product
 * strip beneath it. The row counts only subcategories that have already started, and from that
 * decides whether a tap expands the branch, opens a tablet top-level view, or navigates with a
 * slash-joined path label. Every tap is handed to the caller through callbacks, so the composable
 * keeps only local UI state. The caller's shouldExpand flag picks the arrow for ordinary rows,
 * while the tablet strip shows a spinner until the caller supplies products.
 */
package com.quarelix.android.hbx.shop.views

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.shop.models.CategoryTreeItem
import com.quarelix.android.hbx.shop.models.ShopCategoryBrowseState
import com.quarelix.android.hbx.utils.isTablet
import com.tallatia.hbstore.compose.helper.productItemWidth
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.primaryTextColor
import com.tallatia.hbstore.compose.theme.color.progressIndicatorColor
import com.tallatia.hbstore.compose.theme.color.specialTextColor
import com.tallatia.hbstore.compose.view.ProductsListingSection
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import kotlinx.coroutines.launch

/**
 * Indentation comes from level together with indentByLevel. When the item is tablet-expanded,
 * passing null or an empty list for products shows the loading spinner instead of a product strip.
 */
@Composable
fun CategoryItem(
    item: CategoryTreeItem,
    upperLevelLabel: String,
    indentByLevel: Boolean,
    shouldExpand: Boolean,
    products: List<Product>?,
    level: Int,
    onItemClick: (item: CategoryTreeItem, fullName: String) -> Unit,
    onProductClick: (Product) -> Unit,
    onTabletTopLevelClick: (item: CategoryTreeItem) -> Unit,
    onClickExpendableItem: (expandable: CategoryTreeItem) -> Unit,
    shopCategoryBrowseStates: List<ShopCategoryBrowseState>,
    isSelected: Boolean
) {

    val context = LocalContext.current
    // Keeps only subcategories whose startTime, in epoch seconds, is earlier than now. A null
    // startTime counts as 0, so such a child always passes. A null subCategories list leaves this
    // null.
    val filterChildren = item.subCategories?.filter { (it.startTime ?: 0L) < System.currentTimeMillis()/1000 }
    // Set from filterChildren below. Both the click routing and the arrow icon read it, so a row
    // with no started children behaves as a leaf.
    var haveChildrenItem by remember { mutableStateOf(false) }
    // -1 means no child is selected; the effect below restores it whenever the row is told not to
    // expand.
    val childrenSelectedIndex = remember { mutableStateOf(-1) }
    // remember has no keys, so this is worked out once on first composition and later changes to
    // level, device or type do not update it. Only level-1 items on a tablet whose type is not
    // "webpage" qualify.
    val isExpanded by remember { mutableStateOf(level == 1 && isTablet(context) && item.type != "webpage") }
    val scope = rememberCoroutineScope()

    // refresh whether the item has any sub categories that already started
    scope.launch {
        // Comparing with true maps a null list to false.
        haveChildrenItem = filterChildren?.isNotEmpty() == true
    }

    // reset the selected child when the item should not expand
    LaunchedEffect(shouldExpand) {
        if (!shouldExpand) {
            childrenSelectedIndex.value = -1
        }
    }

    val themeDimen = MainTheme.dimensions

    // With levelIndent 16dp and level 3, indentByLevel true gives 32dp and false gives 48dp. At
    // level 1 with indentByLevel true, the indent is zero.
    val paddingStart = themeDimen.levelIndent * (if (indentByLevel) level - 1 else level)

    val itemVerticalPadding = themeDimen.itemVerticalPadding

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The end padding equals the icon size. The click passes no indication, so taps show no
        // ripple.
        Row(
            modifier = Modifier
                .padding(
                    start = paddingStart,
                    top = itemVerticalPadding,
                    end = themeDimen
                        .iconSize,
                    bottom = itemVerticalPadding
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // Rows with started children either open the tablet top-level view, when
                    // tablet-expanded, or toggle expansion through the caller. Rows without them
                    // navigate.
                    if (haveChildrenItem) {
                        if (isExpanded) {
                            onTabletTopLevelClick(item)
                        } else {
                            onClickExpendableItem(item)
                        }
                    } else {
                        // For upperLevelLabel "Men" and name "Shoes", the label passed on is
                        // "Men/Shoes".
                        onItemClick(item, "$upperLevelLabel/${item.name}")
                    }
                }
                .testTag(item.code),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            val name = item.name.uppercase()

            // Any displayType starting with "special", such as "special_sale", gets the special
            // text colour. Every other value gets the primary colour.
            val textColor = when (true) {
                item.displayType.startsWith("special") -> {
                    specialTextColor(colors = MaterialTheme.colors)
                }

                else -> {
                    primaryTextColor(colors = MaterialTheme.colors)
                }
            }

            // weight(1f) lets the title take the remaining width, which keeps the arrow at the end
            // of the row.
            Text(
                text = name,
                modifier = Modifier
                    .weight(1f)
                    .testTag(item.code + "_title"),
                color = textColor,
                style = MainTheme.typography.itemTitle
            )


            if (haveChildrenItem) {

                // The down arrow rotated by -90 degrees points sideways, marking an entry that
                // opens a separate view instead of expanding in place.
                if (isExpanded) {
                    Image(
                        painter = painterResource(R.drawable.ic_arrow_down_primary),
                        contentDescription = "",
                        modifier = Modifier
                            .width(themeDimen.iconSize)
                            .height(themeDimen.iconSize)
                            .rotate(-90f)
                    )
                } else {
                    // The arrow points up while the caller has the row expanded and down
                    // otherwise.
                    Image(
                        painter = painterResource(
                            if (shouldExpand) R.drawable.ic_arrow_up_primary else R.drawable.ic_arrow_down_primary
                        ),
                        contentDescription = "",
                        modifier = Modifier
                            .width(themeDimen.iconSize)
                            .height(themeDimen.iconSize)
                    )
                }

            }


        }

        if (isExpanded) {
            if (!products.isNullOrEmpty()) {
                // Item width is derived from the current screen width in dp.
                val width = productItemWidth(LocalConfiguration.current.screenWidthDp.dp)

                ProductsListingSection(
                    title = null,
                    products = products,
                    isFirst = true,
                    isLast = false,
                    width = width,
                    onProductClick = { handleProductClick(onProductClick, it) },
                    onIndexClick = { handleChildIndexClick(it) },
                    modifier = Modifier.testTag(item.code + "_row")
                )
            } else {
                // An empty list is treated the same as one not yet loaded, so the 200dp spinner
                // box stays until products arrive.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(200.dp)
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(themeDimen.progressIndicatorSize)
                            .align(Alignment.Center),
                        color = progressIndicatorColor(colors = MaterialTheme.colors),
                        strokeWidth = themeDimen.progressIndicatorStrokeWidth
                    )
                }
            }
        }

    }
}


private fun handleChildIndexClick(it: Int) {}
/**
 * Passes the tapped product unchanged to the caller's callback.
 */
private fun handleProductClick(onProductClick: (Product) -> Unit, it: Product) {
    onProductClick(it)
}
