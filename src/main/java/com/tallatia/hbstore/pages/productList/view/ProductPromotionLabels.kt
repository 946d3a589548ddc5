/*
 * Renders a list of promotion label strings as a vertical stack of centered text lines, one Text
 * per entry in list order, inside a Column that takes the theme background colour and wraps its
 * own size. Each label uses the theme's success colour and BodyMedium style, and 16-unit spacers
 * from the theme dimensions can be placed around the labels. An empty list produces an empty
 * Column.
 */
package com.tallatia.hbstore.pages.productList.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getSuccess

@Composable
fun ProductPromotionLabels(list: ArrayList<String>) {
    val context = LocalContext.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier
            .background(MaterialTheme.colors.getBackground())
            .wrapContentWidth()
            .wrapContentHeight()
    ) {
        list.forEachIndexed { i, label ->
            if (i != 0 || i != list.lastIndex) {
                Spacer(
                    Modifier
                        .height(MainTheme.dimensions.Spacing16)
                        .fillMaxWidth()
                )
            }
            // fillMaxWidth together with TextAlign.Center centres each label within the width the
            // Column gives it, so lines of different length share one centre axis.
            Text(
                text = label,
                color = MaterialTheme.colors.getSuccess(),
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                textAlign = TextAlign.Center,
                style = MainTheme.typography.BodyMedium
            )
        }
    }
}
