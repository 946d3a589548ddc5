/*
 * Renders one tappable address suggestion row whose description is shown in the secondary colour,
 * with the typed keyword emphasised when the description begins with it. The keyword and the
 * description are both lowercased with Locale.ROOT before matching, so the comparison ignores case
 * while the displayed text keeps its original casing. Tapping anywhere in the padded row passes
 * the same predication back through onItemClick.
 */
package com.tallatia.hbstore.pages.address.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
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
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.quarelix.android.hbx.revamp.address.AddressPredication
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.theme.fontFamily
import java.util.Locale

@Composable
fun AddressPredicationRow(
    keyword: String,
    predication: AddressPredication,
    onItemClick: (AddressPredication) -> Unit
) {
    // Remembered so the same interaction source survives recomposition; with indication set to
    // null, a click shows no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.fillMaxWidth()
            .wrapContentHeight()
            .clickable(interactionSource, indication = null, onClick = { onItemClick(predication) })
            .padding(horizontal = MainTheme.dimensions.Spacing16, vertical = MainTheme.dimensions.Spacing24)
    ) {
        // When desc is null nothing is drawn inside the row, yet the padded row stays clickable.
        predication.desc?.let {
            // The base span colours the whole description; the highlight span added later is
            // layered over its first characters.
            val annotateStringBuilder = AnnotatedString.Builder().apply {
                append(it)
                addStyle(
                    SpanStyle(color = MaterialTheme.colors.getSecondary()),
                    start = 0,
                    end = it.length
                )
            }

            // The keyword is matched literally, not as a regular expression
            val pattern = Regex.escape(keyword.lowercase(Locale.ROOT)).toRegex()
            val matches = pattern.findAll(it.lowercase(Locale.ROOT), 0)
            // Only the start offset of each match is kept; the end of the highlight is recomputed
            // from the keyword length.
            val indexes = matches.map { it.range.first }.toList()
            indexes.forEach { index ->
                // Only a match at the start of the description is highlighted
                if (index == 0) {
                    annotateStringBuilder.apply {
                        // For keyword "ma" and description "Main St", the match at 0 turns "Ma"
                        // bold, 14sp and primary coloured; in "Summa Rd" the only match is at 3,
                        // so nothing is emphasised.
                        val (color, fontSize, fontWeight) = Triple(MaterialTheme.colors.getPrimary(), 14.sp, FontWeight.Bold)
                        addStyle(
                            SpanStyle(color = color, fontSize = fontSize, fontWeight = fontWeight, fontFamily = fontFamily),
                            start = index,
                            end = keyword.length + index
                        )
                    }
                }
            }
            Text(
                text = annotateStringBuilder.toAnnotatedString(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                color = MaterialTheme.colors.getSecondary(),
                style = MainTheme.typography.BodyMedium
            )
        }
    }
}
