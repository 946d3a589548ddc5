/*
 * Renders a full-width checkout message as one Text, where the highlighted flag switches it
 * between an error-filled banner in heading type and a plain body line.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getError
import com.tallatia.hbstore.compose.theme.color.getPrimary

@Composable
fun CheckoutMessageRow(msg: String, highlighted: Boolean) {
    // When highlighted, the text takes the background color because it is drawn over the error
    // fill set below.
    val color = if (highlighted) getBackground(MaterialTheme.colors) else getPrimary(MaterialTheme.colors)
    val typography = if (highlighted) MainTheme.typography.HeadingMedium else MainTheme.typography.BodyMedium

    // Background comes before padding, so the fill covers the padded area as well as the text.
    Text(text = msg, modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .background(if (highlighted) getError(MaterialTheme.colors) else getBackground(MaterialTheme.colors))
        .padding(vertical = MainTheme.dimensions.Spacing12, horizontal = MainTheme.dimensions.Spacing16)
        , color = color, style = typography)

}
