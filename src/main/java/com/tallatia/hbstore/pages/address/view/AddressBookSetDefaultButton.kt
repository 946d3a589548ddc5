/*
 * Shows a full-width row with a single "set as default address" button, picking one of two button
 * variants from isDefault. When the address is already default, the disabled variant is drawn and
 * onBtnClick is not passed to it. In every other case, the bordered variant is drawn and receives
 * onBtnClick. Spacing comes from MainTheme dimensions.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.tallatia.hbstore.compose.view.DisplayGeneralDisabledButton
import com.zensatix.store.R

@Composable
fun AddressBookSetDefaultButton(
    isDefault: Boolean?,
    onBtnClick: () -> Unit
) {
    // The button carries only vertical padding, and the row carries the horizontal padding, so the
    // two insets stack rather than overlap.
    val buttonModifier = Modifier
        .padding(vertical = MainTheme.dimensions.Spacing16)

    val rowModifier = Modifier
        .padding(horizontal = MainTheme.dimensions.Spacing16)
        .fillMaxWidth()
        .wrapContentHeight()

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Comparing against true makes a null isDefault behave like false, so an address whose
        // default status is unknown still gets the clickable button.
        if (isDefault == true) {
            DisplayGeneralDisabledButton(
                stringResource(id = R.string.set_as_default_address),
                modifier = buttonModifier
            )
        } else {
            // Both colour arguments and the background argument are passed in the positional order
            // that DisplayGeneralBorderButton declares.
            DisplayGeneralBorderButton(
                stringResource(id = R.string.set_as_default_address),
                MaterialTheme.colors.getPrimary(),
                MaterialTheme.colors.getPrimary(),
                MaterialTheme.colors.getBackground(),
                modifier = buttonModifier,
                onClickCallback = onBtnClick
            )
        }
    }
}
