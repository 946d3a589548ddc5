/*
 * Draws the splash screen, a centered logo over the theme background, and an error dialog whenever
 * the view model's networkErrorState holds a non-null value. The dialog's cancel and retry
 * callbacks both report back through emitAction, so the screen keeps no state of its own. The
 * dialog goes away only when the view model sets networkErrorState back to null.
 */
package com.tallatia.hbstore.pages.splash.view

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tallatia.hbstore.compose.view.GeneralAlertDialog
import com.tallatia.hbstore.pages.splash.models.SplashUIAction
import com.tallatia.hbstore.pages.splash.viewModel.SplashViewModel
import com.zensatix.store.R

@Composable
fun SplashMainScreen(splashViewModel: SplashViewModel) {

    Box(
        modifier = Modifier.fillMaxSize().background(color = MaterialTheme.colors.background)
    ) {
        // Crop keeps the logo's aspect ratio and fills its box of at least 80 by 210 dp, so edges
        // may be clipped rather than letterboxed.
        Image(
            painter = painterResource(id = R.drawable.ic_splash_logo),
            contentDescription = "Splash Screen Logo",
            modifier = Modifier
                .align(Alignment.Center)
                .defaultMinSize(minWidth = 80.dp, minHeight = 210.dp),
            contentScale = ContentScale.Crop
        )

        // Only null hides the dialog, and any non-null value shows the same server error text
        // whatever it holds.
        if (splashViewModel.networkErrorState.value != null) {
            GeneralAlertDialog(
                message = stringResource(R.string.server_error),
                confirmBtnText = stringResource(R.string.retry),
                dismissBtnText = stringResource(R.string.cancel),
                onDismissRequest = { splashViewModel.emitAction(SplashUIAction.OnNetworkDialogDismiss) },
                onConfirmation = { splashViewModel.emitAction(SplashUIAction.OnNetworkDialogRetry) }
            )
        }

    }

}
