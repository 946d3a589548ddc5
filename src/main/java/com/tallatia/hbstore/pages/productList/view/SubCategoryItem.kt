/*
 * Renders the sub-category selector row in the product grid from the categories and selected index
 * in the listing state. Picking an entry sends its index to onAction as an
 * onSubCategoryIndexChange action.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.tallatia.hbstore.pages.productList.models.ProductsListingAction

class SubCategoryItem(
    private val state: ProductListingState,
    private val onAction: (ProductsListingAction) -> Unit,
) : LazyGridItemContent {
    /**
     * The index from SubCategoryRow is passed on unchanged; this item never updates the selection
     * itself.
     */
    private val subCategoryChange = { it: Int ->
        onAction(ProductsListingAction.onSubCategoryIndexChange(it))
    }

    @Composable
    override operator fun invoke(scope: LazyGridItemScope) {
        renderSubCategories()
    }

    @Composable
    private fun renderSubCategories() {
        // The selected entry comes from selectedCategoryIndex.value, so the row only changes when the state
        // supplies a new index.
        SubCategoryRow(
            list = state.categories,
            selectedIndex = state.selectedCategoryIndex.value,
            onSelected = subCategoryChange,
        )
    }
}
