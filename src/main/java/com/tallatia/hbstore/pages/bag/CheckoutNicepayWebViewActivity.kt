/*
 * Hosts an external checkout page in a WebView, posting to the start URL passed by the launching
 * intent, and waits for a payment result. The result arrives either from page JavaScript through a
 * bridge object or as a new intent whose data URI carries query parameters. Both paths build an
 * ExternalPaymentCallbackObj and go through handleCallback. On success it asks
 * OrderHistoryViewModel to fetch the order, and the observed response either returns the email and
 * order number to the caller with RESULT_OK or shows an error dialog. A custom WebViewClient hands
 * app-launch and store links to other apps instead of loading them.
 */
package com.tallatia.hbstore.pages.bag

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.google.gson.Gson
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityCheckoutNicepayWebviewBinding
import com.tallatia.hbstore.pages.bag.model.ExternalPaymentCallbackObj
import com.tallatia.hbstore.pages.morePage.OrderHistoryViewModel
import com.tallatia.hbstore.utils.base.BaseActivity
import com.tallatia.hbstore.views.DialogBuilder
import com.zensatix.store.R
import java.net.URISyntaxException
import timber.log.Timber

/** Hosts the NicePay checkout page in a WebView */
class CheckoutNicepayWebViewActivity : BaseActivity() {
    /**
     * Set only in onCreate from the URL_KEY extra; when the extra is absent it stays null and
     * setupWebView posts to an empty string.
     */
    private var startUrl: String? = null
    private lateinit var binding: ActivityCheckoutNicepayWebviewBinding
    private lateinit var viewModel: OrderHistoryViewModel

