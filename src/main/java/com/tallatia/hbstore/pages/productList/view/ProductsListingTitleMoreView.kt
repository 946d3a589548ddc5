/*
 * Draws a tappable "more" label that is preceded by a horizontal fade strip, meant to sit over
 * other content. The Row wraps its content width and takes its children's maximum intrinsic
 * height, so the fade strip's fillMaxHeight matches the text's height. A tap calls the caller's
 * onClick, and no press indication is drawn.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.zensatix.store.R

@Composable
fun ProductsListingTitleMoreView(modifier: Modifier, onClick: () -> Unit) {
    // Kept across recompositions and passed with a null indication, so presses produce no ripple.
    val source = remember { MutableInteractionSource() }
    // Shadows the parameter, so the caller's modifier is extended rather than replaced.
    val modifier = modifier
        .wrapContentWidth()
        .height(IntrinsicSize.Max)
        .clickable(
            onClick = remember(onClick) {
                {
                    // The wrapping lambda is remembered with onClick as its key, so a new one is
                    // created only when the callback changes.
                    onClick.invoke()
                }
            },
            interactionSource = source,
            indication = null,
        )

    // Children are laid out left to right, so the fade strip comes before the label.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Fades from transparent into the background behind the label
        Box(
            modifier = Modifier
                .width(MainTheme.dimensions.Spacing24)
                .fillMaxHeight()
                .background(
                    brush = Brush.horizontalGradient(
                        colorStops = arrayOf(
                            0.0f to Color.Transparent,
                            0.8f to MaterialTheme.colors.getBackground()
                        )
                    )
                )
        )
        // The label gets its own opaque background, so nothing underneath shows through the text.
        Text(
            text = stringResource(R.string.more),
            modifier = Modifier
                .background(MaterialTheme.colors.getBackground()),
            color = MaterialTheme.colors.getAction(),
            style = MainTheme.typography.BodyMedium,
        )
    }
}
