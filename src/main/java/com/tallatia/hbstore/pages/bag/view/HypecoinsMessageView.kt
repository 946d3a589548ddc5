package com.tallatia.hbstore.pages.bag.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.backgroundHbx
import com.tallatia.hbstore.compose.view.generalImageTextExtractorView

@Composable
fun HypecoinsMessageView(htmlString: String, type: String) {
    // Only "normal" and "highlight" are handled; any other type renders nothing, with no error or
    // fallback.
    when (type) {
        "normal" -> {
            generalImageTextExtractorView(
                    htmlString = htmlString,
                    style = MainTheme.typography.body1
            )
        }
        "highlight" -> {
            // The highlight variant wraps the same text in a full-width surface with the highlight
            // background and large padding, so it reads as a banner.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colors.backgroundHbx)
                    .padding(MainTheme.dimension.paddingLarge)
            ) {
                // The inner text gets the same background so it blends with the surrounding
                // surface.
                generalImageTextExtractorView(
                    modifier = Modifier.background(MaterialTheme.colors.backgroundHbx),
                    htmlString = htmlString,
                    style = MainTheme.typography.body1
                )
            }
        }
    }
}
