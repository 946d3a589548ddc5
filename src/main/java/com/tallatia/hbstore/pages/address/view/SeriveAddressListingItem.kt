/*
 * Draws one tappable row for a ServiceAddressModel in an address list, with GeneralSeparator below
 * it. It follows the layout of NormalAddressListingItem but has no default label. The address is a
 * single Text between an optional selector icon and a right arrow. The caller holds the selection
 * state, and a tap hands the same address back through onSelected.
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
import androidx.compose.ui.unit.dp
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.address.buildAddressLine
import com.zensatix.store.R

@Composable
fun ServiceAddressListingItem(
    address : ServiceAddressModel,
    showSelector : Boolean,
    isSelected : Boolean,
    onSelected : (ServiceAddressModel) -> Unit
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
                        onSelected(address)
                    }
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // When showSelector is false, both the icon and its Spacing8 gap are left out.
            if(showSelector) {
                Image(
                    painter = painterResource(id = when {
                        // isSelected only chooses the drawable. The tap does not change it; the
                        // caller must.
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

            Text(
                text = address.buildAddressLine(context, false),
                modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(end = MainTheme.dimensions.Spacing16),
                color = getPrimary(MaterialTheme.colors),
                style = MainTheme.typography.BodyMedium
            )


            // The arrow has no click handler of its own; the surrounding row handles the tap.
            Image(
                painter = painterResource(id = R.drawable.ic_arrow_right),
                contentDescription = "",
                modifier = Modifier
                    .size(MainTheme.dimensions.Spacing16)
                    .align(Alignment.CenterVertically)
            )


        }//row
        // Sits outside the padded row, so it is not part of the tap area.
        GeneralSeparator()
    }

}
