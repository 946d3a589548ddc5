/*
 * JavaScript bridge whose closeReturnsWindow call runs onTrigger and ignores the JSON argument.
 */
package com.tallatia.hbstore.utils.webview

import android.webkit.JavascriptInterface

class CompleteProfileInterface(private val onTrigger: () -> Unit)  {
    @JavascriptInterface fun closeReturnsWindow(json: String) {
        onTrigger()
    }
}
