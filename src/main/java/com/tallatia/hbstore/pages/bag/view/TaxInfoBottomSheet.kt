/*
 * Shows a cart tax's details in a bottom sheet: a header row with the tax name centered and a
 * close icon at the end, then a separator, then the tax's help text. Dismissing the sheet and
 * tapping the icon both call the same onDismiss callback.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource

import com.quarelix.android.hbx.revamp.cart.CartTax
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.GeneralBottomSheet
import com.zensatix.store.R

/**
 * Keeps no shown or hidden flag of its own, so closing depends entirely on what the caller does in
 * onDismiss.
 */
@Composable
fun TaxInfoBottomSheet(
    tax: CartTax,
    onDismiss: () -> Unit
) {
    // Routing the sheet's own dismissal through onDismiss makes it behave the same as tapping the
    // close icon.
    GeneralBottomSheet(onDismiss = { onDismiss() }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colors.getBackground())
        ) {
            // A Box lets the title center across the full width while the icon sits at the end of
            // the same row, layered over it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = MainTheme.dimensions.Spacing16,
                        vertical = MainTheme.dimensions.Spacing12,
                    )
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = tax.name ?: "",
                    color = MaterialTheme.colors.getPrimary(),
                    style = MainTheme.typography.SubHeadMedium
                )
                Image(
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                        ) {
                            onDismiss()
                        },
                    imageVector = ImageVector.vectorResource(R.drawable.ic_filter_message_close),
                    contentDescription = ""
                )
            }
            GeneralSeparator()
            Text(
                modifier = Modifier.padding(MainTheme.dimensions.Spacing16, MainTheme.dimensions.Spacing16),
                text = tax.help ?: "",
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.BodyMedium
            )
        }
    }
}
