/*
 * JavaScript bridge whose closeReturnsWindow call runs onTrigger; the shallReloadOrder flag is not
 * passed on.
 */
package com.tallatia.hbstore.utils.webview

import android.webkit.JavascriptInterface

class ReturnWebInterface(private val onTrigger: ()->Unit)  {
    @JavascriptInterface fun closeReturnsWindow(shallReloadOrder : Boolean) {
        onTrigger()
    }
}
