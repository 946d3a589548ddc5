/*
 * Shows a bottom sheet that explains size references: a header row with a centered title and a
 * close icon, then a separator, then one body text. The caller's onDismiss goes to
 * GeneralBottomSheet and is also called when the close icon is tapped, so both ways of closing run
 * the same callback. The showMessage flag only picks which string the body shows, and the layout
 * is the same either way.
 */
package com.tallatia.hbstore.pages.productFilters.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.GeneralSeparator
import com.tallatia.hbstore.compose.view.GeneralBottomSheet
import com.zensatix.store.R

@Composable
fun SizeNotesBottomSheet(showMessage: Boolean, onDismiss: () -> Unit) {
    GeneralBottomSheet(onDismiss = { onDismiss() }) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(MaterialTheme.colors.getBackground()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title and the close icon share one Box so the title can be centered across the
            // full width while the icon sits at the right end; in a Row, the icon's width would
            // push the title off center.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(
                        horizontal = MainTheme.dimensions.Spacing16,
                        vertical = MainTheme.dimensions.Spacing12
                    ),
            ) {
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = stringResource(R.string.size_reference_header),
                    style = MainTheme.typography.HeadingMedium,
                    color = MaterialTheme.colors.getPrimary()
                )

                // The interaction source is remembered so the same instance survives
                // recomposition, and with indication set to null a tap closes the sheet with no
                // ripple or press highlight.
                Image(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_filter_message_close),
                    contentDescription = "",
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            onClick = { onDismiss() }
                        )
                )
            }

            GeneralSeparator()
            // When showMessage is true the body shows size_reference_message, and when it is false
            // it shows size_reference_filter. Its padding matches the header row, so the text
            // lines up with the title's horizontal inset.
            Text(
                text = stringResource(
                    if (showMessage) R.string.size_reference_message else
                        R.string.size_reference_filter
                ),
                style = MainTheme.typography.BodyMedium,
                modifier = Modifier.padding(
                    horizontal = MainTheme.dimensions.Spacing16,
                    vertical = MainTheme.dimensions.Spacing12
                ),
                color = MaterialTheme.colors.getPrimary(),
            )
        }
    }

}
