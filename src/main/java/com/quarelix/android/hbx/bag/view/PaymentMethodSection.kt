/*
 * Lays out a payment method section as one full-width row: the left column shows an uppercased
 * title, and the right column lists each method as an item with separators between items. All
 * state comes in through parameters, and a tap is only reported through onItemSelected, so the
 * caller must pass back the new selectedMethod for the selection to change on screen.
 */
package com.quarelix.android.hbx.bag.view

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.utils.isTablet
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundColor
import com.tallatia.hbstore.compose.theme.color.selectedTextColor
import com.tallatia.hbstore.compose.theme.color.unselectedTextColor
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.zensatix.store.R
import java.util.Locale

/**
 * isHighlighted only switches the title colour between selected and unselected text colours, while
 * isEnabled is passed unchanged to every item.
 */
@Composable
fun PaymentMethodSection(
    methodList: List<String>,
    selectedMethod: String?,
    isHighlighted: Boolean,
    isEnabled: Boolean,
    onItemSelected: (String) -> Unit
){
    // The context is needed both for reading the title string resource and for the isTablet check
    // that sets the list padding.
    val ctx = LocalContext.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = MaterialTheme.colors.backgroundColor),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weights are relative, so with 0.36 and 0.7 (sum 1.06) the title column gets about
            // 34% of the row width and the list gets about 66%.
            Column(
                modifier = Modifier
                    .weight(0.36f)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Locale.ROOT keeps the uppercasing independent of the device locale, so letters
                // such as "i" are not changed by locale-specific rules.
                Text(
                    text = ctx.getString(R.string.payment_method).uppercase(Locale.ROOT),
                    modifier = Modifier.padding(start = MainTheme.spacing.medium, top = MainTheme.spacing.medium, end = MainTheme.spacing.small, bottom = MainTheme.spacing.medium),
                    color = if (isHighlighted) MaterialTheme.colors.selectedTextColor else MaterialTheme.colors.unselectedTextColor,
                    style = MainTheme.typography.title,
                )
            }
            Column(
                modifier = Modifier
                    .weight(0.7f)
                    .padding(start = if(isTablet(ctx)) 0.dp else MainTheme.spacing.large)
                    .wrapContentHeight(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                methodList.forEachIndexed { index, _ ->
                    ItemPaymentMethod(selectedItem = selectedMethod, item = methodList[index], isEnabled = isEnabled, onItemSelected = { onItemSelected(it) })
                    // Separators go only between items: an empty list draws nothing, and one item
                    // draws no separator.
                    if (index != methodList.size-1) {
                        GeneralSeparator()
                    }
                }
            }
        }

    }
}
