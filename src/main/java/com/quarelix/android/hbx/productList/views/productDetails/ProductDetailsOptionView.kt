/*
 * Renders a product-detail row with a quantity picker and, when showSize is true, a size picker to
 * its left, each a label above a tappable SectionField. The composables hold no selection state:
 * they read size and quantity from the ProductSpecSelection passed in and report taps through the
 * two callbacks. The caller must open a picker and recompose with a new selection for the shown
 * values to change. Both columns take RowScope weight 1f, so they split the row evenly when both
 * show.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.bag.view.SectionField
import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.textColor
import com.zensatix.store.R

@Composable
fun ProductDetailsOptionView(
    modifier: Modifier = Modifier,
    showSize: Boolean,
    selection: ProductSpecSelection,
    onSizeClick: () -> Unit,
    onQtyClick: () -> Unit,
) {

    // The caller's modifier is chained after fillMaxWidth and wrapContentHeight through then, so
    // anything it sets comes after those defaults in the chain.
    Row(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
            // With showSize false only QtyColumn is placed, and its weight of 1f then gives it the
            // full row width.
            if (showSize) {
                SizeColumn(
                    selection = selection,
                    onSizeClick = onSizeClick
                )
                // The spacer sits inside the if, so no gap is left before the quantity column when
                // size is hidden.
                Spacer(
                    modifier = Modifier.width(MainTheme.dimens.spacingSmall)
                )
            }
            QtyColumn(
                selection = selection,
                onQtyClick = onQtyClick
            )
    }

}

@Composable
private fun RowScope.SizeColumn(
    selection: ProductSpecSelection,
    onSizeClick: () -> Unit
) {
    // weight(1f) needs the RowScope receiver; it shares the row's remaining width equally with
    // QtyColumn.
    Column(modifier = Modifier
        .wrapContentHeight()
        .weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Size label
        val sizeLabel = stringResource(R.string.size).uppercase()
        Text(text = sizeLabel,
            color = MaterialTheme.colors.textColor,
            style = MainTheme.typography.body1)
        // Size Select button
        val source = remember { MutableInteractionSource() }
        // The remembered interaction source keeps one instance across recompositions, and
        // indication null means a tap shows no ripple. If size or its name is null the select_size
        // prompt is shown, otherwise the name uppercased, so "m" shows "M". Inner padding here is
        // 0dp, unlike the quantity field.
        SectionField(
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .height(MainTheme.dimens.fieldHeight)
                .clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = { onSizeClick() }
                ),
            text = selection.size?.name?.uppercase() ?: stringResource(R.string.select_size),
            padding = 0.dp
        )
    }
}

@Composable
private fun RowScope.QtyColumn(
    selection: ProductSpecSelection,
    onQtyClick: () -> Unit
) {
    Column(modifier = Modifier
        .wrapContentHeight()
        .weight(1f),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Quantity label
        val qtyLabel = stringResource(R.string.quantity).uppercase()
        Text(text = qtyLabel,
            color = MaterialTheme.colors.textColor,
            style = MainTheme.typography.body1)
        // Qty select button
        val source = remember { MutableInteractionSource() }
        // The quantity is always shown as its number via toString, so 2 shows "2"; unlike size
        // there is no placeholder prompt.
        SectionField(
            modifier = Modifier
                .padding(top = 10.dp)
                .fillMaxWidth()
                .height(MainTheme.dimens.fieldHeight)
                .clickable(
                    interactionSource = source,
                    indication = null,
                    onClick = { onQtyClick() }
                ),
            text = selection.qty.toString(),
            padding = MainTheme.dimens.spacingSmall
        )
    }
}
