/*
 * Renders one tappable row of an in-store address list: a selection icon, the address text and a
 * trailing arrow, with a separator underneath. The row keeps no selection state of its own. The
 * caller passes `selected` and must update it from `onSelected`, which receives the same `address`
 * object that was rendered. Tapping anywhere on the row, including either icon, fires the
 * callback.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.pages.address.buildInStoreAddressLine
import com.zensatix.store.R

/**
 * Stateless: the icon only changes when the caller recomposes this item with a different
 * `selected` value.
 */
@Composable
fun InstoreAddressListingItem(address: ServiceAddressModel, selected: Boolean, onSelected: (ServiceAddressModel) -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Remembered so the same interaction source survives recomposition; combined with
        // `indication = null`, a tap on the row shows no ripple.
        val interactionSource = remember { MutableInteractionSource() }
        Row(
            modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(MainTheme.dimensions.Spacing16).clickable(
                interactionSource = interactionSource,
                indication = null
            ) {
                // Hands back the model this row was built from, so the caller can compare it with
                // the others and mark it selected.
                onSelected(address)
            },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Chooses the icon from `selected`: true gives `icon_options_selected`, false gives
            // `icon_options_unselected`. It is drawn at a fixed 18dp square.
            Image(
                painter = painterResource(id = if(selected) R.drawable.icon_options_selected else R.drawable.icon_options_unselected),
                contentDescription = "",
                modifier = Modifier.wrapContentHeight().wrapContentWidth().padding(end = MainTheme.dimensions.Spacing8).width(18.dp).height(18.dp).align(
                    Alignment.CenterVertically))
            // `weight(1.0F)` gives the text all width left after the two icons, so a long address
            // wraps instead of pushing the arrow out of the row.
            Text(
                text = address.buildInStoreAddressLine(),
                modifier = Modifier.weight(1.0F).fillMaxWidth().wrapContentHeight().padding(end = MainTheme.dimensions.Spacing16),
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.BodyMedium)


            // Decorative only; clicks are handled by the whole row, not by this image.
            Image(painter = painterResource(
                id = R.drawable.ic_arrow_right),
                contentDescription = "",
                modifier = Modifier.size(MainTheme.dimensions.Spacing16).align(Alignment.CenterVertically))
        }

        // Sits inside the item's column, so every item, including the last one in a list, ends
        // with its own separator.
        GeneralSeparator()
    }
}
