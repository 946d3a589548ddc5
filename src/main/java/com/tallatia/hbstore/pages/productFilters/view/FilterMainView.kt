/*
 * Builds the top level of a product filter screen in Jetpack Compose. It has a header with a title
 * and a clear-all control, one row for each filter type that the view model offers, and an apply
 * button at the bottom. FilterMainView reads everything it shows from FilterMainScreenViewModel:
 * selectedGroup, hasSizeOptions, the clear-all pending flag, hasAnyFilter and joinLabels. It draws
 * each visible row through FilterMainRow. Nothing here changes view-model state directly: every
 * tap becomes a FilterMainScreenAction passed to onAction, and the caller decides what to do with
 * it.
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getActionButton
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.productFilters.models.FilterMainScreenAction
import com.tallatia.hbstore.pages.productFilters.models.MainMenuOption
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterMainScreenViewModel
import com.zensatix.store.R

/**
 * One tappable filter-type row. The whole row is the click target, and indication = null means no
 * ripple is drawn. The callback receives the same option the row was built with, so one handler
 * can serve every row.
 */
@Composable
fun FilterMainRow(option: MainMenuOption, selected: String, onClick: (MainMenuOption) -> Unit) {
    // remember keeps one interaction source for this row across recompositions, so the clickable
    // modifier is not handed a new source on each pass.
    val source = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colors.getBackground())
            .padding(MainTheme.dimensions.Spacing24)
            .clickable(interactionSource = source, indication = null) { onClick.invoke(option) },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The type label keeps its natural width, and the selection text, when present, takes the
        // remaining space through weight(1F). Because of this, a long selection wraps or shortens
        // instead of pushing the arrow off the row.
        Text(
            text = option.value, modifier = Modifier.wrapContentWidth(),
            color = MaterialTheme.colors.getPrimary(), style = MainTheme.typography.BodyMedium
        )
        // An empty selected string removes the middle text, and SpaceBetween then pushes the arrow
        // to the far end. A selection such as "Red, Blue" sits between label and arrow, limited to
        // two lines with an ellipsis after that.
        if (selected.isNotEmpty()) {
            Text(
                text = selected,
                modifier = Modifier
                    .weight(1F)
                    .padding(start = MainTheme.dimensions.Spacing16, end = MainTheme.dimensions.Spacing8),
                color = MaterialTheme.colors.getSecondary(),
                style = MainTheme.typography.SubHeadMedium,
                textAlign = TextAlign.Start,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
        }
        // The arrow is drawn at a fixed Spacing24 size in every row, whether or not a selection is
        // shown.
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right),
            contentDescription = "",
            modifier = Modifier.size(MainTheme.dimensions.Spacing24)
        )
    }
}

/**
 * The root column fills the screen. Header, separator, the weighted list of rows and the apply
 * button are stacked top to bottom in that order.
 */
