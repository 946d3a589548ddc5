/*
 * Draws the sort control for the product grid: the current sort label followed by a down-arrow
 * icon, in one tappable row. Tapping the row sends OnSortingClick through onAction and does
 * nothing else; applying a sort is left to whoever handles that action. The row is rebuilt from
 * state on each recomposition, and callers draw it by invoking the instance with a grid item
 * scope.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.tallatia.hbstore.pages.productList.models.ProductsListingAction
import com.zensatix.store.R

internal class SortButtonItem(
    private val state: ProductListingState,
    private val onAction: (ProductsListingAction) -> Unit
) {
    @Composable
    fun renderSortButton(itemScope: LazyGridItemScope) {
        // The sort row is drawn only while the condition notes sheet is not open; otherwise this
        // item emits nothing.
        if (state.isConditionNotesOpen.not()) {
            // The interaction source is remembered so the same one survives recompositions while
            // the row is shown. The clickable call below takes it together with an explicit null
            // indication.
            val interactionSource = remember {
                MutableInteractionSource()
            }
            val sortLabelModifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()

            itemScope.apply {
                // The outer box fills the width, and the padded row inside it holds the tap area.
                Box(
                    modifier = sortLabelModifier
                ) {
                    // Padding comes before clickable in the modifier chain, so the Spacing16 start
                    // and top margins are not part of the tap target. The null indication means
                    // taps show no ripple or highlight.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(
                                start = MainTheme.dimensions.Spacing16,
                                top = MainTheme.dimensions.Spacing16
                            )
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null
                            ) { onSortClick(onAction) },
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The label comes from state.sortLabel.value each time this row
                        // recomposes.
                        val sortLabelText = state.sortLabel.value
                        val sortLabelTextColor = MaterialTheme.colors.getPrimary()
                        val sortLabelTextStyle = MainTheme.typography.BodyMedium

                        Text(
                            text = sortLabelText,
                            modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .padding(
                                    end = MainTheme.dimensions.Spacing8
                                ),
                            color = sortLabelTextColor,
                            style = sortLabelTextStyle
                        )
                        // The arrow follows the label, separated by the text's Spacing8 end
                        // padding, and the row's alignment centres the two vertically.
                        Image(
                            painter = painterResource(id = R.drawable.ic_arrow_down_filled_triangle),
                            contentDescription = ""
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends only OnSortingClick; choosing or applying a sort order is left to whatever handles
     * onAction.
     */
    private fun onSortClick(onAction: (ProductsListingAction) -> Unit) {
        onAction(ProductsListingAction.OnSortingClick)
    }

    /**
     * Invoking the instance with a grid item scope renders the sort row.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        renderSortButton(scope)
    }
}
