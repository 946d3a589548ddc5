/*
 * Shows an HTML string as Compose text. The string becomes an AnnotatedString whose links use the
 * optional TextLinkStyles, and a click on a link sends its URL string to onLinkClick. Every other
 * argument goes straight to Text.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.LinkInteractionListener
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextLinkStyles
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.fromHtml
import androidx.compose.ui.text.style.TextAlign

@Composable
fun GeneralHtmlText(
    text: String,
    style: TextStyle,
    color: Color,
    modifier: Modifier = Modifier,
    linkTextDecoration: TextLinkStyles? = null,
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = Int.MAX_VALUE,
    onLinkClick: (String) -> Unit,
    onTextLayout: (TextLayoutResult) -> Unit
) {
    // Konversi HTML ke AnnotatedString
    val annotatedString = AnnotatedString.fromHtml(text, linkTextDecoration, object : LinkInteractionListener {
        override fun onClick(link: LinkAnnotation) {
            try {
                // Only LinkAnnotation.Url carries a URL. A Clickable annotation fails this cast,
                // the exception is printed below, and onLinkClick is never called for it.
                // Exceptions thrown by onLinkClick itself are caught the same way.
                val url = (link as LinkAnnotation.Url).url
                onLinkClick(url)
            }catch (e: Exception){
                e.printStackTrace()
            }

        }
    }) // Tambahkan linkStyle dan linkInteractionListener

    Text(
        text = annotatedString,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = style
    )
}
