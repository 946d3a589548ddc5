/*
 * Draws the heading that opens one country group in an alphabetical list: an optional separator
 * line followed by the group's letter, or blank space when the letter is whitespace. The column
 * fills the available width and height on the background colour, so the heading covers whatever
 * lies behind it.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import java.util.Locale
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSeparator

/**
 * Draws the letter heading for a country section; the divider above is drawn only when
 * showDivider is true.
 */
@Composable
fun CountryHeader(indexChar: Char, showDivider: Boolean) {
    Column(
            modifier = Modifier.fillMaxHeight().fillMaxWidth().background(MaterialTheme.colors.getBackground()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The separator sits below a 16-spacing gap, so the gap and the line appear only together.
        if (showDivider) {
            Divider(
                modifier = Modifier.padding(top = MainTheme.dimensions.Spacing16).fillMaxWidth(),
                color = MaterialTheme.colors.getSeparator(),
                thickness = MainTheme.dimensions.Separator
            )
        }
        // Trimming the one-character string turns a whitespace char such as ' ' into an empty
        // string, which selects the Spacer branch; 'b' stays "b" and is shown as "B".
        when (indexChar.toString().trim().isNotEmpty()) {
            true -> Text(text = indexChar.toString().uppercase(Locale.ROOT), modifier = Modifier.fillMaxWidth().padding(MainTheme.dimensions.Spacing16), color = MaterialTheme.colors.getPrimary(), style = MainTheme.typography.HeadingMedium)
            else -> Spacer(modifier = Modifier.size(MainTheme.dimensions.Spacing16))
        }
    }
}
