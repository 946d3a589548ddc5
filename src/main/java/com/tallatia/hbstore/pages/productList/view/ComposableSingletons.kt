/*
 * Holds ready-made composable lambdas for the product listing: each val in ProductsListingViewKt
 * calls a render function in a nested object, which builds the UI from MainTheme dimensions and
 * typography and the MaterialTheme primary colour. Because the lambdas are vals of an object, they
 * are created once and every caller gets the same instance. The two grid-item lambdas have a
 * LazyGridItemScope receiver so they fit a lazy grid item's content, though neither uses that
 * scope.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.ListingLoadMoreProgressIndicator
import com.zensatix.store.R

// Shared composable lambdas used by the product listing view
object ComposableSingletons {

    object ProductsListingViewKt {
        /**
         * Has no receiver, so it can fill any composable slot, not only a grid item.
         */
        val clearAllLambda: @Composable () -> Unit = {
            ClearAllLabel.renderClearAllLabel()
        }

        object ClearAllLabel {
            @Composable
            fun renderClearAllLabel() {

                // Wrapping width and height sizes the label to its text, and the padding
                // (Spacing16 horizontally, Spacing12 vertically) enlarges the area around it.
                val modifier = Modifier
                    .wrapContentWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = MainTheme.dimensions.Spacing16,
                        vertical = MainTheme.dimensions.Spacing12
                    )

                Text(
                    text = stringResource(R.string.clear_all),
                    modifier = modifier,
                    color = MaterialTheme.colors.getPrimary(),
                    style = MainTheme.typography.SubHeadMedium
                )
            }
        }

        val spacerItemLambda: @Composable LazyGridItemScope.() -> Unit = {
            SpacerItem.renderSpacerItem()
        }

        object SpacerItem {
            @Composable
            fun renderSpacerItem() {
                // Only the height is set, so this item adds vertical space and draws nothing.
                Spacer(modifier = Modifier.height(MainTheme.dimensions.Spacing16))
            }
        }

        val progressItemLambda: @Composable LazyGridItemScope.() -> Unit = {
            ProgressItem.renderProgressItem()
        }

        object ProgressItem {
            @Composable
            fun renderProgressItem() {
                // With one child, SpaceBetween has no gap to share, so the indicator sits at the
                // row's start and is centred vertically.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    ListingLoadMoreProgressIndicator()
                }
            }
        }
    }

}
