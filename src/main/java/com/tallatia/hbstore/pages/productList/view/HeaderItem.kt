/*
 * Renders the product listing header inside a lazy grid item, pulling title, description, CTAs,
 * disclaimers and layout flags from the shared listing state. Title visibility changes and
 * description link clicks become listing actions passed to onAction. Expand and collapse write
 * straight into the state object instead. The header is drawn by invoking the instance with the
 * grid item scope.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.tallatia.hbstore.pages.productList.models.ProductsListingAction
import com.tallatia.hbstore.utils.isLoginUrl
import com.tallatia.hbstore.utils.isRegisterUrl

private class HeaderItem(
    private val state: ProductListingState,
    private val onAction: (ProductsListingAction) -> Unit
) {
    @Composable
    fun renderHeader(itemScope: LazyGridItemScope) {
        val modifier = Modifier.padding(top = MainTheme.dimensions.Spacing24)
        // When metadata is null, title, description, ctas and disclaimers are all passed as null.
        val title = state.metadata?.title
        val description = state.metadata?.description
        val ctas = state.metadata?.ctas
        val disclaimers = state.metadata?.disclaimer
        val columnCount = state.columnCount
        val isHasMore = state.isHasMore

        itemScope.apply {
            ProductListingHeader(
                modifier = modifier,
                title = title,
                description = description,
                ctas = ctas,
                disclaimers = disclaimers,
                columnCount = columnCount,
                isHasMore = isHasMore,
                onTitleVisibilityChange = { updateTitleVisibility(onAction, it) },
                onDescriptionClick = { onDescriptionClick(onAction, it) },
                onExpand = { expandHeader(state) },
                onCollapsed = { collapseHeader(state) }
            )
        }
    }

    /**
     * Sends an action only when the reported visibility differs from state.isTitleVisible. A
     * visible state with false sends false, and a hidden state with true sends true. Matching
     * values send nothing, so repeated reports of the same visibility don't reach onAction.
     */
    private fun updateTitleVisibility(onAction: (ProductsListingAction) -> Unit, b: Boolean) {
        when {
            state.isTitleVisible && b.not() -> onAction(
                ProductsListingAction.onTitleVisibilityChange(
                    false
                )
            )
            state.isTitleVisible.not() && b -> onAction(
                ProductsListingAction.onTitleVisibilityChange(
                    true
                )
            )
        }
    }

    /**
     * Login links are checked before register links, so a URL that matches both opens the login
     * page. Any other URL is forwarded as a description link click.
     */
    private fun onDescriptionClick(onAction: (ProductsListingAction) -> Unit, url: String) {
        when {
            url.isLoginUrl() -> onAction(ProductsListingAction.openLoginPage)
            url.isRegisterUrl() -> onAction(ProductsListingAction.openRegisterPage)
            else -> onAction(ProductsListingAction.onDescriptionLinkClick(url))
        }
    }

    /**
     * Collapsing mutates the shared state directly instead of sending an action, and also sets
     * resultCount to Int.MAX_VALUE.
     */
    private fun collapseHeader(state: ProductListingState) {
        state.isHasMore = false
        state.resultCount = Int.MAX_VALUE
    }

    /**
     * Expanding only sets isHasMore; resultCount is left as it was.
     */
    private fun expandHeader(state: ProductListingState) {
        state.isHasMore = true
    }

    /**
     * Lets callers draw the header as headerItem(scope).
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        renderHeader(scope)
    }
}
