/*
 * Draws a full-screen box filled with the theme colour, with a small circular progress indicator
 * centred in it and nothing else on screen.
 */
package com.quarelix.android.hbx.productList.views

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.color.toThemeColor
import com.tallatia.hbstore.compose.theme.color.toThemeContentColor

@Composable
fun DisabledLoadingScreen(){
    // The background uses toThemeColor while the indicator uses toThemeContentColor, which keeps
    // the spinner in a separate colour from the surface behind it.
    Box(
        Modifier
            .fillMaxSize()
            .background(MaterialTheme.colors.toThemeColor())
    ) {
        // The column fills the whole box so that its centre arrangement and alignment put the
        // indicator in the middle of the screen.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Wrap-content sizing leaves the indicator at its default size, and the stroke is a
            // fixed 3.dp rather than a theme value.
            CircularProgressIndicator(
                modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                color = MaterialTheme.colors.toThemeContentColor(),
                strokeWidth = 3.dp
            )

        }
    }
}
