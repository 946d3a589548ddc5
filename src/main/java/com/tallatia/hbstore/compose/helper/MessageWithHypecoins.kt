/*
 * Renders a string resource as Compose text, with a coin icon and an amount placed where the
 * resource's annotation tags ask for them. The resource's annotation spans with key "id" are
 * walked in order of position. Plain text between the spans is copied into an annotated string. An
 * "icon" span becomes inline content, and a "value_text" span is replaced by the amount. The
 * inline content map supplies the tinted icon drawn in place of the placeholder.
 */
package com.tallatia.hbstore.compose.helper

import android.text.Annotation
import android.text.Spanned
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.TextUnit

@Composable
fun MessageWithHypecoins(
    @StringRes messageId: Int,
    hypecoinsString: String,
    iconSize: TextUnit,
    @DrawableRes iconId: Int,
    messageStyle: TextStyle,
    color: Color
) {
    val inlineContent = mapOf(
        "icon" to InlineTextContent(
            Placeholder(
                width = iconSize,
                height = iconSize,
                placeholderVerticalAlign = PlaceholderVerticalAlign.TextCenter
            )
        ) {
            Icon(
                painter = painterResource(iconId),
                contentDescription = null,
                tint = color
            )
        }
    )

    val context = LocalContext.current
    // The cast needs the resource to contain markup. A string without styling comes back as a
    // plain String, and the cast then throws.
    val text = context.resources.getText(messageId) as Spanned

    val annotatedString = buildAnnotatedString {
        // Sorting by start position keeps the appended pieces in reading order. getSpans alone
        // does not promise that order.
        val htmlSpans = text.getSpans(
            0,
            text.length,
            android.text.Annotation::class.java
        ).filter {
            it.key == "id"
        }.sortedBy { text.getSpanStart(it) }

        var currentIndex = 0

        for (span in htmlSpans) {
            if (span.value == "icon") {
                val spanStart = text.getSpanStart(span)
                val spanEnd = text.getSpanEnd(span)

                // Append the text before the span
                if (spanStart > currentIndex)
                    append(text.subSequence(currentIndex, spanStart).toString())

                // The key "icon" matches the inlineContent map. The span's own characters become
                // the alternate text used when the icon cannot be shown.
                appendInlineContent(span.value, text.subSequence(spanStart, spanEnd).toString())
                currentIndex = spanEnd
                continue
            }

            // Spans with any other value are skipped without moving currentIndex, so their
            // characters are copied as plain text later.
            if (span.value == "value_text") {
                val spanStart = text.getSpanStart(span)
                if (spanStart > currentIndex)
                    append(text.subSequence(currentIndex, spanStart).toString())
                // The amount takes the place of the span's own characters, as the icon does.
                append(" $hypecoinsString")
                // For example, "Earn X coins" with X tagged value_text and "50" builds "Earn " + "
                // 50" + " coins".
                currentIndex = text.getSpanEnd(span)
                continue
            }
        }

        // Copies whatever follows the last handled span. If there is none, this copies the whole
        // text.
        if (currentIndex < text.length) {
            append(text.subSequence(currentIndex, text.length).toString())
        }
    }

    Text(
        text = annotatedString,
        color = color,
        inlineContent = inlineContent,
        style = messageStyle
    )
}
