/*
 * Suspending task that runs the toolbar state's l() call when the listing has an error, and turns
 * on selection mode otherwise; either way it then sets newArrivals to true.
 */
package com.quarelix.android.hbx.productList.views

import com.quarelix.android.hbx.productList.models.ProductListingState
import me.onebone.toolbar.CollapsingToolbarScaffoldState

internal class ExpandToolbarTask(
    private val uiState: ProductListingState,
    private val scaffoldState: CollapsingToolbarScaffoldState
) {
    suspend fun run() {
        if (uiState.hasError) {
            // Animates the toolbar with the library's default duration
            scaffoldState.toolbarState.l()
        } else {
            uiState.selectionMode = true
        }
        // This is set only after the branch finishes, so on the error path it waits for the
        // suspending l() call to return.
        uiState.newArrivals = true
    }
}
