/*
 * Draws a full-width tappable row with a leading icon, a centred label and a trailing arrow, and
 * calls the supplied callback on each tap. It holds no state: an outer column carries the
 * background and the caller's modifier, a fixed-height strip sits inside it, and an inner padded
 * clickable row lays out the three children, all sized from theme dimensions.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator
import com.zensatix.store.R

/**
 * Scanner Button to redirect to scanner page
 * @param modifier modifier to change style to the composable
 * @param iconRes icon to represent the scanner button
 * @param buttonText the text on scanner button
 * @param onClickCallback function to triggered when clicked
 */

@Composable
fun DisplayScannerButtonRow(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int,
    buttonText: String,
    onClickCallback: () -> Unit
) {
    // The caller's modifier is chained after the built-in width, height and background, so it adds
    // to them rather than replacing them; for example, padding passed in insets the content inside
    // the background.
    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(getBackground(MaterialTheme.colors))
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The strip has a fixed theme height and the separator colour; the inner row has no
        // background, so that colour shows behind the whole button.
        Row(
            Modifier
                .fillMaxWidth()
                .height(MainTheme.dimensions.GeneralButtonHeight)
                .background(getSeparator(MaterialTheme.colors)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Clickable comes before the padding, so the tap area includes the Spacing16 inset on
            // all four sides, not just the icon and text.
            Row(
                Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable {
                        // Forwards the tap with no arguments; any navigation is up to the caller.
                        onClickCallback.invoke()
                    }
                    .padding(
                        MainTheme.dimensions.Spacing16,
                        MainTheme.dimensions.Spacing16,
                        MainTheme.dimensions.Spacing16,
                        MainTheme.dimensions.Spacing16
                    ),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The leading icon comes from the caller's drawable id and is drawn at a fixed
                // Spacing24 square.
                Image(
                    painter = painterResource(id = iconRes),
                    contentDescription = "",
                    modifier = Modifier.size(MainTheme.dimensions.Spacing24)
                )

                // This is the only weighted child, so the 10f value only matters in that it takes
                // all width left after both images; the label centres within that space, offset
                // Spacing8 from the icon.
                Text(
                    text = buttonText,
                    modifier = Modifier
                        .weight(10f)
                        .padding(MainTheme.dimensions.Spacing8, 0.dp, 0.dp, 0.dp),
                    color = getPrimary(MaterialTheme.colors),
                    style = MainTheme.typography.BodyMedium,
                    textAlign = TextAlign.Center
                )

                // The trailing arrow is fixed, not a parameter, and the weighted label pushes it
                // to the row's end.
                Image(
                    painter = painterResource(id = R.drawable.ic_arrow_right),
                    contentDescription = "",
                    modifier = Modifier.size(MainTheme.dimensions.Spacing16)
                )
            }
        }
    }
}
