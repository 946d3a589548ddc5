/*
 * Shows a bottom sheet where the user picks a quantity from 1 to count. The current value is
 * highlighted. The header holds a title and a cancel text, and tapping cancel calls the same
 * onDismiss that is passed to GeneralBottomSheet. Each QtyRow reports its number through
 * onOptionSelected. The sheet does not close itself on a pick, so the caller decides what happens
 * after a selection.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.GeneralBottomSheet
import com.zensatix.store.R

/**
 * selected is compared against each row number, not an index, and count is the highest quantity
 * offered.
 */
@Composable
fun ProductDetailsQuantityBottomSheet(
    selected: Int,
    count: Int,
    onDismiss: () -> Unit,
    onOptionSelected: (Int) -> Unit
) {
    GeneralBottomSheet(onDismiss) {
        // fillMaxHeight(0.5f) limits the sheet to half the available height, so long lists scroll
        // instead of growing the sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.5f)
                .background(getBackground(MaterialTheme.colors))
                .padding(bottom = MainTheme.dimensions.Spacing16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is centered and cancel is aligned to the end, both inside one Box, so they
            // share a single header row.
            Box(
                modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(
                    horizontal = MainTheme.dimensions.Spacing16,
                    vertical = MainTheme.dimensions.Spacing12
                ),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = stringResource(R.string.quantity),
                    modifier = Modifier.align(Alignment.Center),
                    color = getPrimary(MaterialTheme.colors),
                    style = MainTheme.typography.HeadingLarge
                )

                // indication = null gives the cancel text no press feedback, and the remembered
                // MutableInteractionSource keeps one source across recompositions.
                Text(
                    text = stringResource(R.string.cancel),
                    modifier = Modifier.align(Alignment.CenterEnd).clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null,
                        onClick = onDismiss
                    ),
                    color = getSecondary(MaterialTheme.colors),
                    style = MainTheme.typography.SubHeadMedium
                )
            }

            GeneralSeparator()

            // weight(1f, fill = false) lets the list be only as tall as its rows while never
            // exceeding the space left under the header, and verticalScroll makes the overflow
            // reachable.
            Column(
                modifier = Modifier.padding(
                    vertical = 14.dp
                ).verticalScroll(rememberScrollState()).weight(1f, fill = false),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // For example, count 5 and selected 3 gives rows 1 to 5 with row 3 highlighted. A
                // count of zero or less yields an empty range and no rows. A selected value
                // outside 1..count highlights nothing.
                for (i in 1..count){
                    QtyRow(i, i==selected, onOptionSelected)
                }
            }
        }
    }
}

@Composable
fun QtyRow(quantity: Int, isSelected: Boolean, onSelected: (Int) -> Unit) {
    // Only the selected row gets the getBackgroundHbx color, and every other row uses the normal
    // sheet background.
    val background = when(isSelected){
        true -> getBackgroundHbx(MaterialTheme.colors)
        false -> getBackground(MaterialTheme.colors)
    }
    Box(
        modifier = Modifier.fillMaxWidth().wrapContentHeight().background(background).padding(
            horizontal = MainTheme.dimensions.Spacing16,
            vertical = 14.dp
        ).clickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null
        ) {
            // Passes the row's own number, the same value the loop compared with selected.
            onSelected(quantity)
        },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = quantity.toString(),
            modifier = Modifier.align(Alignment.Center),
            color = getPrimary(MaterialTheme.colors),
            style = MainTheme.typography.BodyMedium
        )
    }
}
