/*
 * Renders a tappable "size guide" row: an optional leading icon, the size-guide label in the
 * action colour, and a trailing arrow, with any tap anywhere on the row forwarded to onClick.
 */
package com.tallatia.hbstore.pages.productList.view.productDetails

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction
import com.zensatix.store.R

@Composable
fun SizeGuideView(isImageVisible: Boolean = true, onClick: () -> Unit) {
    val verticalAligment = Alignment.CenterVertically
    // Remembered so the same interaction source survives recomposition; together with indication =
    // null, a tap on the row shows no ripple or press highlight.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = { onClick.invoke() }
        ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = verticalAligment
    ) {
        // When the icon is hidden, the label's start padding below drops to 0.dp, so the text sits
        // flush at the row's start instead of after a 16-unit gap.
        if (isImageVisible) {
            Image(painterResource(R.drawable.ic_size_guide), contentDescription = "")
        }
        Text(
            stringResource(R.string.size_guide),
            modifier = Modifier.padding(
                start = if (isImageVisible) MainTheme.dimensions.Spacing16 else 0.dp,
                end = MainTheme.dimensions.Spacing16
            ),
            color = getAction(MaterialTheme.colors),
            style = MainTheme.typography.BodyMedium
        )
        // The trailing arrow is drawn whatever isImageVisible is, after the label's end padding.
        Image(painterResource(R.drawable.ic_arrow_right_size_guide), contentDescription = "")
    }
}
