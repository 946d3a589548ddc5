/*
 * Draws a section header that fills the offered width and height on the theme background. It shows
 * one index character in upper case, with an optional separator line above it.
 */
package com.tallatia.hbstore.pages.shop.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator

@Composable
fun BrandHeader(
    indexChar: Char,
    showDivider: Boolean,
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .background(getBackground(MaterialTheme.colors)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        // When showDivider is false the column holds only the letter, so the content is shorter by
        // two Spacing4 units: the divider's top padding plus its thickness.
        if (showDivider) {
            Divider(
                modifier = Modifier
                    .padding(top = MainTheme.dimensions.Spacing4)
                    .fillMaxWidth(), color = getSeparator(MaterialTheme.colors),
                thickness = MainTheme.dimensions.Spacing4
            )
        }

        // The character is turned into a string before uppercase(), so an index of 'b' shows as
        // "B". The Text fills the width, so the column's centering does not place it; its
        // horizontal placement comes from the style or Text's own default.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .padding(MainTheme.dimensions.Spacing4),
            text = indexChar.toString().uppercase(),
            color = getPrimary(MaterialTheme.colors),
            style = MainTheme.typography.HeadingXLarge
        )
    }
}