    /**
     * Enabled from creation, so it always takes the back press: it walks WebView history first and
     * finishes the activity only when there is no page left to go back to.
     */
    private val backCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webView.canGoBack()) {
                    binding.webView.goBack()
                } else {
                    finish()
                }
            }
        }

    /**
     * The toolbar's start button goes through the dispatcher so it follows exactly the same path
     * as a system back press.
     */
    override fun onCtaAction(action: ToolBarCtaAction) {
        super.onCtaAction(action)
        if (action is ToolBarCtaAction.ClickedStartCta) {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onReady() {
        super.onReady()
        toolBarViewModel.updateTitle(getString(R.string.checkout_title))
        binding.toolbarCompose.setContent {
            Toolbar(toolBarViewModel)
        }
    }

    /** If we have an intent with URL in extras, get the URL */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.hasExtra(URL_KEY)) {
            startUrl = intent.getStringExtra(URL_KEY)
            Timber.d("starting URL is $startUrl")
        }
        // Binding must exist before setupWebView and before the back callback can fire, since both
        // read binding.webView.
        binding = ActivityCheckoutNicepayWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWebView()
        onBackPressedDispatcher.addCallback(backCallback)
        setupViewModel()
    }

    /** Handle the value returned by NicePay after payment has been completed or failed */
    private fun handleCallback(callback: ExternalPaymentCallbackObj) {
        Timber.d("handleCallback $callback")
        // Results whose method is not "nicepay" are ignored, as is any paymentStatus other than
        // the three handled below.
        if (callback.method == "nicepay") {
            when (callback.paymentStatus) {
                "success" -> {
                    // A success counts only with both email and order number present; otherwise
                    // the callback's message is shown, or the generic server error when that is
                    // null.
                    if (callback.email.isNullOrEmpty() || callback.orderNumber.isNullOrEmpty()) {
                        showError(callback.message)
                    } else {
                        // The empty-string fallbacks never apply here, because the check above
                        // already ruled out null and empty values.
                        viewModel.fetchOrder(callback.email ?: "", callback.orderNumber ?: "")
                    }
                }
                "cancelled", "failed" -> {
                    showError(callback.message)
                }
            }
        }
    }

    private fun setupViewModel() {
        // Guards against registering the observers twice if this is called again.
        if (::viewModel.isInitialized) {
            return
        }
        viewModel =
            ViewModelProvider(this, OrderHistoryViewModel.Factory).get(
                OrderHistoryViewModel::class.java,
            )
        viewModel.loadingState.observe(this) { visible -> setLoadingVisible(visible) }
        // Every emitted order response, including null, is passed to handleCartResponse.
        viewModel.orderResponse().observe(this) { cartResponse -> handleCartResponse(cartResponse) }
    }

    /** Setup WebView object */
    private fun setupWebView() {
        binding.webView.run {
            webViewClient = NicePayWebViewClient()
            // Exposes the bridge to page JavaScript as the global object
            // "externalPaymentCallback", whose closeReturnsWindow method delivers the result JSON.
            addJavascriptInterface(NicePayCompleteInterface(), "externalPaymentCallback")
            settings.javaScriptEnabled = true
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            // Blocks insecure http subresources on https pages.
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            CookieManager.getInstance().setAcceptCookie(true)
            // Lets pages from other domains in the checkout flow keep cookies inside this WebView.
            android.webkit.CookieManager.getInstance().setAcceptThirdPartyCookies(
                binding.webView,
                true,
            )
            // Loads the start page with a POST and an empty body rather than a GET.
            postUrl(startUrl ?: "", ByteArray(0))
        }
    }

    private fun showError(callbackMessage: String?) {
        // A null message falls back to the generic server error string.
        val message = callbackMessage ?: getString(R.string.server_error)
        DialogBuilder.create(this)
            .setPositiveButtonRes(R.string.ok) { onErrorDismissed() }
            .show(message)
    }

    private fun onErrorDismissed() {
    }

    private fun setLoadingVisible(visible: Boolean?) {
        // Both null and false hide the progress bar.
        binding.progressBar.visibility = if (visible == true) View.VISIBLE else View.GONE
    }

    private fun handleCartResponse(cartResponse: CartResponse?) {
        if (null == cartResponse) {
            showError(null)
            return
        }

        // Only the state "confirmed" counts as a completed order; any other state shows the
        // generic error.
        if (cartResponse.state == "confirmed") {
            val outIntent =
                Intent().apply {
                    putExtra("com.hbx.android.checkout.contact.email", cartResponse.email ?: "")
                    putExtra("com.hbx.android.checkout.orderNum", cartResponse.number ?: "")
                }
            // return the order details to the caller
            setResult(RESULT_OK, outIntent)
            finish()
        } else {
            showError(null)
        }
    }

    /** WebView client that hands app and store links off to other apps */
    private inner class NicePayWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?,
        ): Boolean {
            val url = request?.url.toString()
            Timber.d("shouldOverrideUrlLoading url is $url")
            return try {
                // URLs that start with "intent:", or contain the store scheme, one of several
                // app-specific schemes or keywords, ".apk", or the listed download page, are
                // handed to other apps rather than loaded in the WebView.
                if (url.startsWith("intent:") ||
                    url.contains("market://") ||
                    url.contains("vguard") ||
                    url.contains("droidxantivirus") ||
                    url.contains("v3mobile") ||
                    url.contains(".apk") ||
                    url.contains("mvaccine") ||
                    url.contains("smartwall://") ||
                    url.contains("nidlogin://") ||
                    url.contains("http://m.ahnlab.com/kr/site/download")
                ) {
                    var intent: Intent? = null
                    try {
                        // Adding BROWSABLE and clearing component and selector limits the parsed
                        // intent to activities that accept browsable links, so it cannot name a
                        // specific component directly.
                        intent =
                            Intent.parseUri(
                                url,
                                Intent.URI_INTENT_SCHEME,
                            ).apply {
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                component = null
                                selector = null
                            }
                    } catch (e: URISyntaxException) {
                        Timber.d("error : ${e.printStackTrace()}")
                    }
                    // Below Android 11 a handler is looked up with resolveActivity first; from
                    // Android 11 package visibility limits that lookup, so the intent is started
                    // directly and ActivityNotFoundException is treated as no handler.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        var existPackage: ResolveInfo? = null
                        existPackage = view?.context?.packageManager?.resolveActivity(intent!!, 0)
                        if (existPackage == null) {
                            val packageName = intent?.getPackage()
                            if (packageName != null) {
                                val uri = Uri.parse("market://search?q=pname:$packageName")
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                view?.context?.startActivity(intent)
                            }
                        } else {
                            // With a handler, the intent's data string is opened as a plain
                            // ACTION_VIEW intent instead of the parsed intent itself.
                            val uri = Uri.parse(intent?.getDataString())
                            val intent = Intent(Intent.ACTION_VIEW, uri)
                            view?.context?.startActivity(intent)
                        }
                    } else {
                        try {
                            view?.context?.startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            val packageName = intent?.getPackage()
                            if (packageName != null) {
                                val uri = Uri.parse("market://search?q=pname:$packageName")
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                view?.context?.startActivity(intent)
                            }
                        }
                    }
                } else {
                    // All other URLs are loaded manually in the same WebView.
                    view?.loadUrl(url)
                }
                // Returning true tells the WebView that this navigation has been handled here.
                true
            } catch (e: Exception) {
                Timber.d("error : ${e.printStackTrace()}")
                // Any exception returns false, so the WebView goes on to load the URL itself.
                false
            }
        }

        override fun onPageStarted(
            view: WebView?,
            url: String?,
            favicon: Bitmap?,
        ) {
            Timber.d("onPageStarted $url")
            val callbackUrl = url?.lowercase()
            super.onPageStarted(view, url, favicon)
        }
    }

    /** interface class will be called in JS in web page */
    private inner class NicePayCompleteInterface {
        /**
         * Called from page JavaScript on a WebView background thread, which is why handling is
         * posted to the UI thread below.
         */
        @JavascriptInterface
        fun closeReturnsWindow(json: String) {
            Timber.d("on JS callback")
            val callback =
                try {
                    // Malformed JSON gives null, and that result is dropped without any
                    // user-facing message.
                    Gson().fromJson(json, ExternalPaymentCallbackObj::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            callback?.let {
                runOnUiThread { handleCallback(it) }
            }
        }
    }

    /**
     * Handles the payment result passed as query parameters of the
     * intent's data URI.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.d("onNewIntent")
        // Intents without a data URI are ignored; each missing query parameter becomes null in the
        // callback object, mapped in order to method, status, email and order number.
        intent.data?.let { uri ->
            Timber.d("onNewIntent $uri")
            handleCallback(
                ExternalPaymentCallbackObj(
                    uri.getQueryParameter("method"),
                    uri.getQueryParameter("paymentStatus"),
                    uri.getQueryParameter("email"),
                    uri.getQueryParameter("orderNumber"),
                ),
            )
        }
    }

    companion object {
        /**
         * Extra key callers must use to pass the checkout start URL.
         */
        const val URL_KEY = "CheckoutNicepayWebViewActivity.URL"
    }
}
