/*
 * Shows a usage-terms summary in a WebView and records the user's agreement. onAttach reads the
 * cached mobile config and takes the API client from the application. onStart then loads the
 * config's summary link with that client's user agent. While a page loads, the WebViewClient set
 * in onViewCreated shows the progress bar and disables both buttons, restoring them when loading
 * ends. Agree logs and stores the privacy alert version, then notifies the host activity; learn
 * more opens the config's learn-more link in a Custom Tab.
 */
package com.quarelix.android.hbx.usageTerms

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ProgressBar
import androidx.browser.customtabs.CustomTabsIntent
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.hbx.HBXApiClient
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse
import com.zensatix.store.R

class UsageTermsSummaryFragment: BaseSupportFragment() {

    companion object {
    }

    protected lateinit var cacheManager: MobileConfigCacheManager
    /**
     * Null when nothing is cached, and every reader uses safe calls: the summary page is then
     * blank, agree stores nothing but still notifies the activity, and learn more does nothing.
     */
    private var mobileConfig: MobileConfigResponse? = null
    /**
     * loadSummary needs this set, which only happens when the application context is an
     * HbxMainApplication.
     */
    protected lateinit var hbxApiClient: HBXApiClient


    override fun onAttach(context: Context) {
        super.onAttach(context)

        cacheManager = MobileConfigCacheManager.with(context)
        mobileConfig = cacheManager.getCachedMobileConfig()

        context.applicationContext?.let {
            if (it is HbxMainApplication) {
                hbxApiClient = it.getHbxApiClient()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_usage_terms_summary, container, false)
    }

    /**
     * The page is loaded on every start, not once. By this point the view exists, so requireView()
     * in loadSummary succeeds.
     */
    override fun onStart() {
        super.onStart()

        // load privacy summary page
        loadSummary()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setup interactions
        requireView().findViewById<Button>(com.tallatia.hbstore.R.id.agreeButton).setOnClickListener({ tappedAgreeButton(it) })
        requireView().findViewById<Button>(com.tallatia.hbstore.R.id.learnMoreButton).setOnClickListener({ tappedLearnMoreButton(it) })

        requireView().findViewById<WebView>(com.tallatia.hbstore.R.id.usageTermsWebView).webViewClient = object: WebViewClient() {
            override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The progress bar is toggled before the canUpdateUi() check; only the button
                // changes depend on it.
                this@UsageTermsSummaryFragment.view?.findViewById<ProgressBar>(com.tallatia.hbstore.R.id.progressBar)?.let {
                    it.visibility = View.VISIBLE
                }

                if (!canUpdateUi()) { return }

                // While a page loads, both buttons are disabled and drawn at alpha 0.5, and
                // onPageFinished reverses this.
                listOf<Button?>(this@UsageTermsSummaryFragment.view?.findViewById(com.tallatia.hbstore.R.id.agreeButton), this@UsageTermsSummaryFragment.view?.findViewById(com.tallatia.hbstore.R.id.learnMoreButton)).forEach {
                    it?.apply {
                        isEnabled = false
                        alpha = 0.5f
                    }
                }
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                this@UsageTermsSummaryFragment.view?.findViewById<ProgressBar>(com.tallatia.hbstore.R.id.progressBar)?.let {
                    it.visibility = View.GONE
                }

                if (!canUpdateUi()) { return }

                listOf<Button?>(this@UsageTermsSummaryFragment.view?.findViewById(com.tallatia.hbstore.R.id.agreeButton), this@UsageTermsSummaryFragment.view?.findViewById(com.tallatia.hbstore.R.id.learnMoreButton)).forEach {
                    it?.apply {
                        isEnabled = true
                        alpha = 1f
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    protected fun loadSummary() {
        val privacyAlert = mobileConfig?.configData?.privacyAlert
        val webkit = requireView().findViewById<WebView>(com.tallatia.hbstore.R.id.usageTermsWebView)

        webkit.settings.userAgentString = hbxApiClient.buildUserAgent()

        // Example: a null alert or an empty or null summaryLink loads a one-space HTML page
        // instead of a URL.
        if (privacyAlert != null && !TextUtils.isEmpty(privacyAlert.summaryLink)) {
            // load online version if available
            webkit.loadUrl(privacyAlert.summaryLink)
        } else {
            webkit.loadData(" ", "text/html", "UTF-8")
        }
    }

    protected fun tappedAgreeButton(view : View) {
        Log.d("UsageTermsSummaryFrag", "tapped agree button")

        val context = getContext()

        // With no context, as after detach, the tap does nothing.
        context?.let { ctx ->
            mobileConfig?.configData?.privacyAlert?.let {
                GAHelper(ctx).logPrivacyAgreement(it.version)
                UserConfigHelper.with(ctx).setAgreedPrivacyVersion(it.version)
            }

            // Only a host that implements the callback is notified; UsageTermsActivity does, and
            // it moves on to MainActivity.
            if (ctx is UsageTermsButtonTapCallback) {
                ctx.onButtonTapped()
            }
        }
    }

    protected fun tappedLearnMoreButton(view: View) {
        val privacyAlert = mobileConfig?.configData?.privacyAlert
        // TextUtils.isEmpty treats null as empty, so a missing alert or link returns before any
        // intent is built.
        if (TextUtils.isEmpty(privacyAlert?.learnMoreLink)) { return }

        getContext()?.let { context ->
            mobileConfig?.configData?.privacyAlert?.let {
                val builder = CustomTabsIntent.Builder().apply {
                    b()
                }

                val customTabsIntent = builder.build()

                customTabsIntent.launchUrl(context, Uri.parse(it.learnMoreLink))
            }
        }
    }
}
