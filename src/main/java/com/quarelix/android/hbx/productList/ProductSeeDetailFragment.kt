/*
 * Shows product details in a WebView, loaded from a URL argument or else from the "htmlContent"
 * argument, and scrolls it to the top on each request from GenericUserAction. onStart loads the
 * content and subscribes to those requests, and onStop clears the subscription, so each start-stop
 * cycle holds one subscription.
 */
package com.quarelix.android.hbx.productList

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout

import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.hbx.utils.GenericUserAction
import com.tallatia.ezwebview.Util.Fx9C
import com.tallatia.ezwebview.models.WebContent
import com.tallatia.ezwebview.webviewclients.BaseWebViewClient
import com.tallatia.ezwebview.webviewclients.HClient
import com.tallatia.hbstore.R.id
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.views.KitKatCompatibleWebViewClient
import com.zensatix.store.R
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers

class ProductSeeDetailFragment : BaseSupportFragment() {

    private val disposables = CompositeDisposable()
    private val userAction : GenericUserAction = GenericUserAction.getInstance()

    private fun subscribeToScrollToTop() {
        // Events are delivered on the Android main thread, so the WebView is only touched from the
        // UI thread.
        disposables.d(userAction.scrollToTopRequests()
                .subscribeOn(Schedulers.c()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object: DisposableObserver<ScrollToTopRequestEvent>() {
                    override fun onNext(scrollToTopRequestEvent: ScrollToTopRequestEvent) {
                        // The WebView is looked up on every event; if the fragment's view is gone,
                        // view is null and the event does nothing.
                        val webview = view?.findViewById<WebView>(id.webview)
                        webview?.scrollTo(0, 0)
                    }
                    // Errors are only logged; once onError runs the stream has ended, so later
                    // requests are not received until the next onStart subscribes again.
                    override fun onError(e: Throwable) {
                        Log.e("ProductSeeDetailFrag", "failed to process scroll to top request", e)
                    }
                    override fun onComplete() {

                    }
                }))
    }
    private fun setupWebViewClient() {
        view?.findViewById<WebView>(id.webview)?.webViewClient = KitKatCompatibleWebViewClient()
    }

    private fun loadContent() {
        // Without an attached activity there is no context for the web client or the builder, so
        // loading is skipped.
        if (activity == null)  return
        // Missing arguments become an empty Bundle, which has neither the URL key nor htmlContent,
        // so the method ends at the null check below.
        val arguments = arguments ?: Bundle()
        val webview = view?.findViewById<WebView>(id.webview)
        val client: BaseWebViewClient = HClient(activity, webview)
        client.a(HbxMainApplication.getWebClientConfig())
        val builder = Fx9C.v(activity)
        builder.e(resources.getInteger(R.integer.webview_transition_animation_duration))
        builder.h(view?.findViewById<CircleProgressBar>(id.progressBar))
        builder.k(client)
        builder.l(view?.findViewById<RelativeLayout>(id.webview_holder))
        builder.j(webview)
        if (arguments.containsKey("com.hbx.android.see.detail.url")) {
            builder.a(arguments.getString("com.hbx.android.see.detail.url"))
        }
        else {
            // Without a URL, the page is rendered from the supplied HTML content
            val webContent = WebContent()
            webContent.d("https://store.example/")
            webContent.e(arguments.getString("htmlContent"))
            // When htmlContent is missing, the method returns before builder.c is called, so no
            // content is passed to the builder.
            if (arguments.getString("htmlContent") == null) {
                Log.e("ProductSeeDetailFrag", "skip initialization as html content is null")
                return
            }
            builder.c(webContent)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.sizing_webview, container, false)
        setupWebViewClient()
        return view
    }

    override fun onStart() {
        super.onStart()
        loadContent()
        subscribeToScrollToTop()
    }

    override fun onStop() {
        // clear disposes the current subscription but leaves the composite usable for the next
        // onStart.
        disposables.clear()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Sets no arguments, so a fragment made here takes the HTML branch of loadContent and
         * stops there after logging.
         */
        fun newInstance(): ProductSeeDetailFragment {
            val fragment = ProductSeeDetailFragment()
            return fragment
        }
    }
}
