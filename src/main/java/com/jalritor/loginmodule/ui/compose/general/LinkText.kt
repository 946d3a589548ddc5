/*
 * Renders a paragraph in which chosen substrings are styled as tappable links and reports the
 * tapped link's string to a callback. DisplayLinkText builds the styled text with buildLinkText,
 * which colours the whole text and then tags each found link substring with a "URL" annotation.
 * ClickableText reports the tapped character offset, and handleLinkClick looks up the annotation
 * at that offset. buildHighlightedText colours one substring but adds no annotation.
 */
package com.jalritor.loginmodule.ui.compose.general

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import com.jalritor.loginmodule.ui.compose.theme.LoginModuleTheme
import com.jalritor.loginmodule.ui.compose.theme.backgroundColor

@Composable
fun DisplayLinkText(
    modifier: Modifier = Modifier,
    mainText: String,
    linkTextList: List<Pair<String, String>>,
    mainTextColor: Color,
    highlightColor: Color,
    needUnderlineStyle: Boolean,
    onLinkClickCallback: ((String) -> Unit)
) {
    val text = buildLinkText(
        mainText = mainText,
        linkTextList = linkTextList,
        mainTextColor = mainTextColor,
        highlightColor = highlightColor,
        needUnderlineStyle = needUnderlineStyle
    )
    // The background, full width and wrapContentSize come first, and the caller's modifier is
    // chained after them with then.
    ClickableText(
        text = text,
        style = LoginModuleTheme.typography.link,
        modifier = Modifier.background(MaterialTheme.colors.backgroundColor).fillMaxWidth().wrapContentSize().then(modifier),
        onClick = { offset ->
            handleLinkClick(text, onLinkClickCallback, offset)
        }
    )
}

// Passes the URL annotated at the clicked offset, if any, to the callback.
private fun handleLinkClick(
    text: AnnotatedString,
    onLinkClickCallback: (String) -> Unit,
    offset: Int
) {
    // No tag filter is passed, so any annotation covering the offset counts. If links overlap,
    // only the first is used. A tap outside every link finds nothing, and the callback is not
    // called.
    text.getStringAnnotations(offset, offset)
        .firstOrNull()
        ?.let { annotation ->
            onLinkClickCallback.invoke(annotation.item)
        }
}

fun buildHighlightedText(
    mainText: String,
    mainTextColor: Color,
    highlightText: String,
    highlightColor: Color,
): AnnotatedString {
    return buildAnnotatedString {
        append(mainText)
        addStyle(
            style = SpanStyle(color = mainTextColor),
            start = 0,
            end = mainText.length
        )
        // Only the first occurrence is styled. For example, "Read terms" with "terms" gives a
        // start of 5 and an end of 10. A missing substring gives -1, so no style is added.
        val startIndex = mainText.indexOf(highlightText)
        val endIndex = startIndex + highlightText.length
        if (startIndex != -1) {
            addStyle(
                style = SpanStyle(color = highlightColor),
                start = startIndex,
                end = endIndex
            )
        }
    }
}

fun buildLinkText(
    mainText: String,
    linkTextList: List<Pair<String, String>>,
    mainTextColor: Color,
    highlightColor: Color,
    needUnderlineStyle: Boolean
): AnnotatedString {
    return buildAnnotatedString {
        append(mainText)
        addStyle(
            style = SpanStyle(color = mainTextColor),
            start = 0,
            end = mainText.length
        )
        // Each pair holds the visible substring first and the annotation string second. A
        // substring that is listed twice matches the same first occurrence both times.
        linkTextList.forEach { link ->
            val startIndex = mainText.indexOf(link.first)
            val endIndex = startIndex + link.first.length
            if (startIndex != -1) {
                addStyle(
                    style = SpanStyle(color = highlightColor, textDecoration = if (needUnderlineStyle) TextDecoration.Underline else null),
                    start = startIndex,
                    end = endIndex
                )
                // This annotation covers the same range as the style, so the tap lookup in
                // handleLinkClick returns link.second.
                addStringAnnotation(
                    tag = "URL",
                    annotation = link.second,
                    start = startIndex,
                    end = endIndex
                )
            }
        }
    }
}
