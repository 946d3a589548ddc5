/*
 * Builds the scrolling body of a filter sub-screen from `FilterSubScreenViewModel` state. For the
 * keys "condition", "discounts", "category" and "color" it draws one `FilterOptionRow` per visible
 * link. Each row's taps go back to the view model as either a selection toggle or a drill-down
 * into children. Under the rows, only for "condition" and only when `conditionNotice` is
 * non-empty, it shows a tappable label-and-icon row. The view holds no filter state of its own,
 * only its scroll position and the notice row's interaction source.
 */
package com.tallatia.hbstore.pages.productFilters.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel
import com.zensatix.store.R

@Composable
fun FilterOptionsListingView(viewModel: FilterSubScreenViewModel) {
    // `fillMaxHeight` with `verticalScroll` lets a long option list scroll inside the screen;
    // `rememberScrollState` keeps the offset across recompositions.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .verticalScroll(rememberScrollState())
            .padding(vertical = MainTheme.dimensions.Spacing16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // checkbox rows for the selectable filter types
        when (viewModel.selectedOption?.key) {
            "condition","discounts","category","color"-> {

                // The checkbox state is looked up per container on every recomposition. Any other
                // key, or a null `selectedOption`, draws no rows, because the `when` has no else
                // branch.
                viewModel.visibleLinks.forEach { linkContainer ->
                    FilterOptionRow(
                        linkContainer = linkContainer,
                        checkBoxState = viewModel.getCheckboxState(linkContainer),
                        onOptionClicked = { container -> viewModel.toggleSelection(container) },
                        onChildrenClicked = { container -> viewModel.drillDown(container) }
                    )
                }
            }
        }
        // Only the notice's emptiness is used as a gate; the label shown comes from a string
        // resource, not from the notice text.
        if (viewModel.conditionNotice.value.isNotEmpty()) {
            if (viewModel.selectedOption?.key == "condition") {
                // `indication = null` removes the ripple on tap. The interaction source is
                // remembered so the same instance is reused across recompositions.
                val modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(horizontal = MainTheme.dimensions.Spacing16, vertical = MainTheme.dimensions.Spacing16)
                    .clickable(
                        interactionSource = remember { androidx.compose.foundation.interaction.MutableInteractionSource() },
                        indication = null
                    ) {
                        // Tapping the notice only flips the view model's conditionNotesRequested flag;
                        // showing whatever that flag controls is left to the observer.
                        viewModel.conditionNotesRequested.value = true
                    }
                Row(
                    modifier = modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.product_conditions),
                        color = getSecondary(MaterialTheme.colors),
                        style = MainTheme.typography.SubHeadMedium
                    )
                    // A 12dp icon sits 2dp after the label and is vertically centred with it by
                    // the row's alignment.
                    Image(
                        painter = painterResource(R.drawable.icon_notices),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(start = 2.dp)
                            .size(12.dp)
                    )
                }
            }
        }
    }
}
