/*
 * Shows a themed Material alert dialog with a message and up to two text buttons. Tapping the
 * dismiss text calls the same onDismissRequest that the dialog uses for back presses and taps
 * outside it, so every way of closing it goes through one callback.
 */
package com.tallatia.hbstore.compose.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.theme.color.getPrimary

/**
 * An empty confirmBtnText or dismissBtnText leaves that slot blank. Passing both empty gives a
 * message-only dialog that closes only through onDismissRequest.
 */
@Composable
fun GeneralAlertDialog(
    message: String,
    confirmBtnText: String,
    dismissBtnText: String,
    onDismissRequest: () -> Unit,
    onConfirmation: () -> Unit
) {
    // Each button is plain Text with padding applied before clickable, so the padded margin is not
    // part of the tap area. onConfirmation does not hide the dialog; the caller has to stop
    // composing it.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            if(confirmBtnText.isNotEmpty())
                Text(text = confirmBtnText, modifier = Modifier
                    .padding(MainTheme.dimensions.Spacing12)
                    .clickable { onConfirmation() }, color = MaterialTheme.colors.getPrimary(),  style = MainTheme.typography.BodyMedium)
        },
        dismissButton = {
            if(dismissBtnText.isNotEmpty())
                Text(text = dismissBtnText, modifier = Modifier
                    .padding(MainTheme.dimensions.Spacing12)
                    .clickable { onDismissRequest() }, color = MaterialTheme.colors.getPrimary(), style = MainTheme.typography.BodyMedium)
        },
        text = {
            Text(text = message, color = MaterialTheme.colors.getPrimary(), style = MainTheme.typography.BodyMedium)
        },
        properties = DialogProperties()
    )
}
