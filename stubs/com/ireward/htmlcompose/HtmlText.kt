// Stand-in for HtmlText (com.ireward:html-compose, not served): shows HTML (bold, italic, underline, links) as a
// Compose Text; a tapped link is handed to linkClicked, or opened when there is none.
package com.ireward.htmlcompose

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.core.text.HtmlCompat

@Composable
fun HtmlText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle = TextStyle.Default,
    color: Color = Color.Unspecified,
    textDecoration: TextDecoration? = null,
    URLSpanStyle: SpanStyle = SpanStyle(color = Color(0xFF0645AD), textDecoration = TextDecoration.Underline),
    linkClicked: ((String) -> Unit)? = null,
) {
    val annotated = remember(text, URLSpanStyle, linkClicked) { text.toAnnotatedString(URLSpanStyle, linkClicked) }
    val textStyle = style.merge(TextStyle(color = color, textDecoration = textDecoration))
    BasicText(text = annotated, modifier = modifier, style = textStyle)
}

private fun String.toAnnotatedString(urlStyle: SpanStyle, linkClicked: ((String) -> Unit)?): AnnotatedString {
    val spanned: Spanned = HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT)
    return buildAnnotatedString {
        append(spanned.toString())
        for (span in spanned.getSpans(0, spanned.length, Any::class.java)) {
            val start = spanned.getSpanStart(span)
            val end = spanned.getSpanEnd(span)
            // Only bold, italic, underline and links are kept here; other spans fromHtml makes,
            // such as a text color or strikethrough, which the library also styles, show as plain
            // text.
            when (span) {
                is StyleSpan -> when (span.style) {
                    Typeface.BOLD -> addStyle(SpanStyle(fontWeight = FontWeight.Bold), start, end)
                    Typeface.ITALIC -> addStyle(SpanStyle(fontStyle = FontStyle.Italic), start, end)
                    Typeface.BOLD_ITALIC -> addStyle(SpanStyle(fontWeight = FontWeight.Bold, fontStyle = FontStyle.Italic), start, end)
                }
                is UnderlineSpan -> addStyle(SpanStyle(textDecoration = TextDecoration.Underline), start, end)
                is URLSpan -> {
                    val styles = TextLinkStyles(style = urlStyle)
                    if (linkClicked != null) {
                        addLink(LinkAnnotation.Clickable(span.url, styles) { linkClicked(span.url) }, start, end)
                    } else {
                        addLink(LinkAnnotation.Url(span.url, styles), start, end)
                    }
                }
            }
        }
    }
}
