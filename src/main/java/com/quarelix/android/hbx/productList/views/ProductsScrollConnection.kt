/*
 * Nested-scroll hook that, after each fling, reports whether the toolbar should collapse to the
 * action callback and then animates the toolbar to that end.
 */
package com.quarelix.android.hbx.productList.views

import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.unit.Velocity
import com.quarelix.android.hbx.productList.models.ProductsListingAction
import me.onebone.toolbar.CollapsingToolbarScaffoldState

class ProductsScrollConnection internal constructor(
    private val scaffoldState: CollapsingToolbarScaffoldState,
    private val onAction: (ProductsListingAction) -> Unit,
) : NestedScrollConnection {
    // Snaps the toolbar to fully collapsed or expanded once a fling ends
    override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
        // Progress below one half, for example 0.3, collapses the toolbar, while 0.5 or more
        // expands it; the action is sent before the animation starts.
        if (scaffoldState.toolbarState.progress < .5) {
            onAction(ProductsListingAction.collapse(true))
            scaffoldState.toolbarState.collapse(50)
        } else {
            onAction(ProductsListingAction.collapse(false))
            scaffoldState.toolbarState.expand(50)
        }
        // Consumes none of the remaining fling velocity.
        return Velocity.Zero
    }
}
