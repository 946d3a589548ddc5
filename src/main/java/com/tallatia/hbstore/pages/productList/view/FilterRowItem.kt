/*
 * Renders the horizontally scrolling strip of active filter chips in the product grid. Each entry
 * of state.activeFilters becomes a FilterBox followed by a 10dp spacer. Removing a chip is
 * reported upward by wrapping its LinkContainer in an onRemoveFilter action and passing it to
 * onAction, so this item never changes the filter list itself.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.tallatia.hbstore.compose.helper.ignoreHorizontalParentPadding
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.tallatia.hbstore.pages.productList.models.ProductsListingAction

class FilterRowItem(
    private val state: ProductListingState,
    private val onAction: (ProductsListingAction) -> Unit,
) : LazyGridItemContent {
    /**
     * Built once per instance, so every FilterBox receives the same callback object rather than a
     * new lambda on each recomposition.
     */
    private val removeFilter = { it: LinkContainer ->
        onAction(ProductsListingAction.onRemoveFilter(it))
    }

    @Composable
    override operator fun invoke(scope: LazyGridItemScope) {
        renderFilterRow()
    }

    @Composable
    private fun renderFilterRow() {
        // Modifier order matters here: the top padding is applied before the scroll. The
        // horizontal padding comes after horizontalScroll, so it sits inside the scrolling
        // content; the first and last chips start inset by 16 but can scroll to the strip's edges.
        Row(
            modifier = Modifier
                .padding(top = MainTheme.dimensions.Spacing16)
                .ignoreHorizontalParentPadding()
                .fillMaxWidth()
                .wrapContentHeight()
                .horizontalScroll(state = rememberScrollState())
                .padding(horizontal = MainTheme.dimensions.Spacing16),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With no active filters the row is empty but still takes its top padding. Every chip,
            // the last included, is followed by a 10dp spacer.
            state.activeFilters.forEach {
                FilterBox(
                    filter = it,
                    onRemoveClick = removeFilter,
                )
                Spacer(modifier = Modifier.width(10.dp))
            }
        }
    }
}
