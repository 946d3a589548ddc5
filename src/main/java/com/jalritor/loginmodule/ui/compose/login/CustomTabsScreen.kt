/*
 * Fills the screen with a white surface that shows a centred progress spinner while the view model
 * reports loading, and an error alert dialog driven by the view model's UI state. It reads the
 * view model directly during composition. It sends user actions only through onEvent, so closing
 * the dialog depends on the caller handling OnErrorMessageClose.
 */
package com.jalritor.loginmodule.ui.compose.login

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jalritor.loginmodule.R
import com.jalritor.loginmodule.ui.compose.general.GeneralAlertDialog
import com.jalritor.loginmodule.ui.compose.theme.getPrimary
import com.jalritor.loginmodule.viewModel.AuthenWebFormViewModel

@Composable
fun CustomTabsScreen(
    viewModel: AuthenWebFormViewModel,
    onEvent: (LoginPageEvent) -> Unit
) {
    Surface(color = Color.White) {
        // The spinner and the dialog are siblings in the centred Box, so both can appear at the
        // same time.
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            if (viewModel.isLoading()) {
                CircularProgressIndicator(
                    modifier = Modifier.size(32.dp),
                    color = MaterialTheme.colors.getPrimary(),
                    strokeWidth = 2.dp
                )
            }
            // The dialog is shown whenever uiState.errorDialogMessage is non-empty and displays that text as
            // its message; it stays up until OnErrorMessageClose leads to errorDialogMessage being cleared.
            if (viewModel.getUiState().errorDialogMessage.isNotEmpty()) {
                // The title and cancel texts are empty and the cancel callback does nothing. Both
                // the confirm button, labelled with module_ok, and dismissal send the same
                // OnErrorMessageClose event.
                GeneralAlertDialog(
                    titleString = "",
                    messageString = viewModel.getUiState().errorDialogMessage,
                    cancelString = "",
                    confirmString = stringResource(R.string.module_ok),
                    cancelBtnCallback = {},
                    confirmBtnCallback = { onEvent(LoginPageEvent.OnErrorMessageClose) },
                    onDismissCallback = { onEvent(LoginPageEvent.OnErrorMessageClose) }
                )
            }
        }
    }
}
