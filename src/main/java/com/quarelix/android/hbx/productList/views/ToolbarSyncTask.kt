/*
 * Launches ExpandToolbarTask in the given coroutine scope when the state's isNewArrivals flag is
 * false; run returns at once without waiting for that task.
 */
package com.quarelix.android.hbx.productList.views

import com.quarelix.android.hbx.productList.models.ProductListingState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import me.onebone.toolbar.CollapsingToolbarScaffoldState

internal class ToolbarSyncTask(
    private val uiState: ProductListingState,
    private val scope: CoroutineScope,
    private val scaffoldState: CollapsingToolbarScaffoldState
) {
    fun run() {
        // When isNewArrivals is already true, no coroutine is launched and run does nothing.
        if (!uiState.isNewArrivals) {
            scope.launch {
                ExpandToolbarTask(uiState, scaffoldState).run()
            }
        }
    }
}
