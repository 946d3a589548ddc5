/*
 * Renders a full-width section heading as a single Text in the theme's action color and
 * SubHeadMedium style, padded by Spacing16 horizontally and Spacing12 vertically.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getAction

@Composable
fun GeneralMenuTitle(text: String, modifier: Modifier = Modifier){
    val dimension = MainTheme.dimensions
    val typography = MainTheme.typography
    val colors = MaterialTheme.colors
    // The caller's modifier is chained after the padding, so it applies inside the padded area; a
    // background passed in would cover the text but not the padding around it.
    Text(modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight(align = Alignment.CenterVertically)
            .padding(horizontal = dimension.Spacing16, vertical = dimension.Spacing12)
            .then(modifier), text = text, color = colors.getAction(), style = typography.SubHeadMedium)
}
