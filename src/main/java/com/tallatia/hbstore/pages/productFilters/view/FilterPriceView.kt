/*
 * Shows the chosen price range as two currency-prefixed labels above a `RangeSlider` bound to
 * `viewModel.priceRange`. While the thumbs are dragged, `priceRange` is rewritten with snapped,
 * clamped values. Only when the drag finishes are they copied into `minSelected`/`maxSelected` and
 * `markPriceChanged` called. So `priceRange` acts as live drag state and the two selected values
 * as committed state.
 */
package com.tallatia.hbstore.pages.productFilters.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SliderDefaults
import androidx.compose.material.RangeSlider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getUnselected
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel
import java.text.NumberFormat

/**
 * The opt-in is needed because this material `RangeSlider` is marked experimental.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FilterPriceView(viewModel: FilterSubScreenViewModel) {
    // A default-locale number format with grouping, created again on each recomposition; for
    // example, 12500 displays as "12,500" in an English locale.
    val numberFormat = NumberFormat.getNumberInstance()
    // In `onValueChange`, each thumb is floored to a multiple of 10. For example, a start of 37.5
    // becomes 30 and is then raised to `fullMinPrice` if below it. An end of 184 becomes 180 and
    // is never allowed below the start. An end at or past `fullMaxPrice` is kept unrounded, so the
    // top of the range stays reachable. `steps=0` keeps the slider continuous, leaving this
    // snapping to the callback.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = MainTheme.dimensions.Spacing16,
                vertical = MainTheme.dimensions.Spacing24
            ),
        verticalArrangement = Arrangement.Top,
       horizontalAlignment = Alignment.Start
    ) {
// show values
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    bottom = MainTheme.dimensions.Spacing16
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // The start value is truncated with `toInt` before formatting, so 49.9 shows as 49;
            // the symbol is prepended with no space.
            Text(
                text = "${viewModel.currencySymbol}${numberFormat.format(viewModel.priceRange.value.start.toInt())}",
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium
        )
            // Same formatting for the upper bound, which can show an unrounded `fullMaxPrice`
            // truncated to an integer.
            Text(
                text = "${viewModel.currencySymbol}${numberFormat.format(viewModel.priceRange.value.endInclusive.toInt())}",
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium
            )
        }
        // slider
        RangeSlider(
            value = viewModel.priceRange.value,
            onValueChange = {
                val start = ((it.start/10f).toInt()*10f).coerceAtLeast(viewModel.fullMinPrice)
                val end = if (it.endInclusive >= viewModel.fullMaxPrice) viewModel.fullMaxPrice else ((it.endInclusive/10f).toInt()*10f).coerceAtLeast(start)
                viewModel.priceRange.value = start .. end
            },
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(0.dp),
            valueRange = viewModel.fullMinPrice..viewModel.fullMaxPrice,
            steps=0,
            colors = SliderDefaults.colors(
                thumbColor = getPrimary(MaterialTheme.colors),
                activeTrackColor = getSecondary(MaterialTheme.colors),
                inactiveTickColor = getUnselected(MaterialTheme.colors),
            ),
            onValueChangeFinished = {
                viewModel.minSelected.floatValue = viewModel.priceRange.value.start
                viewModel.maxSelected.floatValue = viewModel.priceRange.value.endInclusive
                viewModel.markPriceChanged()
                               },
        )
    }
}
