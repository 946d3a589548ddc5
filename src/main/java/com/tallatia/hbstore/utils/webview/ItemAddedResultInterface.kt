/*
 * JavaScript bridge whose closeReturnsWindow call passes the page's JSON string unchanged to
 * onTrigger.
 */
package com.tallatia.hbstore.utils.webview

import android.webkit.JavascriptInterface

class ItemAddedResultInterface(private val onTrigger: (json : String) -> Unit)  {
    @JavascriptInterface fun closeReturnsWindow(json: String) {
        onTrigger(json)
    }
}
