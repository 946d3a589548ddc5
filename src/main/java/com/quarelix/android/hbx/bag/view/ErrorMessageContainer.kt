/*
 * Renders a vertical list of error messages, one full-width row per string, with 1 dp dividers in
 * the theme's foreground colour between them. MessageContainer walks the list and hands each
 * string to MessageRow, which draws a padded, coloured box holding the text. An empty list
 * produces an empty column.
 */
package com.quarelix.android.hbx.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.foreground

@Composable
fun MessageContainer(error: List<String>) {
    Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        // With three messages, only indexes 0 and 1 pass the check below, so two dividers are
        // added and none follows the last row.
        error.forEachIndexed { index, message ->
            MessageRow(message)

            // Add spacer line between items except after the last one
            if (index < error.size - 1) {
                Spacer(
                    modifier = Modifier
                        .height(1.dp)
                        .background(MaterialTheme.colors.foreground)
                )
            }
        }
    }
}

@Composable
fun MessageRow(error: String) {
    // Content is centred vertically and aligned to the start, with MainTheme's contentPadding
    // inside the background.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(MaterialTheme.colors.d())
            .padding(MainTheme.dimensions.contentPadding
            ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        // In a Compose preview LocalInspectionMode is true, so fixed text is shown instead of the
        // supplied message.
        Text(
            text = if (LocalInspectionMode.current) "Attention Needed" else error,
            color = MaterialTheme.colors.foreground,
            style = MainTheme.typography.body
        )
    }
}
