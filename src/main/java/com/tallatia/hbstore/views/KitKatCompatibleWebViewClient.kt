/*
 * Both overrides return false, so the WebView itself loads each requested URL.
 */
package com.tallatia.hbstore.views

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * WebViewClient that keeps links and redirects inside the WebView, answering both the pre-Lollipop
 * (String url) and the current (WebResourceRequest) form of shouldOverrideUrlLoading.
 */
open class KitKatCompatibleWebViewClient : WebViewClient() {

	@Deprecated("Deprecated in Java")
	override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = false

	/**
	 * Platforms that have this form call only it, and older ones call only the String form, so a
	 * subclass that intercepts URLs must override both.
	 */
	override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean = false
}