@Composable
fun FilterMainView(
    viewModel: FilterMainScreenViewModel,
    onAction: (FilterMainScreenAction) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.getBackground()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title and the clear-all control share this one box. The title is centred and the
        // control is aligned to CenterEnd, so the title stays centred whatever the control
        // currently shows.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = MainTheme.dimensions.Spacing24,
                    vertical = MainTheme.dimensions.Spacing16
                ),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(id = R.string.filters),
                modifier = Modifier.align(Alignment.Center),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.HeadingMedium
            )
            Row(
                modifier = Modifier.align(Alignment.CenterEnd),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // While a clear-all is pending, a spinner takes the place of "Clear all", so
                // CleanAllBtnClick cannot be sent until the next group is applied.
                if (viewModel.getClearAllPending().value) {
                    // The spinner is sized to the small Spacing16 dimension with a 2.dp stroke so
                    // it fits in the header's trailing slot.
                    CircularProgressIndicator(
                        modifier = Modifier.size(MainTheme.dimensions.Spacing16),
                        color = MaterialTheme.colors.getSecondary(),
                        strokeWidth = 2.dp
                    )
                } else {
                    // "Clear all" appears only when hasAnyFilter returns true. With no filter set
                    // and no clear pending, the trailing slot is empty.
                    if (viewModel.hasAnyFilter()) {
                        // This source is remembered inside the branch, so it exists only while
                        // "Clear all" is on screen and is created again when the text reappears.
                        val source = remember { MutableInteractionSource() }
                        Text(
                            text = stringResource(id = R.string.clear_all),
                            modifier = Modifier.clickable(interactionSource = source, indication = null) {
                                onAction(FilterMainScreenAction.CleanAllBtnClick)
                            },
                            color = MaterialTheme.colors.getSecondary(),
                            style = MainTheme.typography.SubHeadMedium
                        )
                    }
                }
            }
        }
        // The separator divides the header from the list of filter types.
        GeneralSeparator()
        // weight(1F) gives this column all the height the header and button leave free, which
        // keeps the apply button pinned to the bottom of the screen.
        Column(
            modifier = Modifier
                .weight(1F)
                .fillMaxWidth()
                .padding(vertical = MainTheme.dimensions.Spacing24),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The == true comparison turns a null selectedGroup, or a null list, into false. For
            // example, when selectedGroup.value is null, this row and every other list-based row
            // is skipped.
            if(viewModel.selectedGroup.value?.categories?.isNotEmpty() == true) {
                // The first argument is the key, which must be the same string passed to
                // joinLabels on the next line. The second is the localized label shown to the
                // user.
                val option = MainMenuOption("category", stringResource(id = R.string.category))
                val selected = viewModel.joinLabels("category")
                FilterMainRow(option = option, selected = selected) {
                    // Each row forwards its option wrapped in OnFilterTypeSelected, so the caller
                    // can only tell the filter types apart by the option's key.
                    onAction(FilterMainScreenAction.OnFilterTypeSelected(it))
                }
            }
            // The key is "brand" even though the list checked is brands and the label resource is
            // brands. Any code matching on this key must use the singular form.
            if(viewModel.selectedGroup.value?.brands?.isNotEmpty() == true) {
                val option = MainMenuOption("brand", stringResource(id = R.string.brands))
                val selected = viewModel.joinLabels("brand")
                FilterMainRow(option = option, selected = selected) {
                    onAction(FilterMainScreenAction.OnFilterTypeSelected(it))
                }
            }
            // This row depends on hasSizeOptions rather than on a list in selectedGroup.
            if (viewModel.hasSizeOptions.value) {
                // The size key and label follow the same pattern as the other rows, with
                // joinLabels("size") supplying the current selection.
                val option = MainMenuOption("size", stringResource(id = R.string.size))
                val selected = viewModel.joinLabels("size")
                FilterMainRow(option = option, selected = selected) {
                    onAction(FilterMainScreenAction.OnFilterTypeSelected(it))
                }
            }
            // The color row reads the color list on selectedGroup; like the others, it is hidden
            // when that list is null or empty.
            if(viewModel.selectedGroup.value?.color?.isNotEmpty() == true) {
                val option = MainMenuOption("color", stringResource(id = R.string.color))
                val selected = viewModel.joinLabels("color")
                FilterMainRow(option = option, selected = selected) {
                    onAction(FilterMainScreenAction.OnFilterTypeSelected(it))
                }
            }
            // The condition row appears only when selectedGroup has at least one condition.
            if(viewModel.selectedGroup.value?.condition?.isNotEmpty() == true) {
                val option = MainMenuOption("condition", stringResource(id = R.string.condition))
                val selected = viewModel.joinLabels("condition")
                FilterMainRow(option = option, selected = selected) {
                    onAction(FilterMainScreenAction.OnFilterTypeSelected(it))
                }
            }
            // The key is "price" while the list checked is prices, so joinLabels and the caller
            // see the singular string.
            if(viewModel.selectedGroup.value?.prices?.isNotEmpty() == true) {
                val option = MainMenuOption("price", stringResource(id = R.string.price))
                val selected = viewModel.joinLabels("price")
                FilterMainRow(option = option, selected = selected) {
                    onAction(FilterMainScreenAction.OnFilterTypeSelected(it))
                }
            }

            // Unlike most other rows, this key is the plural "discounts", matching the list name.
            // joinLabels and OnFilterTypeSelected both receive that exact string.
            if(viewModel.selectedGroup.value?.discounts?.isNotEmpty() == true) {
                val option = MainMenuOption("discounts", stringResource(id = R.string.discount))
                val selected = viewModel.joinLabels("discounts")
                FilterMainRow(option = option, selected = selected) {
                    onAction(FilterMainScreenAction.OnFilterTypeSelected(it))
                }
            }
        }
        // The button only sends ApplyBtnClick. The caller does the applying.
        DisplayGeneralBorderButton(
            title = stringResource(id = R.string.apply),
            textColor = MaterialTheme.colors.getActionButton(),
            backgroundColor = MaterialTheme.colors.getBackground(),
            borderColor = MaterialTheme.colors.getActionButton(),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = MainTheme.dimensions.Spacing24,
                    vertical = MainTheme.dimensions.Spacing16
                ),
            innerModifier = Modifier.padding(vertical = MainTheme.dimensions.Spacing24),
            onClickCallback = { onAction(FilterMainScreenAction.ApplyBtnClick) }
        )
    }
}
