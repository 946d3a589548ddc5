/*
 * Wraps Material Text with an identical parameter list and identical defaults, forwarding every
 * argument unchanged, so it can replace Text at any call site. The String extension below reports
 * whether a string is made up only of ASCII letters, digits, spaces and underscores.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit

@Composable
fun ForeignFixText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current
) {
    // Text's usual precedence applies: explicit arguments such as color or fontSize override the
    // matching fields of style, which defaults to the ambient LocalTextStyle.
    Text(
        text = text,
        modifier = modifier.then(
            if(text.isPlainText()) Modifier else Modifier
        ),
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        minLines = minLines,
        onTextLayout = onTextLayout,
        style = style,
    )
}

//only ASCII letters, digits, spaces or underscores
fun String.isPlainText(): Boolean {
    // Anchoring with ^ and $ and using * means every character must be in the class, so any
    // accented letter, punctuation mark or non-Latin script fails.
    val regex = Regex("^[A-Za-z0-9 _]*$")
    // Regex.matches checks the entire input rather than a substring: "Hello_1" returns true, while
    // "Café" and "a-b" return false.
    return regex.matches(this)
}
