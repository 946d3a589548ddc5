/*
 * Draws the product listing's filter controls as a row of cards and turns their taps into view
 * model actions. The object is built with a view model, a listing state and a context, and calling
 * it as a composable renders the row for that state. The filter card is always shown, and a
 * second, outlined clear-all card joins it only while the state holds active filters. Taps are
 * sent to emitAction on the view model and do not change the state held here, so a new state shows
 * up only when a new instance is built with it.
 */
package com.tallatia.hbstore.pages.productList.view

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBoarderInput
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.pages.productList.models.ProductListingState
import com.tallatia.hbstore.pages.productList.models.ProductsListingAction
import com.tallatia.hbstore.pages.productList.viewModel.ProductsListingViewModel
import com.zensatix.store.R

class FilterButtonsContent(
    private val viewModel: ProductsListingViewModel,
    private val state: ProductListingState,
    private val context: Context,
) {
    @Composable
    private fun renderFilterButtons(animatedVisibility: AnimatedVisibilityScope) {
        val colors = MaterialTheme.colors
        Row {
            //Filter Button
            Card(
                Modifier
                    .wrapContentSize()
                    .height(37.dp)

                    .clickable(
                        remember {
                            // Remembered so the same interaction source is kept across
                            // recompositions; the null indication passed next means the card shows
                            // no ripple when tapped.
                            MutableInteractionSource()
                        },
                        null
                    ) { dispatchFilterClick(viewModel) },
                shape = RoundedCornerShape(
                    5.dp
                ),
                backgroundColor = getPrimary(colors),
                elevation = 0.dp
            ) {
                // The label is built from the same state and context this object was given, so it
                // reflects that state and no other.
                FilterLabel(
                    state, context
                ).renderFilterLabel()
            }
            // With an empty activeFilters there is nothing to clear, so the clear-all card is left
            // out and the row holds only the filter card.
            if (state.activeFilters.isNotEmpty()) {
                // The Spacing16 start padding comes before clickable in the chain, so the gap in
                // front of this card does not respond to taps.
                Card(
                    Modifier
                        .padding(start = MainTheme.dimensions.Spacing16)
                        .wrapContentSize()
                        .height(37.dp)
                        .clickable(
                            remember {
                                MutableInteractionSource()
                            },
                            null
                        ) { dispatchRemoveAllFilter(viewModel) },
                    shape = RoundedCornerShape(
                        5.dp
                    ),
                    border = BorderStroke(1.dp, getBoarderInput(colors)),
                    backgroundColor = getBackground(colors),
                    elevation = 0.dp
                ) {
                    ClearAll()
                }
            }
        }
    }

    private fun dispatchFilterClick(viewModel: ProductsListingViewModel) {
        // Sends the filter tap as an action with both flags false; the result of the tap depends
        // on how the view model handles that action.
        viewModel.emitAction(ProductsListingAction.onFilterClick(false, false))
    }

    private fun dispatchRemoveAllFilter(viewModel: ProductsListingViewModel) {
        // Filters are cleared only through the view model's action; this object's state is left
        // unchanged.
        viewModel.emitAction(ProductsListingAction.removeAllFilter)
    }

    /**
     * The invoke operator lets callers render the row by calling the instance like a composable
     * function, for example filterButtons(scope).
     */
    @Composable
    operator fun invoke(
        animatedVisibility: AnimatedVisibilityScope
    ) {
        renderFilterButtons(animatedVisibility)
    }
}

/**
 * Label of the clear-all card beside the filter button.
 */
@Composable
private fun ClearAll() {
    Text(
        text = stringResource(R.string.clear_all),
        modifier = Modifier.padding(
            vertical = MainTheme.dimensions.Spacing8,
            horizontal = MainTheme.dimensions.Spacing16
        ),
        color = MaterialTheme.colors.getPrimary(),
        textAlign = TextAlign.Center,
        style = MainTheme.typography.SubHeadMedium
    )
}
