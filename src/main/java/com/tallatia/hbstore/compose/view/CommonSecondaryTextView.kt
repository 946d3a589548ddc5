/*
 * Draws a message as text in the theme's secondary color. An empty message draws nothing. A tap
 * calls the given callback and shows no ripple or other press feedback, because the click modifier
 * gets a null indication.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.tallatia.hbstore.compose.theme.color.getSecondary

@Composable
fun CommonSecondaryTextView(message: String, style: TextStyle, onClick: () -> Unit) {
    // Remembered so the same interaction source survives recomposition, rather than a new one
    // being made on every redraw.
    val interactionSource = remember { MutableInteractionSource() }
    // An empty message emits no Text at all, so it takes no space and receives no clicks.
    if (message.isNotEmpty()) {
        Text(
            text = message,
            modifier = Modifier.clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    onClick()
                }
            ),
            color = MaterialTheme.colors.getSecondary(),
            style = style
        )
    }
}
