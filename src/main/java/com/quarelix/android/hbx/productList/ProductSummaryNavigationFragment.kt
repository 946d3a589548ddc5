/*
 * Shows one product's description in a web view and its item id in a text view, reading the
 * product from the arguments that newInstance stores. onAttach fetches the helper singletons and
 * gives the link helper the cached config's sitemap. onViewCreated reads the product and installs
 * the WebViewClient, and onStart renders the description and then the item id. onResume subscribes
 * to scroll-to-top requests and logs the screen view. Links tapped in the description are
 * classified: web-type links load in place, and all others go out as a local broadcast carrying
 * their type and URL.
 */
package com.quarelix.android.hbx.productList

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LinkHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.tallatia.ezwebview.Util.Fx9C
import com.tallatia.ezwebview.models.WebContent
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.FragmentProductSummaryBinding
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Shows the description and item id of a single product.
 */
class ProductSummaryNavigationFragment : BaseFragment() {
    /**
     * Assigned in onAttach, so reading it before the fragment is attached throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mobileConfigCacheManager: MobileConfigCacheManager
    private var currencyHelper: CurrencyHelper? = null

    /**
     * Stays null when the arguments lack the product key; the renderers then pass a null
     * description and use an empty item id.
     */
    private var product: Product? = null
    private var _binding: FragmentProductSummaryBinding? = null
    /**
     * Non-null accessor over _binding, valid only between onCreateView and onDestroyView; outside
     * that window it throws NullPointerException, which is why late callbacks check
     * isFragmentReady first.
     */
    private val binding get() = _binding!!
    /**
     * Its sitemap is set in onAttach only when a cached config exists; otherwise classify runs
     * with whatever sitemap the helper already has.
     */
    private val linkHelper by lazy { LinkHelper() }
    private val userAction by lazy {
        GenericUserAction.getInstance()
    }
    /**
     * Collects the scroll-to-top subscription added on each onResume; onPause calls its e method
     * before the onBeforePause hook.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToParent is false because the fragment manager inserts the returned root itself.
        _binding = FragmentProductSummaryBinding.inflate(
            inflater, container, false
        )
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the destroyed view hierarchy while the fragment instance
        // may stay alive on the back stack.
        _binding = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.currencyHelper = CurrencyHelper.getInstance(context)
        this.mobileConfigCacheManager = MobileConfigCacheManager.getInstance(context)
        // getConfig can return null, in which case the link helper's sitemap is left untouched.
        val config = this.mobileConfigCacheManager.getConfig()
        if (config != null) {
            this.linkHelper.sitemap = config.sitemap
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            if (it.containsKey(PRODUCT_ARG_KEY)) {
                // The unchecked cast throws if the stored value is missing or is not a Product, so
                // the key must only ever be written by newInstance.
                product = it.getSerializable(PRODUCT_ARG_KEY) as Product
            }
        }

        // Must run after the binding exists, because the client is installed on binding.webView.
        setupWebViewClient()
    }

    private fun setupWebViewClient() {
        val webView = binding.webView ?: return
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // The request-based overload forwards to the String overload so both WebView
                // callback paths share one decision; a null request or URL returns false.
                return this.shouldOverrideUrlLoading(view, request?.url?.toString())
            }

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {
                // Returning false lets the web view load the URL itself instead of broadcasting
                // from a detached fragment.
                if (!isFragmentReady()) {
                    Log.w("ProductSummaryNavFrag", "fragment is detached; skip checking url")
                    return false
                }
                val finalUrl = url ?: return false
                showProgress()
                val type = linkHelper.classify(finalUrl)
                // Without a host activity there is no context for the broadcast manager, so the
                // web view handles the link.
                val activity = this@ProductSummaryNavigationFragment.activity ?: return false
                hideProgress()

                // web links are loaded by the web view itself
                if (type.isWebType()) {
                    return false
                }

                // other links are handed to the app through a local broadcast
                val intent = Intent("com.hbx.android.urlRequest")
                // Receivers read the link type and raw URL from these two extras; returning true
                // afterwards stops the web view from loading it.
                intent.putExtra("com.hbx.android.extra.link.type", type)
                intent.putExtra("com.hbx.android.extra.link.value", finalUrl)
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
                return true
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Rendering in onStart redraws the description and item id each time the fragment becomes
        // visible again, before the onAfterStart hook runs.
        renderProduct()
        onAfterStart()
    }

    override fun onResume() {
        super.onResume()
        subscribeScrollToTop()
        // The screen view is logged on every resume, with a null product name when no product
        // argument was given.
        this.loggingManager3.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "product_description",
                "product",
                null,
                this.product?.name
            )
        )
    }

    override fun onPause() {
        disposables.e()
        onBeforePause()
        super.onPause()
    }

    protected open fun onAfterStart() {
    }

    protected open fun onBeforePause() {
    }

    /**
     * Reads the user's content font size and loads the product description, with that font size,
     * into the web view inside its container. Any exception is logged and swallowed, so a failed
     * render leaves the area blank without a crash, and the background color is then not applied.
     */
    protected open fun renderWebContent() {
        try {
            val contentFontSize = userConfigHelper3.getContentFontSize()
            Fx9C.w(this.context)
                .i(true)
                .j(this.resources.getInteger(R.integer.webview_transition_animation_duration))
                .m(true)
                .r(binding.webViewContainer)
                .p(binding.webView)
                .h(
                    WebContent(
                        "https://shop.example/",
                        contentFontSize,
                        this.product?.description
                    )
                )
            binding.webView.setBackgroundColor(ContextCompat.getColor(this.requireContext(), R.color.background))
        } catch (e: Exception) {
            Log.e("ProductSummaryNavFrag", "failed to render webview", e)
        }
    }

