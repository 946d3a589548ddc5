/*
 * Wraps one product-grid cell as an object; the grid calls its composable invoke with that item's
 * scope.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable

/**
 * Content of one cell of the product grid, drawn in the grid item's scope.
 */
interface LazyGridItemContent {
    @Composable
    operator fun invoke(scope: LazyGridItemScope)
}
