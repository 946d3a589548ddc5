/*
 * Draws a full-screen filter sub-page: a header with a back control, a centred title and an
 * optional Clear action, then a separator, a body panel chosen by the selected option's key, and
 * an Apply button at the bottom. Everything the page shows comes from one
 * FilterSubScreenViewModel. Its three private click handlers send taps back to that same model
 * through goBack, resetSelections or the applyAndCloseRequested flag. The page reads the model's
 * values while composing, so what it shows follows whatever the model currently holds.
 */
package com.tallatia.hbstore.pages.productFilters.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getActionButton
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel
import com.zensatix.store.R

@Composable
fun FilterSubView(viewModel: FilterSubScreenViewModel) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.getBackground()),
    ) {
        // The Box stacks its header children, and each one places itself with its own align: the
        // back row at the start, the header title in the centre and Clear at the end.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = MainTheme.dimensions.Spacing16,
                    vertical = MainTheme.dimensions.Spacing8
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The arrow and the toolbar title form one tap target, and a tap goes back through
            // onHeaderClick. Passing indication as null turns off the visual press feedback, and
            // the remembered interaction source is kept across recompositions.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            onHeaderClick(viewModel)
                        }
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(R.drawable.ic_back_left),
                    contentDescription = ""
                )
                Text(
                    text = viewModel.toolbarTitle.value,
                    modifier = Modifier
                        .padding(start = MainTheme.dimensions.Spacing16),
                    color = MaterialTheme.colors.getPrimary(),
                    style = MainTheme.typography.HeadingLarge
                )
            }

            // This title is aligned to the centre of the whole Box, not placed after the back row,
            // so it stays centred whatever the toolbar title's length.
            Text(
                text = viewModel.headerTitle.value,
                modifier = Modifier
                    .align(Alignment.Center),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.BodyMedium
            )

            // The Clear action shows when any link is selected or when the price range is narrowed;
            // it stays hidden only when nothing is selected and the price range is full.
            if (viewModel.selectedLinks.isNotEmpty() || viewModel.isPriceRangeFull.value.not()) {
                Text(
                    text = stringResource(R.string.clear),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = {
                                onClearClick(viewModel)
                            }
                        ),
                    color = MaterialTheme.colors.getSecondary(),
                    style = MainTheme.typography.HeadingLarge
                )
            }
        }

        GeneralSeparator()

        // weight(1f) gives this panel all the height left after the header and separator. That
        // keeps the Apply button pinned to the bottom of the screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The body panel is chosen by string key. "condition", "discounts", "category" and
            // "color" all share the generic listing view. If selectedOption is null or its key
            // matches none of these strings, no branch runs and the body stays empty.
            when(viewModel.selectedOption?.key) {
                "size" -> {
                    FilterSizeView(viewModel)
                }

                "brand" -> {
                    FilterBrandsView(viewModel)
                }

                "price" -> {
                    FilterPriceView(viewModel)
                }

                "condition", "discounts", "category", "color" -> {
                    FilterOptionsListingView(viewModel)
                }
            }
        }

        // The Apply button sits outside the weighted column, so it stays visible whichever filter
        // panel is shown above it.
        DisplayGeneralBorderButton(
            title = stringResource(R.string.apply),
            textColor = MaterialTheme.colors.getActionButton(),
            backgroundColor = MaterialTheme.colors.getBackground(),
            borderColor = MaterialTheme.colors.getActionButton(),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = MainTheme.dimensions.Spacing16,
                    vertical = MainTheme.dimensions.Spacing8
                ),
            innerModifier = Modifier
                .padding(vertical = MainTheme.dimensions.Spacing16),
            onClickCallback = {
                onApplyClick(viewModel)
            },
        )
    }
}

/**
 * Apply does not apply filters itself; it only sets the apply-and-close request flag to true.
 */
private fun onApplyClick(model:FilterSubScreenViewModel) {
    model.applyAndCloseRequested.value = true
}

/**
 * Going back here only calls goBack on the model and does not touch the current selections.
 */
private fun onHeaderClick(model:FilterSubScreenViewModel) {
    model.goBack()
}

/**
 * Clearing delegates fully to resetSelections. The Clear action hides again only if that reset
 * leaves selectedLinks empty and isPriceRangeFull true, by the visibility condition in the header.
 */
private fun onClearClick(model:FilterSubScreenViewModel) {
    model.resetSelections()
}
