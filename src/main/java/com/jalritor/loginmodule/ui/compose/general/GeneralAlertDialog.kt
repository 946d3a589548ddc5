/*
 * Shows a Material alert dialog whose title, message and two text buttons each appear only when
 * their string is non-empty, and forwards taps and dismiss requests to the caller's callbacks. It
 * keeps no state, so it stays visible until the caller stops composing it.
 */
package com.jalritor.loginmodule.ui.compose.general

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

import com.jalritor.loginmodule.ui.compose.theme.LoginModuleTheme

@Composable
fun GeneralAlertDialog(
    titleString: String,
    messageString: String,
    confirmString: String,
    cancelString: String,
    confirmBtnCallback: () -> Unit,
    cancelBtnCallback: () -> Unit,
    onDismissCallback: () -> Unit,
) {
    // This only reports a back press or outside tap; nothing closes unless the caller reacts.
    AlertDialog(
        onDismissRequest = { onDismissCallback() },
        confirmButton = {
            if (confirmString.isNotEmpty()) {
                Text(
                    text = confirmString,
                    modifier = Modifier
                        .padding(LoginModuleTheme.dimensions.PaddingNormal)
                        .clickable {
                            confirmBtnCallback()
                        },
                    color = Color.Black
                )
            }
        },
        dismissButton = {
            if (cancelString.isNotEmpty()) {
                Text(
                    text = cancelString,
                    modifier = Modifier
                        .padding(LoginModuleTheme.dimensions.PaddingNormal)
                        .clickable {
                            cancelBtnCallback()
                        },
                    color = Color.Black
                )
            }
        },
        text = {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                // The title sits in the text slot, sharing one top-aligned Column with the message
                // at 20sp versus 14sp.
                if(titleString.isNotEmpty()) {
                    Text(
                        text = titleString,
                        color = Color.Black,
                        fontSize = 20.sp
                    )
                }

                if(messageString.isNotEmpty()) {
                    Text(
                        text = messageString,
                        color = Color.Black,
                        fontSize = 14.sp
                    )
                }
            }
        },
    )
}
