package com.tallatia.hbstore.pages.bag.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.view.GeneralOptionRow

@Composable
fun BagOptionRow(
    tag: String,
    placeHolder: String,
    fieldValue: String,
    enabled : Boolean,
    startPadding: Float,
    endPadding: Float,
    color: Long,
    maxLength: Int? = null,
    showUnderline : Boolean = true,
    onRowClick: () -> Unit
) {
    // Always read-only with no vertical padding; the padding floats are read as dp, so 16f becomes
    // 16.dp.
    GeneralOptionRow(
        tag = tag,
        placeHolder = placeHolder,
        fieldValue = fieldValue,
        maxLength = maxLength,
        startPadding = startPadding.dp,
        endPaddingIn = endPadding.dp,
        enable = enabled,
        color = color,
        showUnderline = showUnderline,
        isEditable = false,
        verticalPadding = 0.dp,
        onRowClick = {
            onRowClick()
        }
    ) {
    }
}
