/*
 * Shows a product's description in a WebView and its product ID as text, taking the product from
 * the serializable arguments that newInstance builds. onViewCreated reads the product and
 * configures the WebView, and onStart then fills both views, so content loads only once the view
 * and product are in place. The binding exists only between onCreateView and onDestroyView, and
 * currentBinding throws outside that window. Page-type requests from the WebView go to the shared
 * main view model, the toolbar start button triggers back navigation, and each resume sets the
 * toolbar title and logs a screen view.
 */
package com.tallatia.hbstore.pages.productList

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.FragmentProductSummaryBinding
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.fillHtmlTemplate
import com.tallatia.hbstore.utils.link.LinkHelper
import com.tallatia.hbstore.utils.webview.WebViewAction
import com.tallatia.hbstore.utils.webview.setupWebView
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

class ProductSummaryNavigationFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and cleared in onDestroyView, so it is null whenever no view
     * exists.
     */
    private var binding: FragmentProductSummaryBinding? = null
    private val linkHelperLazy: Lazy<LinkHelper> = lazy { createLinkHelper() }
    /**
     * Null until onViewCreated finds the argument; the loaders then fall back to empty strings.
     */
    private var product: Product? = null

    /**
     * Throws NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val currentBinding: FragmentProductSummaryBinding
        get() = binding!!

    private val linkHelper: LinkHelper
        get() = linkHelperLazy.value

    private fun setupDescriptionWebView() {
        currentBinding.webView.apply {
            setupWebView(
                this@ProductSummaryNavigationFragment.requireContext(),
                inContainerMode = false,
                shouldOverrideTouch = false,
                startUrl = ""
            ) { action ->
                handleWebViewAction(action)
            }
        }
    }

    private fun handleWebViewAction(action: WebViewAction) {
        when (action) {
            is WebViewAction.GetPageTypeCase -> {
                // Only page-type lookups are forwarded, and the URL goes to the shared view model
                // to resolve its type.
                mainViewModel.getTypeByUrl(action.url)
            }
            else -> { /* Other actions we don't need to handle here */ }
        }
    }

    private fun createLinkHelper(): LinkHelper {
        return LinkHelper()
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        when(action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                // Back goes through the activity's dispatcher, so registered back callbacks run;
                // under any other host the tap does nothing.
                if(activity is MainActivity) {
                    (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
                }
            }
            else->{}
        }
    }

    override fun onFragmentResumed() {
        toolBarViewModel?.apply {
            updateTitle(getString(R.string.description))
        }
    }

    companion object {
        /**
         * The same key writes the argument in newInstance and reads it in onViewCreated.
         */
        private const val PRODUCT_ARG_KEY = "com.hbx.product.currentProduct"

        fun getProductArgKey(): String {
            return PRODUCT_ARG_KEY
        }

        fun newInstance(product: Product): ProductSummaryNavigationFragment {
            return ProductSummaryNavigationFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(ProductSummaryNavigationFragment.getProductArgKey(), product)
                }
            }
        }
    }

    protected fun loadDescription(){
        // A missing template and a missing description each become an empty string before both are
        // passed to fillHtmlTemplate.
        val htmlTemplate = userConfigHelper.getHtmlTemplate() ?: ""
        currentBinding.webView.loadDataWithBaseURL(
            "https://store.example/",
            fillHtmlTemplate(htmlTemplate, product?.description ?: ""),
            "text/html",
            null,
            null
        )
    }

    protected fun showProductId(){
        // A null product fills the format with an empty ID.
        val summaryText = getString(R.string.item_id_format, product?.productId ?: "")
        val spannable = SpannableString(summaryText)
        spannable.setSpan(null, 0, summaryText.length, 0)
        currentBinding.summaryText.text = spannable
    }

    protected fun loadContent(){
        loadDescription()
        showProductId()
    }

    /**
     * With no cached config, the link helper keeps its default sitemap.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val config = mobileConfigCacheManager.getCachedConfig()
        config?.let {
            // This first read of linkHelper creates it through createLinkHelper.
            linkHelper.setSitemap(config.sitemap)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentProductSummaryBinding.inflate(inflater, container, false)
        return currentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "product_description",
                "product",
                null,
                product?.name
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // Runs after onViewCreated has read the product and set up the WebView, and runs again on
        // every later start, so content is reloaded each time.
        loadContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // The value is read only when the key exists, and it is cast straight to Product.
            if (it.containsKey(PRODUCT_ARG_KEY)) {
                product = it.getSerializable(PRODUCT_ARG_KEY) as Product
            }
        }
        // Configured here, before onStart loads HTML into it.
        setupDescriptionWebView()
    }
}
