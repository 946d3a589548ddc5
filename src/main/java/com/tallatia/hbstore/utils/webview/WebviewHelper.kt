/*
 * Configures a WebView so that every event it produces reaches one onAction callback as a
 * WebViewAction. The client reports navigation and load events, and four JavaScript bridges report
 * page callbacks. The function then sets the user agent, enables JavaScript and loads the start
 * URL with headers from buildRequestHeaders, which reads the cart token and JWT state from the
 * Kodein container. The bridges are registered before loadUrl, so the first page loaded can
 * already call them.
 */
package com.tallatia.hbstore.utils.webview

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

import com.quarelix.android.common.utils.isAllowedDomain
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.store.R

import org.kodein.di.generic.instance

fun WebView.setupWebView(
    context: Context,
    inContainerMode: Boolean,
    shouldOverrideTouch: Boolean,
    startUrl: String,
    onAction: (WebViewAction) -> Unit
) {
    setBackgroundColor(Color.WHITE)
    webViewClient = CustomWebViewClient(inContainerMode = inContainerMode) { action ->
        onAction(action)
    }

    // Each bridge object is exposed to page scripts under the given name, so renaming one breaks
    // the page's calls to it.
    addJavascriptInterface(
        ItemAddedResultInterface { json ->
            onAction(WebViewAction.OnItemAddedJSReturned(json))
        },
        "itemAddedSuccessHandler"
    )

    addJavascriptInterface(
        ReturnWebInterface {
            onAction(WebViewAction.OnReturnWebJSReturned)
        },
        "HbxApi"
    )

    addJavascriptInterface(
        AccountDeletionInterface {
            onAction(WebViewAction.OnAccountDeletionJSReturned)
        },
        "accountDeletionHandler"
    )

    addJavascriptInterface(
        CompleteProfileInterface {
            onAction(WebViewAction.OnCompleteProfileJSReturned)
        },
        "profileCompleteHandler"
    )

    if (shouldOverrideTouch) {
        setOnTouchListener { view, event ->
            // keep parent views from intercepting touches meant for the web view
            view.parent?.requestDisallowInterceptTouchEvent(true)
            return@setOnTouchListener view.onTouchEvent(event)
        }
    }

    WebView.setWebContentsDebuggingEnabled(false)
    settings.userAgentString = context.getString(
        R.string.web_user_agent_suffix_format,
        "5.4.2",
        Build.BRAND,
        Build.VERSION.RELEASE,
        Build.MODEL
    )
    settings.javaScriptEnabled = true
    settings.setCacheMode(WebSettings.LOAD_DEFAULT)

    // An empty start URL skips loading, which leaves the view configured but unloaded.
    if (startUrl.isNotEmpty()) {
        loadUrl(startUrl, buildRequestHeaders(startUrl))
    }
}


fun buildRequestHeaders(url: String): Map<String, String> {
    val kodein = HbxMainApplication.instance.kodein
    val hbxNewApiClient: HBXNewApiClient by kodein.instance()
    val userConfigHelper: UserConfigHelper by kodein.instance()
    val extraHeaders = mutableMapOf<String, String>()
    // Device, cart and auth headers go only to URLs that pass isAllowedDomain, and every other URL
    // gets an empty map.
    if (url.isAllowedDomain()) {
        extraHeaders["X-Device-Brand"] = Build.BRAND
        extraHeaders["X-Device-Model"] = Build.MODEL
        extraHeaders["X-Cart-Token"] = hbxNewApiClient.cartToken
        // The Authorization header is added only when hasJwt is true, while the cart and device
        // headers are sent either way.
        if (userConfigHelper.hasJwt()) {
            extraHeaders["Authorization"] = "Bearer ${hbxNewApiClient.token}"
        }
    }
    return extraHeaders
}
