/*
 * Shows one product from a paged product list in landscape layout, with a vertical list of product
 * images and a description panel underneath holding the price, size buttons, quantity picker,
 * add-to-bag button and related products. The page reads its product from productListCache at the
 * index given in its arguments. On every start it refetches the full product, writes it back into
 * the cache and pushes it to the shared ProductListUserAction when this page is the list's current
 * item. Products with a launch link skip the image list and show the launch container instead. Rx
 * subscriptions live from onResume to onPause, and any in-flight product request is cancelled in
 * onPause.
 */
package com.quarelix.android.hbx.productList

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.common.retrofit.RetrofitUtil
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.quarelix.android.hbx.productList.viewmodel.ProductPagerItemViewModel
import com.quarelix.android.hbx.productList.views.AddedToBag
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.product.ProductResponse
import com.quarelix.android.hbx.revamp.product.Variant
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.buildLoginUrl
import com.quarelix.android.hbx.utils.withShoppingCart
import com.quarelix.android.logging.logAddToCart
import com.quarelix.android.logging.logBranchLogSearch
import com.quarelix.android.logging.logProductListImpression
import com.quarelix.android.logging.logProductView
import com.quarelix.android.logging.welredor.WelredorPropertiesConverter
import com.quarelix.android.logging.trackWelredorPage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.flexbox.FlexboxLayout
import com.tallatia.ezwebview.Util.Fx9C
import com.tallatia.ezwebview.models.WebContent
import com.tallatia.ezwebview.webviewclients.PaymentClient
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.databinding.FragmentProductPagerItemLandscapeBinding
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.jalritor.loginmodule.ui.UnifiedLoginModuleActivity
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.commonlib.logger.welredor.WelredorPageTrackerParam
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.Image
import com.zensatix.sdk.api.model.symfony.ImageSet
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.lang.ref.WeakReference
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The hosting code must set productListCache before the view is created, or the page has no
 * product. It should also set parentFragmentRef when navigation should go through a parent.
 * userloginLauncher is lateinit, so it must be assigned before launchUserLogin runs, or that call
 * throws.
 */
class ProductPagerItemLandscapeFragment : BaseSupportFragment(), KodeinAware {
    companion object {
        private const val TAG = "ProdPagerItemLandFrag"
        /**
         * Argument key for the page index; if the key is missing, selectedProductIndex stays 0.
         */
        private const val PRODUCT_IDX = "com.hbx.products.selectedProductIdx"

        /**
         * Only the index is stored in the arguments; the product itself is looked up in
         * productListCache when the view is created, so it survives recreation only as long as the
         * cache does.
         */
        fun newInstance(productListIndex: Int): ProductPagerItemLandscapeFragment {
            val componentsPagerItem = ProductPagerItemLandscapeFragment()
            val bundle = bundleOf(
                PRODUCT_IDX to productListIndex,
            )
            componentsPagerItem.arguments = bundle
            return componentsPagerItem
        }
    }

    /**
     * Each `by instance()` property below is resolved through this container on first access, so
     * those services can only be used once the fragment has a context to find the container from.
     */
    override val kodein by closestKodein()

    /**
     * The image adapter only ever reports ProductImage as a view type.
     */
    enum class RowType {
        ProductImage,
        RelatedProducts
    }

    /**
     * updateButtonState chooses among these from the product's flags, while AddingToCart and
     * AddedToCart are set only around an add-to-cart request; applyButtonState maps each one to a
     * label, a spinner and a background colour.
     */
    enum class AddToBagButtonState {
        ButtonStateReady,
        ButtonStateSelectSize,
        ButtonStateNonPurchasable,
        ButtonStateAddingToCart,
        ButtonStateAddedToCart,
        ButtonStateSoldOut,
        ButtonStateRestricted,
    }

    /**
     * Being weak, this reference does not keep the parent fragment alive; when it is empty,
     * navigateTo falls back to this fragment's own navigation.
     */
    var parentFragmentRef: WeakReference<BaseSupportFragment> = WeakReference<BaseSupportFragment>(null)

    /**
     * The adapter reads the fragment's current `product` on every bind, so each place that
     * replaces `product` calls notifyDataSetChanged afterwards.
     */
    private val imagesAdapter: ProductImagesAdapter = ProductImagesAdapter()

    private val hbxNewApiClient: HBXNewApiClient by instance()
    private val mobileConfigCacheManager: MobileConfigCacheManager by instance()
    private val userConfigHelper: UserConfigHelper by instance()
    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()
    private val loggingManager: LoggingManager by instance()
    private val endpointCacheManager: CacheManager by instance()

    /**
     * Source of scroll-to-top, open-link and search-keyword events, and sink for cart item
     * updates; its streams are subscribed in initDisposable.
     */
    private val genericUserAction: GenericUserAction
            by lazy { GenericUserAction() }
    /**
     * Carries product updates by list index between pages and pushes an updated product when this
     * page is the current one.
     */
    private val productListAction: ProductListUserAction
            by lazy { ProductListUserAction() }

    /**
     * Cleared rather than disposed in onPause, so the same container can take the new
     * subscriptions made on the next onResume.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    var productListCache: ProductListCacheManagerRevamp? = null

    /**
     * Extra request headers sent along with the launch link when the launch web view loads.
     */
    private val deviceHeaders: HashMap<String, String> = hashMapOf(
        "X-Device-Brand" to Build.BRAND,
        "X-Device-Model" to Build.MODEL,
    )

    private var singleProductCall: Call<SingleProductResponse>? = null
    /**
     * Kept so that onPause can cancel the in-flight product fetch; a cancelled call reaches
     * onFailure with isCanceled set, and no dialog is shown.
     */
    private var productCall: Call<ProductResponse>? = null

    /**
     * Gets a 1 on every scroll step while the description block is on screen; setObservable turns
     * this into a related-products impression log.
     */
    private var scrollSubject: Subject<Int> = PublishSubject.create()

