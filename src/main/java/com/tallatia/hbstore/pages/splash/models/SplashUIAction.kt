/*
 * Two stateless actions that the splash screen's error dialog buttons send to SplashViewModel.
 */
package com.tallatia.hbstore.pages.splash.models

sealed class SplashUIAction {

    data object OnNetworkDialogDismiss : SplashUIAction()
    data object OnNetworkDialogRetry : SplashUIAction()
    
}
