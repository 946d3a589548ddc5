/*
 * Shows the shop's category browser by placing CategoryView in a row that fills the available
 * space, turning category taps and expand taps into ShopAction values for the single action
 * callback; scroll offsets pass straight through to the caller.
 */
package com.quarelix.android.hbx.shop.views

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.quarelix.android.hbx.shop.models.CategoryTreeItem
import com.quarelix.android.hbx.shop.models.ScrollState
import com.quarelix.android.hbx.shop.models.ShopAction
import com.quarelix.android.hbx.shop.models.ShopCategoryBrowseState

@Composable
fun SubCategoryView(
    list: List<CategoryTreeItem>,
    rootLevelLabel: String,
    isRootLevel: Boolean,
    shopCategoryBrowseStates: List<ShopCategoryBrowseState>,
    action: (ShopAction) -> Unit,
    isExpanded: Boolean,
    onScrollOffsetUpdate: (scrollState: ScrollState) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
    ) {
        // Always passes shouldRoot = true; the unnamed null fills CategoryView's sixth parameter
        // by position, and the hiddenActionBar and onDeselectCategory callbacks do nothing, so
        // only selection and expansion reach action.
        CategoryView(
            categories = list,
            rootLevelLabel = rootLevelLabel,
            isRootLevel = isRootLevel,
            shouldRoot = true,
            shopCategoryBrowseStates = shopCategoryBrowseStates,
            null,
            hiddenActionBar = {

            },
            onCategorySelected = { category, title ->
                action(ShopAction.onCategoryClick(category, title))
            },
            onDeselectCategory = {

            },
            onExpandItem = {
                action(ShopAction.onExpandableItemClick(it))
            },
            onScrollOffsetUpdate = onScrollOffsetUpdate,
            isExpanded = isExpanded
        )
    }
}
