/*
 * Draws one row of a referral-app list: the app's icon, its name and description, and a small
 * button at the right edge. The caller passes a ReferralApp for the content and an AppsButtonState
 * for the button. The button's colour and label come from that state, and taps are reported back
 * through a single callback, so the caller decides what a tap does.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getActionButton
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.HbxGlideImage
import com.zensatix.sdk.api.model.common.ReferralApp
import com.zensatix.store.R

/**
 * The row is stateless. Changing buttonState recomposes the button with a new colour and label.
 * onButtonClick is the same callback whether the label reads install or open.
 */
@Composable
fun OurAppsMenuItem(modifier: Modifier = Modifier, app: ReferralApp, buttonState: AppsButtonState, onButtonClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = MainTheme.dimensions.Spacing16, vertical = 0.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon has a fixed 60dp square size, so rows line up however large the source image
        // is.
        HbxGlideImage(app.iconImage, "App Icon", modifier = Modifier.size(60.dp))
        // weight(1f) gives the text column all the width left over after the icon, the spacer and
        // the button. That pins the button to the right edge, and a long description wraps inside
        // the column instead of pushing the button off screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(start = MainTheme.dimensions.Spacing16, top = MainTheme.dimensions.Spacing8, bottom = MainTheme.dimensions.Spacing8, end = 0.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(Modifier.height(4.dp))
            Text(
                text = app.appName,
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.HeadingMedium,
            )
            Spacer(Modifier.height(MainTheme.dimensions.Spacing4))
            Text(
                text = app.description,
                color = MaterialTheme.colors.getSecondary(),
                style = MainTheme.typography.BodyMedium,
            )
        }
        Spacer(Modifier.width(MainTheme.dimensions.Spacing16))
        // wrapContentSize sizes the card to its label. defaultMinSize keeps a short label at least
        // 55dp wide.
        Card(
            modifier = Modifier.wrapContentSize().defaultMinSize(minWidth = 55.dp),
            shape = RoundedCornerShape(5.dp),
            backgroundColor = when (buttonState) {
                // Only NOT_INSTALLED gets the action-button colour. Every other state uses the
                // primary colour, which matches the label choice below.
                AppsButtonState.NOT_INSTALLED -> MaterialTheme.colors.getActionButton()
                else -> MaterialTheme.colors.getPrimary()
            },
            elevation = 0.dp,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                // clickable comes after padding in the modifier chain, so only the text inside the
                // 8dp padding reacts to taps. The padded edge of the card does not.
                Text(
                    text = stringResource(if (buttonState == AppsButtonState.NOT_INSTALLED) R.string.app_install else R.string.open),
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(all = MainTheme.dimensions.Spacing8)
                        .clickable(
                            onClick = { onButtonClick() },
                        ),
                    color = MaterialTheme.colors.getBackground(),
                    style = MainTheme.typography.HeadingMedium.copy(
                        textAlign = TextAlign.Center,
                    ),
                )
            }
        }
    }
}
