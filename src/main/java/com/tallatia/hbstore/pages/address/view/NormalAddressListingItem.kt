/*
 * Draws one tappable row of an address list for an AddressModel, with GeneralSeparator below it.
 * The caller supplies every flag and holds the selection state. The row keeps nothing of its own
 * except a remembered interaction source, and a tap passes the same address back through
 * onClicked. From left to right the row shows an optional selector icon, the address text with an
 * optional default label under it, and a right arrow.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.address.buildAddressLine
import com.zensatix.store.R

/**
 * Reads its flags on each composition, and a tap does not change isSelected, so the caller must
 * recompose with new values for the icon or label to change.
 */
@Composable
fun NormalAddressListingItem(
    address : AddressModel,
    showSelector : Boolean,
    isSelected : Boolean,
    isDefault : Boolean,
    onClicked : (AddressModel) -> Unit
) {
    val context = LocalContext.current

    Column(modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(MainTheme.dimensions.Spacing16)
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() },
                    onClick = {
                        onClicked(address)
                    }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // When showSelector is false, both the icon and its Spacing8 gap are left out, and
            // isSelected has no visible effect.
            if (showSelector){
                Image(
                    painter = painterResource(id = when {
                        isSelected -> R.drawable.icon_options_selected
                        else -> R.drawable.icon_options_unselected
                    }),
                    contentDescription = "",
                    modifier = Modifier
                        .wrapContentHeight()
                        .wrapContentWidth()
                        .padding(end = MainTheme.dimensions.Spacing8)
                        .width(18.dp)
                        .height(18.dp)
                        .align(Alignment.CenterVertically)
                )
            }

            Column(modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(end = MainTheme.dimensions.Spacing16)) {
                Text(
                    text = address.buildAddressLine(context = context, isBold = false, hidePhone = true),
                    color = getPrimary(colors = MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium
                )


                when {
                    // The when has a single branch, so the label appears only when isDefault is
                    // true, with nothing in its place otherwise.
                    isDefault -> {
                        Text(
                            text = stringResource(id = R.string.default_address),
                            color = getPrimary(colors = MaterialTheme.colors),
                            style = MainTheme.typography.BodySmall,
                            modifier = Modifier.padding(top = MainTheme.dimensions.Spacing16)
                        )
                    }
                }


            }



            Image(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = "",
                modifier = Modifier
                    .size(MainTheme.dimensions.Spacing16)
                    .align(Alignment.CenterVertically)
            )


        }//row

        // Sits outside the padded, clickable row, so it is not part of the tap area.
        GeneralSeparator()
    }


}
