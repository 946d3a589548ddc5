/*
 * Reports a WebView's loading and navigation to its owner as WebViewAction values through
 * onAction, and decides where each clicked URL goes. Intercepted URLs are checked in this order:
 * external domains, container mode, login or sign-up without a JWT, then link type. Every branch
 * returns true, so the WebView never follows an intercepted URL by itself. Web links are reloaded
 * in the same view with added headers.
 */
package com.tallatia.hbstore.utils.webview

import android.graphics.Bitmap
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.quarelix.android.common.utils.isAllowedDomain
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.isLoginUrl
import com.tallatia.hbstore.utils.isRegisterUrl
import com.tallatia.hbstore.utils.link.LinkHelper
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

open class CustomWebViewClient(
        private val inContainerMode: Boolean,
        private val onAction: (action: WebViewAction) -> Unit
) : WebViewClient() {

    /**
     * The helpers are resolved lazily from the application's Kodein container on first use.
     */
    private val kodein: LazyKodein = HbxMainApplication.instance.kodein
    val linkHelper by kodein.instance<LinkHelper>()
    val userConfigHelper by kodein.instance<UserConfigHelper>()

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        onAction(WebViewAction.PageLoadState(isLoading = false))
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Back-navigation availability is sent at each page start, before the loading flag.
        onAction(WebViewAction.CanWebviewGoBack(view?.canGoBack() ?: false))
        onAction(WebViewAction.PageLoadState(isLoading = true))
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        onAction(WebViewAction.PageLoadState(isLoading = true))

        val url = request?.url.toString()

        // Links on external domains are opened in the external browser
        var isExternalLinkDomain = false
        for (domain in LinkHelper.getExternalDomains()) {
            if (url.startsWith(domain)){
                isExternalLinkDomain = true
                break
            }
        }

        // External links are checked before container mode, so they open in the browser even in a
        // container. Loading is reset to false here because no page load follows in this view.
        if (isExternalLinkDomain) {
            onAction(WebViewAction.TriggerExternalBrowser(url))
            onAction(WebViewAction.PageLoadState(isLoading = false))
            return true
        }

        if (inContainerMode) {
            onAction.invoke(WebViewAction.OnContainerCase(url))
            return true
        }

        val linkType = linkHelper.getLinkType(url)
        // Login and register URLs go to native screens only when no JWT is stored. With a JWT,
        // they fall through to the link-type check.
        if (!userConfigHelper.hasJwt()) {
            // without a JWT, login and sign-up links open the native pages
            when {
                url.isLoginUrl() -> {
                    onAction.invoke(WebViewAction.LaunchLoginPage)
                    return true
                }
                url.isRegisterUrl() -> {
                    onAction.invoke(WebViewAction.LaunchSignUpPage)
                    return true
                }
                else -> {

                }
            }
        }

        if (linkType.isWebType) {
            view?.loadUrl(url, buildRequestHeaders(url))
            // remove cookies if the domain is not an allowed one
            if (!url.isAllowedDomain()) {
                // Cookies are cleared after loadUrl is called. Any CookieManager exception is
                // caught and ignored, and the URL still counts as handled.
                try { CookieManager.getInstance().removeAllCookies(null) } catch (e: Exception) { e.toString() }
            }
            return true
        } else {
            onAction.invoke(WebViewAction.GetPageTypeCase(url))
            return true
        }
    }
}
