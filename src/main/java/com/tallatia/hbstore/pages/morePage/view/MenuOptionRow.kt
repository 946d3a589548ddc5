/*
 * Renders a menu row by delegating to GeneralOptionRow. Alignment and text styles are fixed here,
 * while content, editing flags, keyboard options, weights, colors and callbacks come from the
 * caller.
 */
package com.tallatia.hbstore.pages.morePage.view

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getSecondary
import com.tallatia.hbstore.compose.view.GeneralOptionRow

/**
 * The color defaults are read from the current MaterialTheme colors whenever this composable is
 * called, so they follow the theme unless a caller passes colors. The same onRowClick is given to
 * GeneralOptionRow as both onRowClick and onRowClickAlt, so either click path runs it.
 */
@Composable
fun MenuOptionRow(
    tag : String,
    placeHolder : String,
    fieldValue : String,
    enabled : Boolean = true,
    isEditable : Boolean? = true, //editable
    isFocused : Boolean? = false, //show edittext
    options: KeyboardOptions? = null,
    maxLines : Int = Int.MAX_VALUE,
    primaryColor: Color = getPrimary(MaterialTheme.colors),
    secondaryColor: Color = getSecondary(MaterialTheme.colors),
    startWeight : Float = 1f,
    endWeight : Float = 1f,
    onEditTextChange : (String) -> Unit,
    onRowClick : () -> Unit,
){

    // Alignment and text alignment are locals rather than parameters, so every MenuOptionRow lays
    // out from the start edge.
    val startVerticalAlignment = Alignment.CenterStart
    val textAlign = TextAlign.Start

    // The tag uses BodyXSmall, but the field value gets BodyMedium through fieldTextStyle, so the
    // value is set in a different style from its label.
    val tagStyle = MainTheme.typography.BodyXSmall
    val tagTextStyle = MainTheme.typography.BodyMedium

    // isEditable passes through as nullable, so null reaches GeneralOptionRow unchanged.
    // maxLines defaults to Int.MAX_VALUE, which sets no practical limit.
    GeneralOptionRow(
        tag = tag,
        placeHolder = placeHolder,
        fieldValue = fieldValue,
        editable = isEditable,
        isEnabled = enabled,
        options = options,
        labelWeight = startWeight,
        fieldWeight = endWeight,
        maxLines = maxLines,
        alignment = startVerticalAlignment,
        style = tagStyle,
        fieldTextStyle = tagTextStyle,
        activeColor = primaryColor,
        placeholderColor = secondaryColor,
        onEditTextChange = onEditTextChange,
        textAlign = textAlign,
        onRowClick = onRowClick,
        onRowClickAlt = onRowClick,
    )
}