    protected open fun bindProductId() {
        if (!isFragmentReady()) {
            Log.i(
                "ProductSummaryNavFrag",
                "fragment is detached, skip updating product information"
            )
            return
        }
        // An absent product or id is replaced by an empty string, so the format string is still
        // filled.
        val itemFormat = getString(
            R.string.item_id_format,
            product?.productId ?: ""
        )
        val itemIdFormatted = SpannableString(itemFormat)
        itemIdFormatted.setSpan(
            null,
            0,
            itemFormat.length,
            0
        )
        binding.vItemId.text = itemIdFormatted
    }

    protected open fun renderProduct() {
        // The description is rendered before the item id is bound.
        renderWebContent()
        bindProductId()
    }

    override fun onDataSynced() {
        this.toolBarViewModel.updateTitle(getString(R.string.description))
    }

    private fun hideProgress() {
        binding.progressBar.visibility = View.GONE
    }

    private fun showProgress() {
        binding.progressBar.visibility = View.VISIBLE
    }

    override fun onToolBarAction(action: ToolBarCtaAction) {
        when (action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                // Only the start CTA is handled, and it triggers back navigation only when the
                // host is MainActivity; every other action is ignored.
                if (activity is MainActivity) {
                    (activity as MainActivity).onBackPressed()
                }
            }
            else -> {}
        }
    }

    private fun subscribeScrollToTop() {
        // Events are observed on the Android main thread because scrollToTop touches the scroll
        // view.
        disposables.d(
            userAction.observeScrollToTop()
                .subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { event -> scrollToTop(this, event) }
        )
    }

    private fun scrollToTop(fragment: ProductSummaryNavigationFragment, event: ScrollToTopRequestEvent) {
        fragment.binding.scrollView.fullScroll(View.FOCUS_UP)
    }


    companion object {

        /**
         * The one key shared by newInstance when writing and onViewCreated when reading the
         * product.
         */
        private val PRODUCT_ARG_KEY = "com.hbx.product.currentProduct"

        fun newInstance(product: Product): ProductSummaryNavigationFragment =
            ProductSummaryNavigationFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(productKey, product)
                }
            }

        /**
         * Exposes the private argument key to code outside the companion.
         */
        val productKey: String
            get() {
                return PRODUCT_ARG_KEY
            }
    }
}
