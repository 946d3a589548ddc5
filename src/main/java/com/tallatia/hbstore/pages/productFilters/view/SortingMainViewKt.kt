/*
 * Shows a "sort by" header, a separator and one selectable row per sort option. A checked mark is
 * kept on the row whose href matches the option chosen. The view holds the current choice in local
 * Compose state, seeded from the selected parameter. Each click updates that state so the marks
 * redraw, then passes the option to onOptionSelected.
 */
package com.tallatia.hbstore.pages.productFilters.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.quarelix.android.hbx.revamp.product.LinkContainer
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel
import com.zensatix.store.R

@Composable
fun SortingMainView(
    list: List<LinkContainer>,
    selected: LinkContainer?,
    onOptionSelected: (LinkContainer) -> Unit,
) {
    // The state is seeded only once, because remember has no key; a different selected passed on a
    // later recomposition does not replace a choice already held here.
    val selectedOptionState = remember { mutableStateOf(selected) }
    Column(
        modifier = Modifier
            .fillMaxWidth(1f)
            .wrapContentHeight()
            .background(MaterialTheme.colors.getBackground())
            .padding(bottom = MainTheme.dimensions.Spacing4)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth(1f)
                .wrapContentHeight()
                .padding(
                    horizontal = MainTheme.dimensions.Spacing8,
                    vertical = MainTheme.dimensions.Spacing4
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.sort_by),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.SubHeadMedium
            )
        }
        GeneralSeparator()
        Column(
            modifier = Modifier
                .fillMaxWidth(1f)
                .wrapContentHeight()
                .padding(vertical = MainTheme.dimensions.Spacing4)
        ) {
            // Rows are matched by href, not by object identity, so an equal option from a rebuilt
            // list still shows as selected; when the held choice is null, every row with a
            // non-null href is unselected.
            list.forEach {
                val stateToSend =
                    if (selectedOptionState.value?.href == it.href)
                        FilterSubScreenViewModel.Companion.CHECKBOX_STATE.STATE_SELECTED
                    else
                        FilterSubScreenViewModel.Companion.CHECKBOX_STATE.STATE_UNSELECTED
                // The local state is written before the callback runs, so the row's mark changes
                // even if the caller does not pass a new selected back; the caller still gets
                // every click, including a repeat click on the option already selected.
                FilterOptionRow(
                    linkContainer = it,
                    checkBoxState = stateToSend,
                    onOptionClicked = { selectedItem ->
                        selectedOptionState.value = selectedItem
                        onOptionSelected(selectedItem)
                    },
                ) { }
            }
        }
    }
}
