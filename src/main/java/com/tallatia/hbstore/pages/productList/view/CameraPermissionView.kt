/*
 * Fills the screen with a centred permission message and a bordered button that opens the app's
 * details page in system settings. The view keeps no state and does not check the permission
 * itself. It only draws the message and launches the settings screen when the button is tapped.
 */
package com.tallatia.hbstore.pages.productList.view

import android.content.Intent
import android.net.Uri
import android.provider.Settings

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.view.DisplayGeneralBorderButton
import com.zensatix.store.R

/**
 * The caller's modifier is chained after the background and full-size modifiers, so those always
 * apply first and the caller's modifier is layered on top of them.
 */
@Composable
fun cameraPermissionView(modifier: Modifier = Modifier){
    // The context is captured here during composition because the click lambda runs outside
    // composition and cannot read LocalContext itself.
    val context = LocalContext.current
    val colors = MaterialTheme.colors

    Box(
        modifier = Modifier
            .background(colors.getBackgroundHbx())
            .fillMaxSize()
            .then(modifier),
        contentAlignment = Alignment.TopStart
    ) {
        // Arrangement.Center together with fillMaxSize centres the text and button vertically.
        // Only side padding is applied.
        Column(verticalArrangement = Arrangement.Center, modifier = Modifier
            .fillMaxSize()
            .padding(
                start = MainTheme.dimensions.Spacing16,
                top = 0.dp,
                end = MainTheme.dimensions.Spacing16,
                bottom = 0.dp
            ), horizontalAlignment = Alignment.CenterHorizontally) {

            Text(
                text = stringResource(id = R.string.permission_scanner_alert_description),
                style = MainTheme.typography.BodyMedium,
                textAlign = TextAlign.Center
            )
            // The spacer has no size of its own. Its top padding of Spacing24 creates the gap
            // between the text and the button.
            Spacer(
                modifier = Modifier.padding(
                    start = 0.dp,
                    top = MainTheme.dimensions.Spacing24,
                    end = 0.dp,
                    bottom = 0.dp
                )
            )
            // Background and border both use the primary colour and the label uses the background
            // colour. wrapContentWidth keeps the button only as wide as its label plus Spacing16
            // padding on each side.
            DisplayGeneralBorderButton(
                stringResource(id = R.string.permission_scan_alert_button),
                backgroundColor = colors.getPrimary(),
                textColor = colors.getBackground(),
                borderColor = colors.getPrimary(),
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(MainTheme.dimensions.Spacing16, MainTheme.dimensions.Spacing16, MainTheme.dimensions.Spacing16, MainTheme.dimensions.Spacing16),
                onClickCallback = {
                    // Opens this app's system settings page so the camera permission can be granted
                    context.startActivity(
                        Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:com.zensatix.store")
                        )
                    )
                },
            )
        }
    }
}
