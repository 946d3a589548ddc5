/*
 * Builds the selection colors for text fields from the current MaterialTheme palette. The
 * palette's getPrimary color tints the selection handles, and its getUnselected color fills the
 * background behind selected text.
 */
package com.tallatia.hbstore.compose.helper

import androidx.compose.foundation.text.selection.TextSelectionColors
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.tallatia.hbstore.compose.theme.color.getPrimary
import com.tallatia.hbstore.compose.theme.color.getUnselected

@Composable
fun getTextSelectionColor(): TextSelectionColors {
    return TextSelectionColors(
        handleColor = MaterialTheme.colors.getPrimary(),
        backgroundColor = MaterialTheme.colors.getUnselected()
    )
}
