/*
 * Composes the collapsing toolbar through scafoldingToolbar, giving it the listing state, title
 * values and a back handler that sends ProductsListingAction.onBackPressed to the action callback.
 */
package com.quarelix.android.hbx.productList.views

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.brand.toolbar.scafoldingToolbar
import com.quarelix.android.hbx.productList.models.ProductListingState
import com.quarelix.android.hbx.productList.models.ProductsListingAction
import me.onebone.toolbar.CollapsingToolbarScaffoldState
import me.onebone.toolbar.CollapsingToolbarScope
import java.util.Locale

internal class ToolbarContentRenderer(
    private val state: ProductListingState,
    private val scaffoldState: CollapsingToolbarScaffoldState,
    private val toolbarTitle: String?,
    private val onAction: (ProductsListingAction) -> Unit
) {

    private fun dispatchBackPressed(
        onAction: (ProductsListingAction) -> Unit
    ) {
        onAction.invoke(ProductsListingAction.onBackPressed)
    }

    @Composable
    fun renderToolbar(
        scope: CollapsingToolbarScope
    ) {
        // Nothing is drawn in the toolbar scope unless state.hasError is true.
        if (state.hasError) {
            // A null metadata or title gives an empty meta title; otherwise the title is
            // upper-cased with Locale.ROOT, so the result does not depend on the device locale.
            // The pageSize value is converted to pixels with the current density.
            scafoldingToolbar(
                scope = scope,
                scaffoldState = scaffoldState,
                uiState = state,
                metaTitle = state.metadata?.title?.uppercase(Locale.ROOT) ?: "",
                toolbarTitle = toolbarTitle,
                densityPxFactor = LocalDensity.current.run { state.pageSize.toPx() },
                dimens = 250.dp,
                didPressBack = { dispatchBackPressed(onAction) }
            )
        }
    }
}
