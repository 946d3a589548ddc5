/*
 * Routes link taps inside the description web view: web links stay in the WebView and all other
 * links are sent to the app as an intent. Both shouldOverrideUrlLoading overloads end in the
 * String version, which classifies the URL with a LinkHelper bound to the sitemap.
 */
package com.quarelix.android.hbx.productList.views.productDetails

import android.content.Context
import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarelix.android.hbx.config.Sitemap
import com.quarelix.android.hbx.utils.LinkHelper
import com.quarelix.android.hbx.utils.LinkType
import com.google.accompanist.web.AccompanistWebViewClient

import timber.log.Timber

class DescriptionWebViewClient(
    private val context: Context,
    private val sitemap: Sitemap,
) : AccompanistWebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        // A null request or URL becomes a null string, which the String overload answers with
        // false.
        return shouldOverrideUrlLoading(view, request?.url?.toString())
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url == null) return false

        // A new helper is built for each URL, so the current sitemap always applies.
        val helper = LinkHelper().apply {
            setSitemap(sitemap)
        }

        val linkType: LinkType = helper.classify(url)

        Timber.d("shouldOverrideUrlLoading $url $linkType")

        // Check if this is a web link that should be handled by the WebView
        if (linkType.isWebType()) {
            // Returning false lets the WebView load web links itself.
            return false
        }

        // Handle non-web links with Android app
        val intent = Intent("com.hbx.android.urlRequest").apply {
            putExtra("com.hbx.android.extra.link.type", linkType)
            putExtra("com.hbx.android.extra.link.value", url)
        }
        LocalBroadcastManager.getInstance(context).d(intent)
        // Returning true stops the WebView from loading a link whose type and URL were put into
        // the intent.
        return true
    }
}
