/*
 * Draws a payment-method block as one padded row split into two fixed-width columns: a label on
 * the left and, on the right, one ItemPaymentMethod per entry of methodList with a
 * GeneralSeparator between neighbours. It keeps no state of its own. The current choice comes in
 * as selectedMethod and is handed to every item, and a pick flows back out through onItemSelected.
 * The caller must store the new value and pass it back in as selectedMethod for the new selection
 * to show.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.zensatix.store.R

/**
 * firstWidth and secondWidth are used as dp counts that fix the two column widths. Nothing here
 * checks that their sum plus the row's start and end padding fits the screen, so the caller has to
 * size them.
 */
@Composable
fun PaymentMethodSection(
    firstWidth: Float,
    secondWidth: Float,
    methodList: List<String>,
    selectedMethod: String,
    hasError: Boolean,
    isPaypalPayLaterCountries: Boolean,
    onItemSelected: (String) -> Unit
) {
    // The outer column only fills the width and paints the theme background behind the whole
    // block, so the block has no gaps.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(
                MaterialTheme.colors.getBackground()
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Only start and end padding are set and top and bottom are zero, so vertical spacing
        // comes from the label's own padding and from the items.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    start = MainTheme.dimensions.Spacing16,
                    end = MainTheme.dimensions.Spacing16,
                    top = 0.dp,
                    bottom = 0.dp
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The label column is kept as wide as firstWidth even when the text is shorter, so the
            // list column always starts at the same x position.
            Column(
                modifier = Modifier
                    .width(firstWidth.dp)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The label turns to the error color when hasError is set. This is the only error
                // cue in this section, and the list items only receive isPaypalPayLaterCountries.
                Text(
                    modifier = Modifier.padding(
                        top = MainTheme.dimensions.Spacing12,
                        end = MainTheme.dimensions.Spacing16,
                        bottom = MainTheme.dimensions.Spacing12
                    ),
                    text = LocalContext.current.getString(
                        R.string.payment_method
                    ),
                    color = if (hasError)
                        MaterialTheme.colors.getError()
                    else
                        MaterialTheme.colors.getPrimary(),
                    style = MainTheme.typography.BodyMedium
                )
            }
            // Each method string is passed to its item both as the method and, through
            // selectedMethod, as the code to compare against.
            Column(
                modifier = Modifier
                    .width(secondWidth.dp)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // With an empty methodList nothing is drawn here and the row's height comes from
                // the label alone. With three methods the indices are 0, 1 and 2 and size - 1 is
                // 2, so separators follow indices 0 and 1 only. The lambda forwards the value it
                // receives unchanged to the caller.
                methodList.forEachIndexed { index, method ->
                    ItemPaymentMethod(
                        method = method,
                        selectedMethodCode = selectedMethod,
                        isPaypalPayLaterCountries = isPaypalPayLaterCountries,
                        onItemSelected = {
                            onItemSelected(it)
                        }
                    )

                    // no separator after the last entry
                    if (index != methodList.size - 1) {
                        GeneralSeparator()
                    }
                }
            }
        }
    }
}