    private var _binding: FragmentProductPagerItemLandscapeBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; outside that window `_binding` is null
     * and this getter throws.
     */
    private val binding: FragmentProductPagerItemLandscapeBinding
        get() = _binding!!

    lateinit var userloginLauncher: ActivityResultLauncher<Intent>

    private lateinit var viewModel: ProductPagerItemViewModel

    /**
     * Index into productListCache.products, read from the arguments in onViewCreated and compared
     * against the list's current index to decide whether this page refreshes its views.
     */
    var selectedProductIndex: Int = 0
        private set

    /**
     * When true, onResume logs a single search event per cache, guarded by the cache's
     * searchLogged flag.
     */
    var fromSearch: Boolean = false

    /**
     * The product shown on this page; it starts as the cached entry and is replaced by the fetched
     * version in loadProductDetails and updateProduct.
     */
    private var product: Product? = null

    private var descriptionView: ProductDescriptionView? = null

    private lateinit var productImagesLayoutManager: LinearLayoutManager

    /**
     * Re-read in both onCreate and onConfigurationChanged, so the value follows the resource
     * qualifiers of the current configuration.
     */
    private var colorIndicatorTappable: Boolean = false

    private lateinit var currencyHelper: CurrencyHelper
    private lateinit var languageHelper: LanguageHelper
    private var gaHelper: GAHelper? = null

    private fun cancelPendingCalls() {
        singleProductCall?.cancel()
        productCall?.cancel()
    }

    /**
     * Strips the Retrofit error prefix from the message; a null throwable or a null message gives
     * an empty string.
     */
    private fun getErrorMessage(e: Throwable?): String {
        return e?.message?.replace("retrofit.RetrofitError: ", "") ?: ""
    }

    /**
     * Uses viewLifecycleOwner, so it must run after the view exists (it is called from
     * onViewCreated), and every observer is dropped when the view is destroyed.
     */
    private fun initViewModel() {
        val viewModelFactory = Injection.create(
            firebaseCrashlyticsHelper = firebaseCrashlyticsHelper,
            hbxNewApiClient = hbxNewApiClient
        )
        this.viewModel = ViewModelProvider(this, viewModelFactory)
            .get(ProductPagerItemViewModel::class.java)

        // When the fragment is detached, context is null and the message is dropped; a null
        // message falls back to the generic server error text.
        viewModel.errorMessage.observe(viewLifecycleOwner) { message: String? ->
            this@ProductPagerItemLandscapeFragment.context?.let {
                val errorMessage = message ?: getString(R.string.server_error)
                DialogBuilder.create(it)
                    .setPositiveText(getString(R.string.ok))
                    .show(
                        errorMessage
                    )
            }
        }
        viewModel.loading.observe(viewLifecycleOwner) {
            if (it == true) showLoading()
            else hideLoading()
        }
        // The related-products label is shown only for a non-empty list, so an empty result hides
        // the section heading as well.
        viewModel.relatedProducts
            .observe(viewLifecycleOwner) { relatedProductsArrayList ->
                descriptionView?.updateRelatedProducts(relatedProductsArrayList)
                descriptionView?.setRelatedProductLabelVisibility(relatedProductsArrayList.isNotEmpty())
            }
    }

    /**
     * Returns null when there is no cache or no product list; the index comes from the arguments.
     */
    fun getSelectedProduct(): Product? {
        return productListCache?.products?.get(selectedProductIndex)
    }

    /**
     * Tablets load the xlarge image link and phones load the large one.
     */
    fun ImageSet.getImageUrl(): String {
        return if (isTablet()) {
            xlarge.href
        } else {
            large.href
        }
    }

