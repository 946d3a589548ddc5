/*
 * Draws one search suggestion as a full-width clickable row. The row shows the suggestion's name,
 * with the first case-insensitive match of the typed query in bold. Suggestions whose type is
 * "brand" also get a second, smaller line with their type name. The caller supplies the click
 * handler, and colors, spacing and typography come from the app theme.
 */
package com.tallatia.hbstore.pages.search.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.quarelix.android.hbx.revamp.search.SearchSuggestion
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.fontFamily
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary

@Composable
fun SearchResultItem(
    suggestion: SearchSuggestion,
    textQuery: String?,
    onItemClick: () -> Unit
) {
    // Remembered so the same interaction source survives recomposition; with indication set to
    // null below, taps give no ripple or pressed feedback.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .background(color = MaterialTheme.colors.getBackground())
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = onItemClick
            )
            .padding(horizontal = MainTheme.dimensions.Spacing16, vertical = MainTheme.dimensions.Spacing16),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weight 1 gives the text column all the row width left after padding, with a 16 gap at
        // its end.
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = MainTheme.dimensions.Spacing16),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Highlight the first case-insensitive occurrence of the query in the name
            val startIndex = suggestion.name?.indexOf(textQuery ?: "", 0, true) ?: -1
            // The span end is the match start plus the query length; for example, name "Nike Air"
            // and query "air" give start 5 and end 8. A null or empty query matches at 0 with
            // length 0, giving an empty 0..0 span that styles nothing. A null name gives -1 for
            // both.
            val endIndex = when (startIndex) {
                -1 -> -1
                else -> startIndex + (textQuery?.length ?: 0)
            }
            val highlightText = buildAnnotatedString {
                append(suggestion.name ?: "")
                // endIndex is -1 only when no match was found; otherwise the matched range is
                // drawn in bold 13sp on top of the body style applied to the whole name.
                if (startIndex != -1 && endIndex != -1) addStyle(
                    style = SpanStyle(
                        color = MaterialTheme.colors.getPrimary(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = fontFamily
                    ), start = startIndex, end = endIndex
                )
            }
            Text(
                text = highlightText,
                color = MaterialTheme.colors.getPrimary(),
                style = MainTheme.typography.BodyMedium
            )

            // The subtitle appears only for brand suggestions, and is an empty string if the type
            // name is null.
            if (suggestion.type == "brand") {
                Text(
                    text = suggestion.typeName ?: "",
                    color = MaterialTheme.colors.getSecondary(),
                    style = MainTheme.typography.BodySmall
                )
            }
        }
    }
}
