/*
 * Draws the coins row of the bag and checkout from two amounts and leaves every change to the
 * callers. The checkbox and the amount text both follow total. With coins applied, the checkbox is
 * ticked and the applied amount shows in the primary colour; otherwise the available amount shows
 * in the secondary colour. The checkbox calls onClickApply, while a tap anywhere else on the row
 * calls onClick.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.zensatix.store.R

/**
 * The hypecoins row of the bag and checkout: a checkbox that applies or removes the coins, the
 * title, and the applied or available amount. Amounts are in hundredths, so 1250 shows as "12.50".
 */
@Composable
fun CartHypecoinsRow(
    total: Int,
    available: Int,
    onClickApply: () -> Unit,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onClick() }
            .padding(MainTheme.dimensions.Spacing16),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Disabled only when nothing is applied and nothing is available.
        RoundCheckBox(
            checked = total > 0,
            onCheckedChange = { onClickApply() },
            enabled = total > 0 || available > 0,
        )
        Spacer(modifier = Modifier.width(MainTheme.dimensions.Spacing8))
        Text(
            text = stringResource(R.string.use_hypecoins),
            modifier = Modifier.weight(1f),
            color = getPrimary(MaterialTheme.colors),
            style = MainTheme.typography.SubHeadMedium,
        )
        Text(
            text = if (total > 0) {
                // Formatted with two decimals in the device's default locale, so a total of 5
                // shows "0.05". A total of 0 falls through to the available amount.
                stringResource(R.string.hypecoins_applied, String.format("%.2f", total / 100.0))
            } else {
                stringResource(R.string.hypecoins_available, String.format("%.2f", available / 100.0))
            },
            color = if (total > 0) getPrimary(MaterialTheme.colors) else getSecondary(MaterialTheme.colors),
            style = MainTheme.typography.BodyMedium,
        )
    }
}
