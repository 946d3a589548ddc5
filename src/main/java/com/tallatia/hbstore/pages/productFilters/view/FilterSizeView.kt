/*
 * Renders the size filter sub-screen from a FilterSubScreenViewModel: an optional row of men and
 * women size-group tabs, then a scrolling list of size options followed by a size-reference link.
 * Every value shown is read from the view model on each recomposition. Every click goes through a
 * small private helper that calls back into the same view model, so the composable keeps no state
 * beyond remembered interaction sources and scroll position. The screen only updates after a click
 * if the values read here are Compose state.
 */
package com.tallatia.hbstore.pages.productFilters.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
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
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.pages.productFilters.models.FilterSizeGroupType
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel
import com.zensatix.store.R

import java.util.Locale

@Composable
fun FilterSizeView(viewModel: FilterSubScreenViewModel) {
    val mainTheme = MainTheme
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .padding(vertical = mainTheme.dimensions.Spacing12)
    ) {
        // The tab row is emitted only when sizeGroup exists; if it exists but both lists are
        // empty, an empty padded row still takes vertical space.
        if (viewModel.sizeGroup != null) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = mainTheme.dimensions.Spacing16,
                        vertical = mainTheme.dimensions.Spacing12
                    ),
                horizontalArrangement = Arrangement.Start
            ) {
                // The `== true` comparison treats a null list like an empty one, so a tab appears
                // only for a group with at least one entry. Uppercasing with Locale.ROOT keeps the
                // label casing independent of the device language.
                if (viewModel.sizeGroup?.men?.isNotEmpty() == true) {
                    Text(
                        text = stringResource(R.string.size_group_men).uppercase(Locale.ROOT),
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { selectMenSizeGroup(viewModel) },
                        ),
                        color = if (viewModel.sizeGroupType == FilterSizeGroupType.MEN) {
                            // The selected tab gets the primary colour plus an underline, and the
                            // other tab gets the secondary colour and no decoration. Both choices
                            // compare against sizeGroupType, so they always agree.
                            MaterialTheme.colors.getPrimary()
                        } else {
                            MaterialTheme.colors.getSecondary()
                        },
                        style = mainTheme.typography.BodyMedium,
                        textDecoration = if (viewModel.sizeGroupType == FilterSizeGroupType.MEN) {
                            TextDecoration.Underline
                        } else {
                            null
                        }
                    )
                    // The gap sits inside the men branch, so a lone women tab starts flush at the
                    // row's padding with no leading space.
                    Spacer(modifier = Modifier.width(mainTheme.dimensions.Spacing16))
                }
                // Mirrors the men tab; both tabs can be visible and tappable at once, and
                // sizeGroupType decides which one looks selected.
                if (viewModel.sizeGroup?.women?.isNotEmpty() == true) {
                    Text(
                        text = stringResource(R.string.size_group_women).uppercase(Locale.ROOT),
                        modifier = Modifier.clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { selectWomenSizeGroup(viewModel) },
                        ),
                        color = if (viewModel.sizeGroupType == FilterSizeGroupType.WOMEN) {
                            MaterialTheme.colors.getPrimary()
                        } else {
                            MaterialTheme.colors.getSecondary()
                        },
                        style = mainTheme.typography.BodyMedium,
                        textDecoration = if (viewModel.sizeGroupType == FilterSizeGroupType.WOMEN) {
                            TextDecoration.Underline
                        } else {
                            null
                        }
                    )
                }
            }
        }
        // Options and the reference link share one scroll state, so the link always sits after the
        // last option rather than being pinned.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .verticalScroll(
                    rememberScrollState()
                )
        ) {
            // Rows follow the order of sizeOptions, and each row's checkbox state is asked of the
            // view model again on every recomposition.
            viewModel.sizeOptions.forEach { sizeOption ->
                val optionState = viewModel.getCheckboxState(sizeOption)
                // Both callbacks hand back a LinkContainer: a tap on the option toggles it, and a
                // tap on its children drills into it.
                FilterOptionRow(
                    linkContainer = sizeOption,
                    checkBoxState = optionState,
                    onOptionClicked = {
                        onSizeOptionSelected(viewModel, it)
                    },
                    onChildrenClicked = {
                        onSizeOptionChildrenClicked(viewModel, it)
                    }
                )
            }
            // The padding is applied before clickable, so the touch target covers only the inner
            // content and not the padded margin; indication = null removes the ripple.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = mainTheme.dimensions.Spacing16,
                        vertical = mainTheme.dimensions.Spacing12
                    )
                    .clickable(
                        interactionSource = remember {
                            // The remember call keeps one interaction source across recompositions
                            // instead of creating a new one each pass.
                            MutableInteractionSource()
                        },
                        indication = null,
                        onClick = {
                            showSizeReferenceNotice(viewModel)
                        }
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This label uses the smaller body style in the secondary colour, unlike the group
                // tabs.
                Text(
                    text = stringResource(R.string.size_reference_header),
                    color = MaterialTheme.colors.getSecondary(),
                    style = mainTheme.typography.BodySmall
                )
                // The notice icon is 12dp wide with a 2dp gap after the label and is centred
                // vertically by the row.
                Image(
                    painter = painterResource(id = R.drawable.icon_notices),
                    contentDescription = "",
                    modifier = Modifier
                        .padding(start = 2.dp)
                        .size(12.dp)
                )
            }
        }
    }

}

/**
 * Opening a size option's children is passed to the view model's drillDown with the option's
 * LinkContainer.
 */
private fun onSizeOptionChildrenClicked(viewModel: FilterSubScreenViewModel, linkContainer: LinkContainer) {
    viewModel.drillDown(linkContainer)
}

/**
 * Selecting and deselecting both arrive here, because toggleSelection receives the option on every
 * tap.
 */
private fun onSizeOptionSelected(viewModel: FilterSubScreenViewModel, linkContainer: LinkContainer) {
    viewModel.toggleSelection(linkContainer)
}

/**
 * Opens the size reference notice by setting the view model's sizeNotesRequested flag. Nothing here
 * sets it back to false.
 */
private fun showSizeReferenceNotice(viewModel: FilterSubScreenViewModel) {
    viewModel.sizeNotesRequested.value = true
}

/**
 * The men tab's highlight comes from sizeGroupType on the next recomposition, not from the tap
 * itself.
 */
private fun selectMenSizeGroup(viewModel: FilterSubScreenViewModel) {
    viewModel.setSizeGroupType(FilterSizeGroupType.MEN)
}

/**
 * Same as the men helper but with FilterSizeGroupType.WOMEN.
 */
private fun selectWomenSizeGroup(viewModel: FilterSubScreenViewModel) {
    viewModel.setSizeGroupType(FilterSizeGroupType.WOMEN)
}
