/*
 * Shows a full-width notice line made of a fixed disclaimer icon followed by the given message in
 * small secondary-coloured text. The caller supplies only the text, and the icon, colours and
 * spacing all come from the app theme.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.zensatix.store.R

@Composable
internal fun ProductDisclaimerRow(
    message: String
) {
    // Because the background is applied after wrapContentWidth, it covers only the measured
    // content. The message text fills its remaining width, so in practice the content still spans
    // the full row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentWidth()
            .background(MaterialTheme.colors.getBackground()),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is held at a fixed 24dp-spacing width, with 16dp before the message.
        Image(
            modifier = Modifier
            .padding(end = MainTheme.dimensions.Spacing16)
            .width(MainTheme.dimensions.Spacing24),
        painter = painterResource(R.drawable.disclaimer_icon),
        contentDescription = ""
    )
    // fillMaxWidth makes the message take all width left after the icon, so long messages wrap
    // under it instead of overflowing.
    Text(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        text = message,
        color = MaterialTheme.colors.getSecondary(),
        style = MainTheme.typography.BodySmall,
    )
    }
}
