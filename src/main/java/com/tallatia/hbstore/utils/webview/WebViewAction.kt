/*
 * Sealed set of events that a web view reports through one callback: navigation requests,
 * JavaScript bridge callbacks, load state and back-navigation availability, each carrying at most
 * one value.
 */
package com.tallatia.hbstore.utils.webview

sealed class WebViewAction {
    data object LaunchLoginPage : WebViewAction()
    data object LaunchSignUpPage : WebViewAction()
    data class GetPageTypeCase(val url: String) : WebViewAction()
    data class TriggerExternalBrowser(val url: String) : WebViewAction()
    data class OnContainerCase(val url: String) : WebViewAction()
    data object OnCompleteProfileJSReturned : WebViewAction()
    data object OnAccountDeletionJSReturned : WebViewAction()
    data object OnReturnWebJSReturned : WebViewAction()
    /**
     * Carries the raw JSON string passed from the page, unparsed, so the receiver decides how to
     * read it.
     */
    data class OnItemAddedJSReturned(val json: String) : WebViewAction()
    data class PageLoadState(val isLoading: Boolean) : WebViewAction()
    data class CanWebviewGoBack(val canGoBack: Boolean) : WebViewAction()

}