    /**
     * Called from each onResume and cleared in onPause, so the fragment reacts to these events
     * only while it is resumed. Each handler is observed on the main thread because it touches
     * views or fragment navigation.
     */
    protected fun initDisposable() {
        disposables.addAll(
            genericUserAction.scrollToTopRequests.subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _: ScrollToTopRequestEvent ->
                    binding.productImagesRecyclerView.smoothScrollToPosition(0)
                    // Scrolls both the image list and the outer scroll view back to the top.
                    binding.nestedScrollView.fullScroll(View.FOCUS_UP)
                },
            genericUserAction.openLinkRequests.subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { localizedLink: LocalizedLink ->
                    if (activity is MainActivity) {
                        // The toolbar title is set only when the host is MainActivity; the link
                        // page opens either way.
                        val mainActivity = activity as MainActivity
                        mainActivity.setToolbarTitle(localizedLink.title)
                    }
                    val customWebViewFragment = CustomWebViewFragment.newInstance(localizedLink.url)
                    customWebViewFragment.setShowBackButton(true)
                    // Goes through navigateTo, so a registered parent fragment performs the
                    // navigation.
                    navigateTo(customWebViewFragment)
                },
            genericUserAction.searchKeywordChanges.subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { searchString -> productListCache?.updateSearchKeyword(searchString) },
            productListAction.productUpdates.subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { idx: Int? ->
                    if (selectedProductIndex == idx) {
                        product = getSelectedProduct()
                        imagesAdapter.notifyDataSetChanged()
                        descriptionView?.product = product
                    }
                }
        )
    }

    /**
     * Called only for products without a launch link; launch pages never attach the image adapter.
     */
    protected fun initImagesList() {
        productImagesLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.productImagesRecyclerView.setHasFixedSize(true)
        // Vertical orientation stacks the product images one below another inside the landscape
        // image column.
        binding.productImagesRecyclerView.layoutManager = productImagesLayoutManager
        binding.productImagesRecyclerView.adapter = imagesAdapter

        imagesAdapter.notifyDataSetChanged()
    }

    /**
     * Sends navigation to the parent pager when one is registered, so pushed fragments replace the
     * pager rather than a single page.
     */
    override fun navigateTo(fragment: Fragment) {
        val compFragment = this.parentFragmentRef.get()
        if (compFragment == null) {
            super.navigateTo(fragment)
        } else {
            compFragment.navigateTo(fragment)
        }
    }

    /**
     * Does nothing when the fragment is not attached to an activity. Before launching, it sets the
     * return flag on ProductPagerFragment, then opens the unified login screen with a slide-up
     * animation and a login URL built from the cached endpoint and mobile config.
     */
    protected fun launchUserLogin() {
        val activity = activity ?: return
        ProductPagerFragment.setLoginBtnShouldReturn(true)
        val options = ActivityOptionsCompat.makeCustomAnimation(
            activity,
            R.anim.slide_up_animation,
            R.anim.fade_in_animation
        )

        userloginLauncher.launch(
            UnifiedLoginModuleActivity.createIntent(
                activity,
                buildLoginUrl(requireContext(), endpointCacheManager.endpointConfig, mobileConfigCacheManager, true),
                hbxNewApiClient,
            ), options
        )
    }

    /**
     * Launch products are never fetched, and a null product stops here as well. A product with no
     * self link requests an empty URL. The spinner is shown before the request is queued and
     * hidden in both callbacks.
     */
    protected fun loadProductDetails() {

        if (hasLaunchLink(this.product)) return

        val currentProduct = this.product ?: return

        showLoading()

        this.productCall = hbxNewApiClient.getProduct(
            currentProduct.links?.self?.href ?: ""
        )
        productCall?.enqueue(object : Callback<ProductResponse> {
            override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                Log.e(TAG, "failed to retrieve product with productId=${product?.productId}")

                // The spinner is hidden before the cancellation check, so a call cancelled in
                // onPause still clears it.
                hideLoading()

                if (call.isCanceled) return
                val context = context ?: return
                // No dialog is shown when the call was cancelled, when the fragment is detached or
                // when the device is offline.
                if (!isNetworkAvailable()) return

                // Retry calls loadProductDetails again, which starts a new request and replaces
                // productCall.
                DialogBuilder.create(context)
                    .setPositiveButtonRes(R.string.retry) { dialog, i -> loadProductDetails() }
                    .setNegativeButtonRes(com.stripe.android.R.string.cancel) { dialog, i -> }
                    .show(
                        getString(R.string.connection_error) + "\n\n" + RetrofitUtil.getErrorMessage(
                            t
                        )
                    )
            }

            override fun onResponse(
                call: Call<ProductResponse>,
                response: Response<ProductResponse>
            ) {
                hideLoading()

                val context = context ?: return
                if (!isNetworkAvailable()) return

                // Captured before the response is applied, because the view refresh below still
                // runs for a page whose cached product needed loading, even when it lies outside
                // the window.
                val prevRequireLoading = currentProduct.requiresLoading()
                val currIdx = productListCache?.currentProductIndex ?: 0
                val beginIdx = currIdx - 1
                val endIdx = currIdx + 1
                // A page refreshes its views when it lies within one position of the list's
                // current index. For example, with current index 4 the window is 3..5, so pages 3,
                // 4 and 5 refresh, while page 7 only updates the cache and related products. With
                // no cache the window is -1..1.
                val isCurrProduct = (beginIdx <= selectedProductIndex && selectedProductIndex <= endIdx)

                val latestProduct = response.body()

                if (response.isSuccessful && latestProduct != null) {
                    product = latestProduct.getProduct()

                    //update cache
                    latestProduct.product?.let {
                        // The cache is updated for every successful response, including pages
                        // whose views are not refreshed.
                        productListCache?.updateProduct(it, selectedProductIndex)
                    }

                    product?.relatedProducts?.let {
                        // Related products are loaded whenever the fetched product lists any; the
                        // result reaches descriptionView through the relatedProducts observer.
                        viewModel.loadRelatedProducts(it)
                    }

                    // Pages outside the window with an already loaded product stop here, so no
                    // view is rebuilt for them.
                    if (!isCurrProduct && !prevRequireLoading) return

                    imagesAdapter.notifyDataSetChanged()

                    Log.d(TAG, "requiresRefresh; currentProductIdx=${productListCache?.currentProductIndex}; productIdx=$selectedProductIndex")
                    // Only the page that is the list's current item pushes the new product to the
                    // shared update stream.
                    if (productListCache?.currentProductIndex == selectedProductIndex) {
                        latestProduct.product?.let {
                            productListAction.updateProduct(it)
                        }
                    }

                    latestProduct.product?.let {
                        // updateProduct also writes the cache and sets the product on
                        // descriptionView, which reruns its setter and rebuilds the labels, size
                        // buttons and web content.
                        updateProduct(it)
                    }
                } else {
                    // retry here
                    DialogBuilder.create(context)
                        .setPositiveButtonRes(R.string.retry) { dialog, i -> loadProductDetails() }
                        .setNegativeButtonRes(com.stripe.android.R.string.cancel) { dialog, i -> }
                        .show(getString(R.string.server_error) + "\n\nerror code=" + response.code())
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // These helpers are needed by onViewCreated, which hands currencyHelper to the description
        // view, so they are set at attach time.
        currencyHelper = CurrencyHelper.getInstance(context)
        languageHelper = LanguageHelper.with(context).loadDefaultLocaleConfig()
        gaHelper = GAHelper.getInstance(context)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        colorIndicatorTappable =
            resources.getBoolean(R.bool.enable_product_color_indicator_tapping)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        colorIndicatorTappable =
            resources.getBoolean(R.bool.enable_product_color_indicator_tapping)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToParent false; the fragment manager adds the returned root itself.
        _binding = FragmentProductPagerItemLandscapeBinding.inflate(inflater, parent, false)
        binding.composeView.setContent {
            // The AddedToBag composable recomposes whenever the view model's
            // addedToBagDisplayObject changes.
            val displayObject by viewModel.addedToBagDisplayObject.observeAsState()
            AddedToBag(displayObject) {
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view references once the view is gone; the binding getter throws after this
        // point.
        _binding = null
    }

    override fun onPause() {
        // Pending calls are cancelled first, so their callbacks do not show dialogs or touch views
        // for a page that is leaving, and subscriptions are cleared before super.onPause.
        cancelPendingCalls()
        loggingManager.logScreenOnPause()
        disposables.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Page tracking uses the product name, its self link, the list's referrer URL and the
        // product converted into properties; a null product gives an empty name and null links.
        val pageTrackerParam = WelredorPageTrackerParam(
            product?.name ?: "",
            product?.links?.self?.href,
            productListCache?.referrerUrl,
            WelredorPropertiesConverter.toProperties(product, "product")
        )
        loggingManager.trackWelredorPage(pageTrackerParam)

        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "product",
                "product",
                product?.links?.self?.href,
                product?.name
            )
        )

        product?.let {
            loggingManager.logProductView(it, productListCache?.listName ?: "")
        }

        if (fromSearch) {
            // A null cache gives null here, which is not false, so nothing is logged without a
            // cache; after the first log the flag stops any repeat for the same cache.
            if (productListCache?.searchLogged == false) {
                val productName = product?.name ?: ""
                loggingManager.logBranchLogSearch(productName, 1, "search_box")
                productListCache?.searchLogged = true
            }
        }
        // Subscriptions are made last and live until the next onPause.
        initDisposable()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a page that comes back into view refetches its product.
        loadProductDetails()
    }

    override fun onStop() {
        loggingManager.logScreenOnClose()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view model must exist before setObservable, which reads viewModel.relatedProducts
        // when a scroll event arrives.
        this.initViewModel()

        this.setObservable()

        // The index must be read before getSelectedProduct, which looks the product up by it.
        arguments?.let {
            if (it.containsKey(PRODUCT_IDX))
                selectedProductIndex = it.getInt(PRODUCT_IDX)
        }

        product = getSelectedProduct()

        // A new description view is built each time the view is created, and bottomContainer is
        // emptied first so that only one is ever attached.
        context?.let {
            descriptionView = ProductDescriptionView(it)
            descriptionView!!.parentFragment = this
            // currencyHelper must be set before product, because the product setter fills the
            // price and save labels only when a helper is present.
            descriptionView!!.currencyHelper = currencyHelper
            descriptionView!!.product = product

            binding.bottomContainer.removeAllViews()
            binding.bottomContainer.addView(descriptionView)
        }
        val launchLink = product?.launch?.href ?: ""

        // Launch products show the launch container and never set up the image list or its
        // adapter.
        if (hasLaunchLink(product)) {
            binding.launchContainer.visibility = View.VISIBLE

            try {
                // launch container
                val ezWebView = Fx9C.w(context)

                ezWebView
                    .j(resources.getInteger(R.integer.login_webview_transition_animation_duration))
                    .k(true)
                    .i(false)
                    .m(true)
                    .n(binding.relativeContainer)
                    .q(PaymentClient(this.requireActivity(), binding.webView))
                    .r(binding.launchContainer)
                    .p(binding.webView)
                    .o(
                        getString(
                            R.string.web_user_agent_suffix_format,
                            "4.2.8",
                            Build.BRAND,
                            Build.VERSION.RELEASE,
                            Build.MODEL
                        )
                    )
                    .g(launchLink, deviceHeaders)
            } catch (e: java.lang.Exception) {
                // A failure while setting up the launch web view is only logged, so the launch
                // container stays visible.
                Log.e(TAG, "failed to render webview", e)
            }
        } else {
            binding.launchContainer.visibility = View.GONE
            this.initImagesList()
        }

        // Emit once the description block becomes visible while scrolling
        val scrollBounds = Rect()
        // getLocalVisibleRect fills scrollBounds and returns true when any part of bottomContainer
        // is on screen, so every scroll step while it is visible emits 1.
        this.binding.nestedScrollView.getHitRect(scrollBounds)
        this.binding.nestedScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _: NestedScrollView, _: Int, _: Int, _: Int, _: Int ->
            if (binding.bottomContainer.getLocalVisibleRect(scrollBounds)) {
                scrollSubject.onNext(1)
            }
        })
    }

    /**
     * A null response or a null item list leaves the shared cart items unchanged.
     */
    protected fun updateProductFromCart(cartResponse: CartResponse?) {
        cartResponse?.cartItems?.let {
            genericUserAction.updateCartItems(it.toList())
        }
    }

    /**
     * Writes the product into both the page and the cache, refreshes the images and description,
     * and shares the product only when this page is the list's current item.
     */
    protected fun updateProduct(updatedProduct: Product) {
        product = updatedProduct
        productListCache?.updateProduct(updatedProduct, selectedProductIndex)
        imagesAdapter.notifyDataSetChanged()
        descriptionView?.product = product

        if (productListCache?.currentProductIndex == this.selectedProductIndex) {
            productListAction.updateProduct(updatedProduct)
        }
    }

    // Logs a related-products impression each time the description scrolls into view
    private fun setObservable() {
        // Every emitted value is 1, so distinct lets only the first one through on this
        // subscription, and each later scroll event is dropped. Nothing is logged while the
        // related products are still null.
        scrollSubject.distinct().subscribe {
            viewModel.relatedProducts.value?.let { relatedProducts ->
                val metadata = ResponseMetadata().apply {
                    title = context?.getString(R.string.related_products)
                }
                // The list is logged at position 0, with the localized related-products title as
                // its metadata.
                loggingManager.logProductListImpression(0, relatedProducts, metadata)
            }
        }
    }

    /**
     * At a width of 600dp or below the result is 2, so a 600dp screen gets 2 columns and a 601dp
     * screen gets 3.
     */
    fun getSpanCount(): Int {
        return if (resources.configuration.screenWidthDp <= 600) {
            2
        } else {
            3
        }
    }

    protected fun hideLoading() {
        binding.progressIndicator.visibility = View.GONE
    }

    protected fun showLoading() {
        binding.progressIndicator.visibility = View.VISIBLE
    }

    /**
     * All three checks must pass: a product that is marked as a launch but has an empty or missing
     * launch href is treated as a regular product.
     */
    protected fun hasLaunchLink(product: Product?): Boolean {
        return product != null
                && product.isLaunch
                && product.launch?.href?.isNotEmpty() == true
    }

    protected fun logAddToCart(
        product: Product,
        variant: Variant?,
        quantity: Int,
        cartResponse: CartResponse
    ) {
        loggingManager.logAddToCart(product, variant, quantity, cartResponse, true)
    }

    /**
     * An inner class, so it can reach the fragment's services, productListCache,
     * getSelectedProduct and the login launcher directly.
     */
    protected inner class ProductDescriptionView(context: Context) : LinearLayout(context) {

        private var addToBagButtonStateInitial = Unit

        /**
         * Holds the last state passed to applyButtonState; tappedAddToBagButton reads it to tell
         * whether the product was already added.
         */
        protected var addToBagButtonState = AddToBagButtonState.ButtonStateReady

        /**
         * The current size and quantity choice; it starts with no variant selected, is changed by
         * the size buttons and the picker dialog, and is read when adding to the cart.
         */
        var productSpecSelection = ProductSpecSelection(null, null)

        /**
         * Read once, when the view is constructed.
         */
        protected val isWifiConnected: Boolean = Connectivity.isConnectedWifi(context)

        protected val isTablet: Boolean = this@ProductPagerItemLandscapeFragment.isTablet()

        var parentFragment: BaseSupportFragment? = null

        var currencyHelper: CurrencyHelper? = null

        protected lateinit var SpecialAndDisclaimerSection: ComposeView
        protected lateinit var LinksSection: ComposeView
        protected lateinit var relatedProductsView: ComposeView
        protected lateinit var promotionLabels: ComposeView
        protected val addToBagButton: ViewGroup
        protected val addToBagButtonLabel: TextView
        protected val addCartProgressBar: ProgressBar
        protected val colorPickerContainer: ViewGroup
        protected val colorPickerButton: ViewGroup
        protected val colorLabel: TextView
        protected val productNameLabel: TextView
        protected val productPriceLabel: TextView
        protected val saveLabel: TextView
        protected val descriptionTextContainer: RelativeLayout
        protected val descriptionTextWebView: WebView
        protected val itemIdLabel: TextView
        protected val sizeButtonGroupsContainer: ViewGroup
        protected val sizeButtonsContainer: FlexboxLayout
        protected val relatedProductsLabel: TextView
        protected val quantityButton: TextView

        /**
         * Setting a product whose requiresLoading() is true only stores it, so the previous labels
         * stay until the loaded product arrives. Otherwise the setter fills the labels, preselects
         * the only variant, rebuilds the size buttons, loads the description HTML, fills the
         * compose sections and finally recomputes the button state.
         */
        var product: Product? = null
            set(value) {
                field = value

                value?.let { currentProduct ->
                    if (currentProduct.requiresLoading()) {
                        return@let
                    }
                    productNameLabel.text = currentProduct.name
                    this.currencyHelper?.let {
                        productPriceLabel.text = it.formatPrice(currentProduct)
                        productPriceLabel.visibility = if (currentProduct.hasPrice())
                            View.VISIBLE
                        else View.GONE

                        // The text is the saved_amount string filled with the saved amount's
                        // display value, followed by the discount label in parentheses; the label
                        // is hidden when there is no saved amount.
                        saveLabel.text = context?.getString(
                            R.string.saved_amount,
                            currentProduct.savedAmount?.displayValue ?: ""
                        )?.let { savedAmountText ->
                            savedAmountText + " (" + currentProduct.discountLabel + ")"
                        }
                        saveLabel.visibility = if (currentProduct.savedAmount != null)
                            View.VISIBLE
                        else View.GONE
                    }

                    if (::promotionLabels.isInitialized && currentProduct.promotionLabels.isNotEmpty()) {
                        promotionLabels.visibility = View.VISIBLE
                        promotionLabels.setContent {
                            PromotionLabelsContent(currentProduct)
                        }
                    } else {
                        promotionLabels.visibility = View.GONE
                    }

                    // With exactly one variant, the master variant is preselected, so adding to
                    // the bag needs no size tap.
                    if ((currentProduct.variants?.size ?: 0) == 1) {
                        productSpecSelection.variant = currentProduct.masterVariant
                    }

                    rebuildSizeButtonsList()

                    // A null or empty description becomes an empty string.
                    val description: String = if (!TextUtils.isEmpty(currentProduct.description)) currentProduct.description else ""

                    val mobileConfig = mobileConfigCacheManager.mobileConfigResponse

                    // getColor returns a packed ARGB int, which is written as the eight-digit
                    // RRGGBBAA form CSS reads, alpha last. An opaque black gives "#000000FF".
                    val argb = ContextCompat.getColor(context, R.color.primary)
                    val color = String.format("#%06X%02X", argb and 0xFFFFFF, argb ushr 24)
                    val style = "<style> a:link { color: $color;} p {color: $color;} </style> "
                    var htmlProductDescription: String? = null
                    // The style block is inserted at the index where "<head>" begins in the
                    // template; with no template, htmlProductDescription stays null and only the
                    // plain description reaches WebContent.
                    mobileConfig?.productDescriptionTemplateHtml?.let {
                        htmlProductDescription = StringBuilder(it)
                            .insert(it.indexOf("<head>"), style).toString()
                    }
                    val ezWebView = Fx9C.w(context)
                    ezWebView
                        .i(true)
                        .j(resources.getInteger(R.integer.webview_transition_animation_duration))
                        .m(true)
                        .r(descriptionTextContainer)
                        .p(descriptionTextWebView)
                        .h(
                            WebContent(
                                "https://store.example/",
                                htmlProductDescription,
                                description
                            )
                        )
                    // Set after the web content is handed over, so the WebView uses the app
                    // background colour.
                    descriptionTextWebView.setBackgroundColor(
                        ContextCompat.getColor(
                            this@ProductPagerItemLandscapeFragment.requireContext(),
                            R.color.background
                        )
                    )

                    if (::SpecialAndDisclaimerSection.isInitialized) {
                        val specials = currentProduct.specials
                        val disclaimers = currentProduct.disclaimers
                        // The compose section gets content only when the product has at least one
                        // special or disclaimer; otherwise any earlier content is left as it was.
                        if ((specials != null && specials.isNotEmpty()) || (disclaimers != null && disclaimers.isNotEmpty())) {
                            SpecialAndDisclaimerSection.setContent {
                                SpecialAndDisclaimerContent(currentProduct, this@ProductDescriptionView)
                            }
                        }
                    }

                    LinksSection.setContent {
                        LinksContent(currentProduct, currentProduct, this@ProductPagerItemLandscapeFragment, this@ProductDescriptionView)
                    }
                    bindItemId(currentProduct)

                    // Runs last, so the button reflects the product that was just bound.
                    updateButtonState()
                }
            }

        init {
            // Inflates the layout into this view, so each findViewById below searches the inflated
            // children.
            View.inflate(context, R.layout.product_description_landscape_view, this@ProductDescriptionView)

            SpecialAndDisclaimerSection = findViewById<ComposeView>(R.id.specialAndDisclaimerSection)
            LinksSection = findViewById<ComposeView>(R.id.LinksSection)
            relatedProductsView = findViewById<ComposeView>(R.id.relatedProductsView)
            addToBagButton = findViewById<ViewGroup>(R.id.addToBagButton)
            addToBagButtonLabel = findViewById<TextView>(R.id.addToBagButtonLabel)
            addCartProgressBar = findViewById<ProgressBar>(R.id.addCartProgressBar)
            colorPickerContainer = findViewById<ViewGroup>(R.id.colorPickerContainer)
            colorPickerButton = findViewById<ViewGroup>(R.id.colorPickerButton)
            colorLabel = findViewById<TextView>(R.id.colorLabel)
            productNameLabel = findViewById<TextView>(R.id.productNameLabel)
            productPriceLabel = findViewById<TextView>(R.id.productPriceLabel)
            saveLabel = findViewById<TextView>(R.id.saveLabel)
            promotionLabels = findViewById<ComposeView>(R.id.promotionLabels)
            descriptionTextContainer = findViewById<RelativeLayout>(R.id.descriptionTextContainer)
            descriptionTextWebView = findViewById<WebView>(R.id.descriptionTextWebView)
            itemIdLabel = findViewById<TextView>(R.id.itemIdLabel)
            sizeButtonGroupsContainer = findViewById<ViewGroup>(R.id.sizeButtonsGroupContainer)
            sizeButtonsContainer = findViewById<FlexboxLayout>(R.id.sizeButtonsContainer)
            relatedProductsLabel = findViewById<TextView>(R.id.relatedProductsLabel)
            quantityButton = findViewById<TextView>(R.id.quantityButton)

            // The size-selection change in rebuildSizeButtonsList resets the button to Ready, and
            // this listener then acts on that state.
            addToBagButton.setOnClickListener { view -> tappedAddToBagButton() }
            colorPickerButton.setOnClickListener { view -> }
            quantityButton.setOnClickListener { view ->
                rebuildSizeButtons()
            }
            // Shows the initial quantity of the empty selection before any product is bound.
            updateQuantityLabel()
        }

        // Opens the variant picker to choose the quantity of the selected size
        private fun rebuildSizeButtons() {
            // Reads the product from the cache through getSelectedProduct, not this view's own
            // product field.
            val currentProduct = getSelectedProduct() ?: return
            if (currentProduct.requiresLoading()) return

            if (this.productSpecSelection.variant == null) return
            if (this.productSpecSelection.variant?.isInStock != true) return
            // The picker opens only for a selected variant that is in stock and has a known,
            // non-zero stock quantity.
            if ((this.productSpecSelection.variant?.stockQuantity ?: 0) == 0) return

            if (this.productSpecSelection.variant != null) {
                val pickerDialog = ProductVariantPickerDialogFragment.newInstance(
                    currentProduct,
                    this.productSpecSelection.variant
                )

                pickerDialog.setProductListCache(this@ProductPagerItemLandscapeFragment.productListCache)
                // The dialog works on a copy, so the view's selection changes only when onSelect
                // reports a choice.
                pickerDialog.setProductSpecSelection(productSpecSelection.copy())
                pickerDialog.setOnSelectionListener(object : ProductVariantPickerDialogFragment.OnSelectionListener {
                    override fun onSelect(selection: ProductSpecSelection) {
                        productSpecSelection = selection

                        // The cache keeps its own copy of the chosen selection, separate from the
                        // view's.
                        this@ProductPagerItemLandscapeFragment.productListCache?.saveProductSpecSelection(selection.copy())

                        quantityButton.text = selection.quantity.toString()
                    }
                })
                val fMgr = this@ProductPagerItemLandscapeFragment.fragmentManager
                // When the fragment manager is null, the picker is not shown.
                fMgr?.let { pickerDialog.show(it, pickerDialog.tag) }
            }
        }

        /**
         * A linear scan of the config's data subsets for the entry whose id equals the user's
         * store id; a missing config, missing subsets, no match or a null name all give an empty
         * string.
         */
        protected val currentStoreName: String
            get() {
                val storeId = userConfigHelper.storeId
                val mobileConfig = mobileConfigCacheManager.configResponse ?: return ""
                val dataSubsets = mobileConfig.dataSubsets ?: return ""

                for (dataModel in dataSubsets) {
                    if (dataModel.id != storeId) continue

                    return dataModel.name ?: ""
                }

                return ""
            }

        /**
         * Checks run in a fixed order: a member-only product for a logged-out user opens login, a
         * restricted product does nothing, a non-purchasable product opens an email chooser, and
         * only a product that is not sold out goes on to the cart.
         */
        protected fun tappedAddToBagButton() {
            if (product?.isMemberOnly == true && !userConfigHelper.isLoggedIn) {
                launchUserLogin()
                return
            }
            if (product?.isRestricted == true) {
                return
            }

            product?.let { currentProduct ->
                if (currentProduct.nonPurchasable) {
                    // Builds a send intent to the help address, with the store name and product
                    // name in the subject, and lets the user pick the mail app.
                    val recipient = context.getString(R.string.help_email)
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.data = Uri.parse("mailto:")
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        context.getString(
                            R.string.contact_to_purchase_email_subject,
                            currentStoreName,
                            currentProduct.name
                        )
                    )
                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        context.getString(R.string.contact_to_purchase_email_body)
                    )
                    context.startActivity(
                        Intent.createChooser(intent, context.getString(R.string.contact_to_purchase))
                    )
                } else if (!currentProduct.isSoldOut) {
                    if (addToBagButtonState === AddToBagButtonState.ButtonStateAddedToCart) {
                        currentProduct.masterVariantId
                        productSpecSelection.variant?.id
                    } else {
                        val hasVariance = currentProduct.hasVariance()
                        // A product with variants needs a selected size; without one, a prompt is
                        // shown and nothing is added to the cart.
                        if ((productSpecSelection.variant == null) and hasVariance) {
                            val d = DialogBuilder.create(context)
                            d.show(getString(R.string.please_select_size))
                            return@let
                        }

                        // The cart item is built from the selected variant's SKU and the chosen
                        // quantity.
                        val item = ShoppingCartItem(
                            productSpecSelection.variant?.sku ?: "",
                            productSpecSelection.quantity
                        )

                        // The spinner state is set before the request, so the button shows
                        // progress while the cart call runs.
                        applyButtonState(AddToBagButtonState.ButtonStateAddingToCart)

                        withShoppingCart(
                            hbxNewApiClient,
                            context,
                            {
                                // Inside the cart block the add is logged, the shared cart items
                                // are updated and the button switches to the added state, in that
                                // order.
                                val cartResponse = hbxNewApiClient.addToCart(item)
                                logAddToCart(currentProduct, productSpecSelection.variant, productSpecSelection.quantity, cartResponse)
                                updateProductFromCart(cartResponse)
                                applyButtonState(AddToBagButtonState.ButtonStateAddedToCart)
                            },
                            { updateButtonState() }
                        )
                    }
                }
            }
        }

        /**
         * Priority order is non-purchasable, then sold out, then restricted, then size required,
         * then ready; for example, a product that is both sold out and restricted shows Sold Out.
         * A product that still requires loading keeps its current state.
         */
        protected fun updateButtonState() {
            product?.let { currentProduct ->
                if (currentProduct.requiresLoading()) {
                    return@let
                }

                if (currentProduct.nonPurchasable) {
                    applyButtonState(AddToBagButtonState.ButtonStateNonPurchasable)
                } else if (currentProduct.isSoldOut) {
                    applyButtonState(AddToBagButtonState.ButtonStateSoldOut)
                } else if (currentProduct.isRestricted == true) {
                    applyButtonState(AddToBagButtonState.ButtonStateRestricted)
                } else if (currentProduct.hasVariance()) {
                    applyButtonState(AddToBagButtonState.ButtonStateSelectSize)
                } else {
                    applyButtonState(AddToBagButtonState.ButtonStateReady)
                }
            }
        }

        @Suppress("DEPRECATION")
        protected fun applyButtonState(buttonState: AddToBagButtonState) {
            this.addToBagButtonState = buttonState

            var backgroundColor = R.color.success

            when (buttonState) {
                AddToBagButtonState.ButtonStateReady, AddToBagButtonState.ButtonStateSelectSize -> {
                    addCartProgressBar.visibility = View.GONE
                    addToBagButtonLabel.text = context.getString(R.string.add_to_bag)
                    backgroundColor = R.color.primary
                }
                AddToBagButtonState.ButtonStateNonPurchasable -> {
                    addCartProgressBar.visibility = View.GONE
                    addToBagButtonLabel.text = context.getString(R.string.contact_to_purchase)
                }
                AddToBagButtonState.ButtonStateAddingToCart -> {
                    addCartProgressBar.visibility = View.VISIBLE
                    addToBagButtonLabel.text = context.getString(R.string.add_to_bag)
                    backgroundColor = R.color.primary
                }
                AddToBagButtonState.ButtonStateAddedToCart -> {
                    addCartProgressBar.visibility = View.GONE
                    addToBagButtonLabel.text = context.getString(R.string.checkout)
                    backgroundColor = R.color.primary
                }
                AddToBagButtonState.ButtonStateSoldOut -> {
                    addCartProgressBar.visibility = View.GONE
                    addToBagButtonLabel.text = context.getString(R.string.sold_out)
                    backgroundColor = R.color.error
                }
                AddToBagButtonState.ButtonStateRestricted -> {
                    addCartProgressBar.visibility = View.GONE
                    addToBagButtonLabel.text = context.getString(R.string.not_available_in_country)
                    backgroundColor = R.color.text_placeholder
                }
            }
            if (product?.isMemberOnly == true && !userConfigHelper.isLoggedIn) {
                addToBagButtonLabel.text = getString(R.string.login_to_buy)
                backgroundColor = R.color.primary
            }
            addToBagButton.setBackgroundColor(resources.getColor(backgroundColor, null))
        }

        protected fun bindItemId(product: Product) {
            // The label text is the item_id_format string filled with the product id.
            val itemIdStr = context.getString(R.string.item_id_format, product.productId)
            val itemIdSpannable = SpannableString(itemIdStr)

            itemIdSpannable.setSpan(null, 0, itemIdStr.length, 0)
            itemIdLabel.text = itemIdSpannable
        }

        /**
         * Rebuilds all size buttons from scratch on each call. A loaded product without variants
         * hides the whole group, while a null product shows the group with no buttons.
         */
        protected fun rebuildSizeButtonsList() {
            sizeButtonsContainer.removeAllViews()
            if (product != null && !product!!.hasVariance()) {
                sizeButtonGroupsContainer.visibility = View.GONE
                return
            } else {
                sizeButtonGroupsContainer.visibility = View.VISIBLE
            }

            val product = this.product

            product?.variants?.let { variants ->
                for (v in variants) {
                    v.type
                    val button = Button(getContext())
                    val buttonLabel = SpannableString(v.label)
                    buttonLabel.setSpan(StyleSpan(Typeface.BOLD), 0, buttonLabel.length, 0)
                    // Preorder variants get a button even when they are out of stock; other
                    // variants that are out of stock are skipped entirely.
                    if (v.isPreorder) {
                        button.text = buttonLabel
                    } else if (v.isInStock) {
                        button.text = buttonLabel
                    } else {
                        continue
                    }

                    val selectedVariant = productSpecSelection.variant
                    // Selection is matched by variant id, so a button stays highlighted when the
                    // product is rebound with fresh variant objects.
                    val isSelected = selectedVariant != null && v.id == selectedVariant.id

                    if (isSelected) {
                        button.background =
                            AppCompatResources.getDrawable(context, R.drawable.size_button_selected)
                        button.setTextColor(ResourcesCompat.getColor(resources, android.R.color.white, null))
                    } else {
                        button.background =
                            AppCompatResources.getDrawable(context, R.drawable.size_button_unselected)
                        button.setTextColor(ResourcesCompat.getColor(resources, R.color.primary, null))
                    }
                    button.typeface = ResourcesCompat.getFont(context, R.font.inter_bold)
                    // A tap selects the variant, resets the quantity to 1, redraws the buttons to
                    // move the highlight, and marks the button Ready.
                    button.setOnClickListener { view ->
                        productSpecSelection.variant = v
                        productSpecSelection.quantity = 1
                        quantityButton.text = "1"
                        rebuildSizeButtonsList()

                        applyButtonState(AddToBagButtonState.ButtonStateReady)
                    }
                    button.layoutParams = FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT,
                        FlexboxLayout.LayoutParams.WRAP_CONTENT
                    )
                    sizeButtonsContainer.addView(button)
                }
            }
        }

        /**
         * Mirrors the selection's quantity on the quantity button.
         */
        private fun updateQuantityLabel() {
            quantityButton.text = productSpecSelection.quantity.toString()
        }

        /**
         * Each call replaces the composed content, so the latest list is the only one shown.
         */
        fun updateRelatedProducts(list: List<Product>) {
            relatedProductsView.setContent {
                RelatedProductsContent(list, this@ProductPagerItemLandscapeFragment, this@ProductDescriptionView)
            }
        }

        /**
         * Called with whether the related-products list is non-empty; false hides the section
         * heading.
         */
        fun setRelatedProductLabelVisibility(visibility: Boolean) {
            relatedProductsLabel.visibility = if (visibility) View.VISIBLE else View.GONE
        }
    }

    /**
     * Each holder shows one image, and a tap on the row opens the full-screen images pager at that
     * position.
     */
    protected inner class ProductImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val productImageView: ImageView
        protected val progressBar: ProgressBar

        init {
            this.productImageView = itemView.findViewById(R.id.productImageView)
            this.progressBar = itemView.findViewById(R.id.progressBar)
            itemView.setOnClickListener { showImagesPager() }
        }

        /**
         * The spinner is shown before loading and hidden on both success and failure. Both
         * listener methods return false, so Glide still goes on to update the target as usual.
         */
        fun setProductImage(imageSet: ImageSet) {
            Log.d(
                TAG,
                "setProductImage: ${imageSet.getImageUrl()}; layoutManager.width=${productImagesLayoutManager.width}; layoutManager.height=${productImagesLayoutManager.height}"
            )
            progressBar.visibility = View.VISIBLE
            Glide.with(this@ProductPagerItemLandscapeFragment)
                .load(imageSet.getImageUrl())
                .R0(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        progressBar.visibility = View.GONE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        progressBar.visibility = View.GONE
                        return false
                    }
                })
                .into(productImageView)
        }

        @Suppress("DEPRECATION")
        protected fun showImagesPager() {
            // Does nothing when the fragment is detached or has no product.
            val activity = activity ?: return
            product?.let { currentProduct ->
                val options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(activity, productImageView, "productImageView")

                val intent = Intent(context, ProductImagesPagerActivity::class.java)
                // The page index is stored in the cache before the pager opens, and the product
                // and the tapped image position travel in the intent.
                productListCache?.setImagePagerProductIndex(selectedProductIndex)
                intent.putExtra(ProductImagesPagerActivity.INTENT_PRODUCT, currentProduct)
                intent.putExtra(ProductImagesPagerActivity.INTENT_IMAGE_INDEX, adapterPosition)
                // The shared-element transition animates this image view into the pager under the
                // name "productImageView".
                activity.startActivity(intent, options.toBundle())
            }
        }
    }

    /**
     * The item count and images come from the fragment's current product on every call, so the
     * adapter follows product changes after notifyDataSetChanged.
     */
    protected inner class ProductImagesAdapter : RecyclerView.Adapter<ProductImageViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductImageViewHolder {
            val v = LayoutInflater.from(context).inflate(
                R.layout.product_detail_image_view_holder,
                parent, false
            )

            // The inflated parameters are replaced so that each image row matches the list's full
            // width and height.
            v.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

            return ProductImageViewHolder(v)
        }

        override fun onBindViewHolder(holder: ProductImageViewHolder, position: Int) {
            val numImages = product?.images?.size ?: 0
            // Guards against a position past the end of the image list, for example after the
            // product changed between the count and the bind; such a row is left unbound.
            if (position >= numImages) {
                Log.e(TAG, "error: position = $position; array out of bound; num of images=${product?.images?.size}")
                return
            }

            // The bound check above ensures that the list exists and has an element at this
            // position.
            val image: Image = product?.images?.get(position)!!
            holder.setProductImage(image.links)
        }

        override fun getItemCount(): Int {
            return product?.images?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // All rows share one view type, so every holder can be reused for any image.
            return RowType.ProductImage.ordinal
        }
    }
}
