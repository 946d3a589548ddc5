/*
 * Shows an HTML message in one of two styles picked by a type string: plain body text, or the same
 * text inside a full-width padded surface on a highlight background.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackgroundHbx
import com.tallatia.hbstore.compose.view.GeneralImageTextExtractorView

@Composable
fun HypecoinsMessageView(htmlString: String, type: String) {
    // Matching is exact and case-sensitive, and any type other than the two literals below matches
    // no branch, so nothing is drawn.
    when (type) {
        "normal" -> {
            GeneralImageTextExtractorView(
                    html = htmlString,
                    textStyle = MainTheme.typography.BodyMedium
            )
        }
        "highlight" -> {
            // The background comes before the padding in the chain, so the colored area also
            // covers the 24-spacing inset around the text.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.getBackgroundHbx())
                    .padding(MainTheme.dimensions.Spacing24)
            ) {
                GeneralImageTextExtractorView(
                    modifier = Modifier.background(MaterialTheme.colors.getBackgroundHbx()),
                    html = htmlString,
                    textStyle = MainTheme.typography.BodyMedium
                )
            }
        }
    }
}
