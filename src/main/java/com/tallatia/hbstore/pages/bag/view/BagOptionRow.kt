/*
 * Puts a bag option row on top of GeneralOptionRow, renaming the bag's parameters to the general
 * row's ones and passing row taps on to the caller.
 */
package com.tallatia.hbstore.pages.bag.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.view.GeneralOptionRow

/**
 * The enabled flag becomes isEnabled and color becomes activeColor, and an empty trailing content
 * block is passed.
 */
@Composable
fun BagOptionRow(
    tag: String,
    placeHolder: String,
    fieldValue: String,
    enabled : Boolean,
    firstColumnWidth: Float,
    secondColumnWidth: Float,
    color: Color,
    maxLength: Int? = null,
    showUnderline : Boolean = true,
    onRowClick: () -> Unit
) {
    // Always read-only; the two floats are the column widths read as dp, so 140f becomes 140.dp.
    GeneralOptionRow(
        tag = tag,
        placeHolder = placeHolder,
        fieldValue = fieldValue,
        isEnabled = enabled,
        editable = false,
        labelWidth = firstColumnWidth.dp,
        fieldWidth = secondColumnWidth.dp,
        activeColor = color,
        onRowClick = {
            onRowClick()
        }
    ) {
    }
}
