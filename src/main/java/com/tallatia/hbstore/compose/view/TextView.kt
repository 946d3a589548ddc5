package com.tallatia.hbstore.compose.view

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit

import com.tallatia.hbstore.compose.theme.fontFamily

/**
 * Composable function that displays a text composable in upper case with custom font family
 *
 * @param text The text string to be shown on the screen
 * @param modifier The modifier to be applied on the text composable
 * @param color The default color of the text composable
 * @param fontSize The font size of the text composable
 * @param textAlign The alignment of the text composable
 * @param lineHeight The line height of the text composable
 */
@Composable
fun regText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    lineHeight: TextUnit = TextUnit.Unspecified,
    textAlign: TextAlign? = null
) {
    // The text is always upper-cased and always uses the regular weight of the Inter fontFamily;
    // callers cannot change either, only the colour, size, line height and alignment. Unspecified
    // defaults fall back to the surrounding text style.
    Text(
        text = text.uppercase(),
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontWeight = FontWeight.Normal,
        fontFamily = fontFamily,
        textAlign = textAlign,
        lineHeight = lineHeight
    )
}
