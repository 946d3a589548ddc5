/*
 * Draws card-style text buttons: a general one with caller-chosen colours, and a disabled-looking
 * variant built on it. The general button draws a border only when the border and background
 * colours differ. It can uppercase the title, which it centres in a row through ForeignFixText.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getBackground
import com.tallatia.hbstore.compose.theme.color.getUnselected
import java.util.Locale

/**
 * The default modifier sets full width, wrapped height and vertical spacing, and a caller's own
 * modifier replaces all of it. allCaps and rounded are nullable, and null acts like false: square
 * corners and the title left as given.
 */
@Composable
fun DisplayGeneralBorderButton(
    title: String,
    borderColor: Color,
    textColor: Color,
    backgroundColor: Color,
    textStyle: TextStyle = MainTheme.typography.SubHeadMedium,
    allCaps: Boolean? = true,
    rounded: Boolean? = true,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .wrapContentHeight()
        .padding(vertical = MainTheme.dimensions.Spacing12),
    innerModifier: Modifier? = null,
    onClickCallback: () -> Unit
) {
    // A border the same colour as the background would not be seen, so none is drawn. For example,
    // the disabled variant passes getUnselected() for both colours and gets null here.
    val borderStroke = when (borderColor != backgroundColor) {
        true -> BorderStroke(MainTheme.dimensions.Separator, borderColor)
        else -> null
    }

    // clickable wraps the caller's modifier, so any padding in it lies inside the tap area.
    // contentColor equals the background, so the text colour comes only from textColor.
    Card(
        modifier = Modifier
            .clickable(
                onClick = {
                    onClickCallback()
                }
            )
            .then(modifier),
        shape = RoundedCornerShape(
            if (rounded == true)
                5.dp
            else
                0.dp
        ),
        backgroundColor = backgroundColor,
        contentColor = backgroundColor,
        border = borderStroke,
        elevation = 0.dp
    ) {
        // innerModifier shapes the inner row, separately from the outer card modifier.
        val localModifier = innerModifier ?: Modifier

        // Locale.ROOT keeps the uppercase result the same whatever the device language is.
        val titleFinal = when (allCaps) {
            true -> title.uppercase(Locale.ROOT)
            else -> title
        }

        Row(
            modifier = localModifier,
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
        ) {

            ForeignFixText(
                text = titleFinal,
                color = textColor,
                textAlign = TextAlign.Center,
                style = textStyle
            )
        }
    }
}//end function

@Composable
fun DisplayGeneralDisabledButton(
    title: String,
    modifier: Modifier? = null,
    onClickCallback: (() -> Unit)? = null
) {
    // The caller's modifier becomes innerModifier, so it shapes the inner row while the outer card
    // keeps the defaults. The title keeps its case, and a click with no callback does nothing.
    DisplayGeneralBorderButton(
        title = title,
        borderColor = MaterialTheme.colors.getUnselected(),
        textColor = MaterialTheme.colors.getBackground(),
        backgroundColor = MaterialTheme.colors.getUnselected(),
        allCaps = false,
        innerModifier = modifier,
        onClickCallback = {
            onClickCallback?.invoke()
        }
    )
}
