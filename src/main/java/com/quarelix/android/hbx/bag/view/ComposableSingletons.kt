/*
 * Holds two composable lambdas as fields of one object, so each lambda is a single instance that
 * every caller shares when passing it as a slot. addressFinderLabel draws a full-width row with a
 * rounded, field-coloured background, holding a small search icon followed by the address finder
 * string. addressFinderWidget just calls AddressFinderWidget with no arguments. Neither lambda
 * takes parameters, so callers cannot change their content or layout.
 */
package com.quarelix.android.hbx.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.Image
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.fieldBackground
import com.tallatia.hbstore.compose.theme.color.textSecondary
import com.zensatix.store.R

object ComposableSingletons {

    // start region AddressFinderWidget
    val addressFinderLabel: @Composable () -> Unit = {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colors.fieldBackground, RoundedCornerShape(10.dp)),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Padding is applied before the size, so the 16 dp icon gets extra horizontal and
            // vertical space around it. That vertical padding also sets the row's height.
            Image(
                painterResource(id = R.drawable.ic_search_secondary),
                contentDescription = "",
                modifier = Modifier
                    .padding(horizontal = MainTheme.dimensions.itemSpacing, vertical = MainTheme.dimensions.contentPadding)
                    .width(16.dp)
                    .height(16.dp)
            )
            // The label has no padding of its own, so it starts right after the icon's horizontal
            // padding.
            Text(
                text = stringResource(id = R.string.address_finder),
                color = MaterialTheme.colors.textSecondary,
                style = MainTheme.typography.label
            )
        }
    }

    /**
     * Because AddressFinderWidget is called without arguments, it runs with whatever defaults it
     * declares.
     */
    val addressFinderWidget: @Composable () -> Unit = {
        AddressFinderWidget()
    }
    // end region AddressFinderWidget
}
