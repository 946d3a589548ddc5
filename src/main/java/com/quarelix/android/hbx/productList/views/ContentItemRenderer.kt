/*
 * Lets a lazy grid item draw the listing header by passing it the listing state and the
 * filter-toggle and query-change callbacks held by the class.
 */
package com.quarelix.android.hbx.productList.views

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.quarelix.android.hbx.productList.models.ProductListingState

internal class ContentItemRenderer(
    private val state: ProductListingState,
    private val onFiltersToggled: (Boolean) -> Unit,
    private val onQueryChanged: (String) -> Unit
) {

    @Composable
    fun renderItem(scope: LazyGridItemScope) {
        // Each call passes the same state and callbacks given at construction, so what the header
        // shows follows the state when it is composed.
        renderHeader(
            state = state,
            onFiltersToggled = onFiltersToggled,
            onQueryChanged = onQueryChanged
        )
    }
}
