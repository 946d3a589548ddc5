/*
 * Draws a header row for the recent scans list, with a title at the start and a tappable clear-all
 * label at the end, both in the primary color. The caller supplies the tap handler and an optional
 * modifier, which is chained after fillMaxHeight on the outer box.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.zensatix.store.R

@Composable
fun TopListButton(
    modifier: Modifier = Modifier,
    onClearAllClickedListener: () -> Unit
) {
    val colors = MaterialTheme.colors
    Box(
        Modifier
            .fillMaxHeight()
            .then(modifier)
    ) {
        // Vertical centering keeps both labels on the middle line of the full-height row, whatever
        // height the caller gives it.
        Row(

            Modifier
                .fillMaxHeight()
                .wrapContentWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(id = R.string.recent_scans),
                color = getPrimary(colors),
                style = MainTheme.typography.BodyMedium,
            )

            // The weighted spacer takes the width left over between the two labels, which pushes
            // clear-all toward the end of the row.
            Spacer(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
            )

            // Only this label is clickable, and the title is not. The null indication means no
            // ripple, and the remembered interaction source is kept across recompositions.
            Text(
                text = stringResource(id = R.string.clear_all),
                modifier = Modifier
                    .clickable(
                        remember { MutableInteractionSource() },
                        indication = null,
                        onClick = {
                            invokeCallback(onClearAllClickedListener)
                        }
                    ),
                color = getPrimary(colors),
                style = MainTheme.typography.BodyMedium
            )
        }
    }
}


/**
 * Runs the given handler once for each click, with nothing added before or after it.
 */
private fun invokeCallback(function: () -> Unit) {
    function()
}
