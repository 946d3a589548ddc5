/*
 * Shows one product from a shared product list as a fixed vertical list of rows (title bar, image
 * pager, options and add-to-bag, description, related products), or as a full web view when the
 * product is a launch product. The product is read by productIdx from listCacheManager, replaced
 * by a detail request made on every start, written back into that cache, and then re-rendered
 * through ProductImagesAdapter, whose inner view holders read the fragment's fields directly. Rx
 * subscriptions to the shared ProductListUserAction and GenericUserAction streams are added in
 * onResume and cleared in onPause and onStop, so cross-page events reach this page only while it
 * is resumed. In-flight calls are kept in fields so that pausing cancels them, and a cancelled
 * detail call ends without a dialog.
 */
package com.quarelix.android.hbx.productList

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.quarelix.android.common.retrofit.RetrofitUtil
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.productList.relatedProducts.RelatedProductViewHolder
import com.quarelix.android.hbx.productList.viewmodel.ProductPagerItemViewModel
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.product.ProductResponse
import com.quarelix.android.hbx.revamp.product.amountInCents
import com.quarelix.android.hbx.sizing.SizeRecommendationResponse
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.buildLoginUrl
import com.quarelix.android.logging.logEcommerceVariantSelected
import com.quarelix.android.logging.logSearchResultSelected
import com.quarelix.android.logging.logSelectVariant
import com.quarelix.android.logging.logViewItem
import com.quarelix.android.logging.logViewItemList
import com.quarelix.android.logging.welredor.WelredorPropertiesConverter
import com.quarelix.android.logging.trackWelredorPage
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tallatia.ezwebview.Util.Fx9C
import com.tallatia.ezwebview.webviewclients.PaymentClient
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.databinding.FragmentProductPagerItemBinding
import com.tallatia.hbstore.databinding.ProductOptionViewHolderBinding
import com.tallatia.hbstore.databinding.ProductPreviewImageViewHolderBinding
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.jalritor.loginmodule.ui.UnifiedLoginModuleActivity
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.commonlib.logger.welredor.WelredorPageTrackerParam
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.Image
import com.zensatix.store.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.lang.ref.WeakReference
import java.util.ArrayList

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Dependencies come from the closest Kodein container and each `by instance()` property is
 * resolved lazily on first access, so none of them can be read before the fragment is attached.
 */
class ProductPagerItemFragment : BaseSupportFragment(), KodeinAware {
    /**
     * Shared list state assigned from outside; products are looked up in it by productIdx, and it
     * also carries the spec selection, selected image index, page triggers and search-logging
     * flag. While it is null getCurrentProduct returns null and the rows bind no product data.
     */
    var listCacheManager: ProductListCacheManagerRevamp? = null
    override val kodein: Kodein by closestKodein()
    private val mobileConfigCacheManager: MobileConfigCacheManager by instance()
    private val hbxNewApiClient: HBXNewApiClient by instance()
    private val userConfigHelper: UserConfigHelper by instance()
    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()
    private val loggingManager: LoggingManager by instance()
    /**
     * The three request fields exist so that cancelRequests can cancel whatever is still running
     * when the fragment pauses; each field holds only the latest call of its kind.
     */
    private var singleProductCall: Call<SingleProductResponse>? = null
    private var productCall: Call<ProductResponse>? = null
    private var sizeCall: Call<SizeRecommendationResponse>? = null
    private val endpointCacheManager: CacheManager by instance()
    /**
     * Assigned in onAttach, so it must not be read before the fragment is attached.
     */
    protected lateinit var gaHelper: GAHelper
    /**
     * Must be assigned from outside before openLogin runs, since reading an unassigned lateinit
     * property throws UninitializedPropertyAccessException.
     */
    lateinit var userloginLauncher: ActivityResultLauncher<Intent>
    private lateinit var viewModel: ProductPagerItemViewModel
    private lateinit var binding: FragmentProductPagerItemBinding

    /**
     * Position of this page's product in listCacheManager.products; read from the arguments in
     * onViewCreated and 0 when the arguments carry no index.
     */
    var productIdx = 0
        private set
    /**
     * When true, onResume logs a single search-result-selected event per cache, guarded by the
     * cache's searchEventLogged flag.
     */
    var fromSearch = false
    /**
     * Starts as the cached list entry in onViewCreated and is replaced by the detail response in
     * loadProductDetails; most rows bind from this field.
     */
    private var product: Product? = null

    private lateinit var productImagesLayoutManager: LinearLayoutManager

    /**
     * Re-read from a boolean resource in onCreate and after every configuration change, because
     * the resource value can differ between configurations.
     */
    private var colorIndicatorTapping = false
    private lateinit var currencyHelper: CurrencyHelper
    private lateinit var languageHelper: LanguageHelper
    /**
     * First visible adapter position, refreshed only when scrolling settles; with rows 0 to 4 it
     * tells which row sits at the top.
     */
    private var firstVisibleItem: Int = 0

    /**
     * Held weakly so this page does not keep its parent alive; while it is empty navigateTo falls
     * back to the base fragment's own navigation.
     */
    var parentFragmentReference: WeakReference<BaseSupportFragment> = WeakReference(null)

    private val productImagesAdapter: ProductImagesAdapter = ProductImagesAdapter()

    private val genericUserAction: GenericUserAction by lazy { GenericUserAction() }
    private val productListUserAction: ProductListUserAction = ProductListUserAction.getInstance()

    private var disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Device brand and model sent as request headers when a launch product's web page is loaded.
     */
    private val headers =
        hashMapOf("X-Device-Brand" to Build.BRAND, "X-Device-Model" to Build.MODEL)

    /**
     * Receives the value 2 each time scrolling settles with a row past position 2 at the top;
     * observeRelatedProducts filters it with distinct, so the related-products list is logged at
     * most once per subscription.
     */
    var selectedIndexSubject: Subject<Int> = PublishSubject.create()
        private set

    /**
     * Cancelling a call that has already finished or was never started has no effect, so this can
     * run on every pause.
     */
    private fun cancelRequests() {
        singleProductCall?.cancel()
        productCall?.cancel()
        sizeCall?.cancel()
    }

    /**
     * Creates the view model scoped to this fragment and ties every observer to
     * viewLifecycleOwner, so it can only run after the view exists (it is called from
     * onViewCreated). An error without a message falls back to the server_error string, and the
     * dialog is shown only while a context is present. New related or extra products refresh the
     * whole adapter, because RelatedProductViewHolder reads the view model values when it is
     * bound.
     */
    private fun initViewModel() {
        val factory =
            Injection.provideViewModelFactory(
                firebaseCrashlyticsHelper = firebaseCrashlyticsHelper,
                hbxNewApiClient = hbxNewApiClient
            )
        viewModel =
            ViewModelProvider(this, factory).get(ProductPagerItemViewModel::class.java)
        viewModel.errorMessage.observe(viewLifecycleOwner, Observer {
            context?.let { c ->
                val msg = it ?: getString(R.string.server_error)
                DialogBuilder.obtain(c).setPositiveText(getString(R.string.ok))
                    .show(msg)
            }
        })

        viewModel.loading.observe(viewLifecycleOwner) { visible ->
            if (visible == true) {
                showLoading()
            } else {
                hideLoading()
            }
        }
        viewModel.relatedProducts.observe(viewLifecycleOwner) {
            productImagesAdapter.notifyDataSetChanged()
        }
        viewModel.extraProducts.observe(viewLifecycleOwner) {
            productImagesAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Sends a request only when a product is loaded, the product enables size recommendations and
     * the user has a stored measurement with a nonzero height or weight. For example height 170.0
     * and weight 0.0 sends a request, while both at 0.0 sends nothing. A product without a code is
     * sent with an empty code. A successful reply with a body only refreshes the adapter, and a
     * failure is only logged.
     */
    private fun loadSizeRecommendation() {
        val product = product ?: return
        if (!product.isSizeRecommendationEnabled) {
            return
        }
        if (!userConfigHelper.hasSizeMeasurement) {
            return
        }
        val measurement = userConfigHelper.sizeMeasurement
        if (measurement.height != 0.0 || measurement.weight != 0.0) {
            sizeCall =
                hbxNewApiClient.getSizeRecommendation(product.code ?: "", measurement)
            sizeCall?.enqueue(object : Callback<SizeRecommendationResponse> {
                override fun onResponse(
                    call: Call<SizeRecommendationResponse>,
                    response: Response<SizeRecommendationResponse>
                ) {
                    if (response.isSuccessful && response.body() != null) {
                        productImagesAdapter.notifyDataSetChanged()
                    }
                }

                override fun onFailure(call: Call<SizeRecommendationResponse>, t: Throwable) {
                    Log.e(
                        "ProductPagerItemFrag",
                        "failed to retrieve size recommendation with productId=${product.productId}",
                        t
                    )
                }
            })
        }
    }

    /**
     * Bounds-checked lookup of this page's product in the shared cache: with five cached products,
     * productIdx 4 returns the last one and productIdx 5 returns null, as does a missing cache.
     */
    fun getCurrentProduct(): Product? {
        listCacheManager?.products?.let {
            if (productIdx < it.size) {
                return it[productIdx]
            }
        }
        return null
    }

    /**
     * Called from onResume and cleared in onPause, so subscriptions live only while the fragment is
     * resumed.
     */
    protected fun initDisposables() {
        disposables.addAll(genericUserAction.scrollToTopRequests()
            .subscribeOn(Schedulers.d())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Position 0 is the title bar row, so a scroll-to-top request brings the title
                // back into view.
                binding.productImagesRecyclerView.smoothScrollToPosition(0)
            }, genericUserAction.openLinkRequests()
            .subscribeOn(Schedulers.d())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                (activity as? MainActivity)?.setToolbarTitle(it.title)
                // The toolbar title is set only when the host activity is a MainActivity; the web
                // view is then opened through navigateTo, so a parent fragment handles it when one
                // is referenced.
                val fragment = CustomWebViewFragment.newInstance(it.url)
                fragment.setShowCloseButton(true)
                navigateTo(fragment)
            }, genericUserAction.keywordChanges().subscribeOn(Schedulers.d()).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Keyword changes are passed to the shared cache without being checked here.
                    listCacheManager?.updateKeyword(it)
                }, productListUserAction.productIdxUpdates().subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { index ->
                    if (productIdx == index) {
                        product = getCurrentProduct()
                        productImagesAdapter.notifyDataSetChanged()
                    }
                }, productListUserAction.specSelectionChanges().subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // The logged SKU is the first item of the selected variant, or empty when
                    // there is none. The price is converted from cents, so an amountInCents result
                    // of 12345 is logged as 123.45.
                    product?.let { product ->
                        loggingManager.logSelectVariant(
                            listCacheManager?.specSelection?.variant?.items?.firstOrNull()
                                ?.sku ?: "",
                            product.productId.toString(),
                            amountInCents(product.priceInUsd) / 100.0
                        )
                        loggingManager.logEcommerceVariantSelected(
                            product,
                            listCacheManager?.listingName ?: "",
                            listCacheManager?.specSelection?.variant?.items?.firstOrNull()
                                ?.sku ?: ""
                        )
                    }
                    // Only the options row is redrawn, because the selected size and quantity are
                    // shown nowhere else.
                    productImagesAdapter.refreshOptionRow()
                }, productListUserAction.addToBagStateChanges().subscribeOn(Schedulers.d())
                .observeOn(AndroidSchedulers.mainThread()).subscribe {
                    // Reaches only an options row that is currently laid out; see
                    // updateAddToBagState.
                    productImagesAdapter.updateAddToBagState(it)
                })
    }

    /**
     * Sets up the vertical row list and, each time scrolling settles, publishes whether the title
     * row (position 0) and the options row (position 2) have scrolled out of view. For example,
     * first visible position 1 sets scrolledPastTitle to true and scrolledPastOptions to false,
     * while position 3 sets both to true and also emits 2 on selectedIndexSubject.
     */
    protected fun initProductImagesList() {
        productImagesLayoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.productImagesRecyclerView.layoutManager = productImagesLayoutManager
        binding.productImagesRecyclerView.adapter = productImagesAdapter

        binding.productImagesRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    firstVisibleItem = productImagesLayoutManager.findFirstVisibleItemPosition()
                    if (firstVisibleItem > 0) {
                        productListUserAction.setScrolledPastTitle(true)
                    } else {
                        productListUserAction.setScrolledPastTitle(false)
                    }
                    if (firstVisibleItem > 2) {
                        selectedIndexSubject.onNext(2)
                        productListUserAction.setScrolledPastOptions(true)
                    } else {
                        productListUserAction.setScrolledPastOptions(false)
                    }
                }
            }
        })
    }

    /**
     * Returns quietly when the fragment is detached. It raises the pager's login-requested flag
     * before launching the login screen with a slide-up and fade-in animation, using a login URL
     * built from the cached endpoints and mobile config.
     */
    protected fun openLogin() {
        val activity = this.activity ?: return
        ProductPagerFragment.setLoginRequested(true)
        val options =
            ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.slide_up_animation, R.anim.fade_in_animation
            )
        userloginLauncher.launch(
            UnifiedLoginModuleActivity.createIntent(
                activity,
                (buildLoginUrl(
                        requireContext(),
                        endpointCacheManager.endpoints,
                        mobileConfigCacheManager,
                        true,
                        null)
                ),
                hbxNewApiClient
            ), options
        )
    }

    /**
     * Routes navigation through the parent fragment when it is still alive, so pushed screens are
     * handled by the parent rather than by this page.
     */
    override fun navigateTo(fragment: Fragment) {
        val parentFragment = parentFragmentReference.get()
        if (parentFragment == null) {
            super.navigateTo(fragment)
        } else {
            parentFragment.navigateTo(fragment)
        }
    }

    /**
     * Launch products are skipped because they show a web view instead of the rows. The request
     * uses the product's self link, or an empty path when there is none, and the loading indicator
     * stays on until either callback runs.
     */
    protected fun loadProductDetails() {
        if (isLaunchProduct(product)) return
        product?.let { p ->
                showLoading()
                productCall =
                    hbxNewApiClient.getProductDetails(p.links?.self?.href ?: "")
                productCall?.enqueue(object : Callback<ProductResponse> {
                    override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                        hideLoading()
                        // A call cancelled by onPause ends here with no log and no dialog.
                        if (call.isCanceled) {
                            return
                        }
                        Log.e(
                            "ProductPagerItemFrag",
                            "failed to retrieve product with productId=${p.productId}",
                            t
                        )
                        // A failure that arrives after the fragment is detached or inactive is
                        // logged but shows no dialog; otherwise the user can retry, which calls
                        // this method again.
                        val context = this@ProductPagerItemFragment.context ?: return
                        if (!isActive()) {
                            return
                        }
                        DialogBuilder.obtain(context)
                            .setPositiveButtonRes(R.string.retry) { loadProductDetails() }
                            .setNegativeButtonRes(com.stripe.android.R.string.cancel) { }
                            .show("${getString(R.string.connection_error)}\n\n${RetrofitUtil.getErrorMessage(t)}")
                    }

                    override fun onResponse(
                        call: Call<ProductResponse>,
                        response: Response<ProductResponse>
                    ) {
                        hideLoading()
                        val context = this@ProductPagerItemFragment.context ?: return
                        if (!isActive()) {
                            return
                        }

                        // Read from the product captured before the request, since the product
                        // field is replaced a few steps below and the branch further down depends
                        // on the pre-response state.
                        val requiresRefresh = p.requiresLoading()
                        val detailResp = response.body()
                        // An HTTP error or an empty body leaves the product and cache unchanged
                        // and offers a retry that shows the status code.
                        if (!response.isSuccessful || detailResp == null) {
                            DialogBuilder.obtain(context)
                                .setPositiveButtonRes(R.string.retry) { loadProductDetails() }
                                .setNegativeButtonRes(com.stripe.android.R.string.cancel) { }
                                .show("${getString(R.string.server_error)}\n\nerror code=${response.code()}")
                            return
                        }

                        // A body without a product sets the field to null and leaves the cache
                        // entry as it was.
                        product = detailResp.product


                        detailResp.product?.let {
                            // Writing the detail back into the cache at productIdx is what lets
                            // getCurrentProduct, and so the options row, see the full product.
                            listCacheManager?.updateProduct(it, productIdx)
                        }

                        //LoadRelatedProducts
                        product?.relatedProducts?.let {
                            viewModel.getRelatedProductList(it)
                        }

                        // Redraws all five rows with the detailed product.
                        productImagesAdapter.notifyDataSetChanged()
                        // When the earlier product did not need loading, an empty Product is
                        // published in place of the detail response and the method stops after the
                        // size request.
                        if (!requiresRefresh) {
                            loadSizeRecommendation()
                            // an empty product is published when no refresh was needed
                            productListUserAction.updateLoadedProduct(Product())
                            return
                        }
                        Log.d(
                            "ProductPagerItemFrag",
                            "requiresRefresh; currentProductIdx=${listCacheManager?.currentProductIdx}; productIdx=$productIdx"
                        )

                        // The loaded product is published only when this page is the cache's
                        // current page; for example, a neighbouring page at productIdx 2 that
                        // finishes while currentProductIdx is 3 publishes nothing.
                        if (listCacheManager?.currentProductIdx == productIdx) {
                            detailResp.product?.let {
                                productListUserAction.updateLoadedProduct(it)
                            }
                        }

                        loadSizeRecommendation()
                    }

                })
        }
    }

    /**
     * Helpers are built from the attached context. The GA setup reads userConfigHelper, whose
     * Kodein lookup needs the context that super.onAttach has just attached.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        currencyHelper = CurrencyHelper.getInstance(context)
        languageHelper = LanguageHelper.with(context).loadDefaultLocaleConfig()
        gaHelper = GAHelper.getInstance(context)
        gaHelper.setup(userConfigHelper, languageHelper)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        colorIndicatorTapping =
            resources.getBoolean(R.bool.enable_product_color_indicator_tapping)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        colorIndicatorTapping =
            resources.getBoolean(R.bool.enable_product_color_indicator_tapping)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated without being added to the container, as a fragment's view must be;
        // the container only supplies layout parameters.
        binding = FragmentProductPagerItemBinding.inflate(inflater, container, false)


        return binding.root
    }

    override fun onPause() {
        // CompositeDisposable.clear disposes the subscriptions but keeps the container usable, so
        // onResume can add new ones after a pause.
        disposables.clear()
        // Requests are cancelled here but restarted only in onStart, so a pause followed by a
        // resume without a stop does not refetch the details.
        cancelRequests()
        loggingManager.logScreenOnPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Subscriptions are added before page tracking so that events published while the page is
        // logged are already received.
        initDisposables()

        // The details load asynchronously from onStart, so at this point the product may still be
        // the cached list entry.
        val currentProduct = product
        var currentProductName = currentProduct?.name ?: ""
        var currentProductUrl = currentProduct?.links?.self?.href
        // Page views are logged only when the page trigger differs from the last logged one or
        // another screen was logged last; for example, swiping between products under the same
        // trigger while the product screen is still the latest logs nothing.
        if (listCacheManager?.pageTrigger != listCacheManager?.lastLoggedPageTrigger || loggingManager.latestLoggedScreenName != "product") {
            loggingManager.trackWelredorPage(
                WelredorPageTrackerParam(
                    pageTitle = currentProductName,
                    pageURL = currentProductUrl,
                    trigger = listCacheManager?.pageTrigger,
                    eventProperty = WelredorPropertiesConverter.convert(
                        currentProduct,
                        "product"
                    )
                )
            )
            // For GA
            loggingManager.initScreenLog(
                FirebaseAnalyticsScreenViewPara(
                    "product",
                    "product",
                    currentProduct?.links?.self?.href,
                    currentProduct?.name
                )
            )
            currentProduct?.let {
                loggingManager.logViewItem(
                    it,
                    listCacheManager?.listingName ?: ""
                )
            }

            // GA search & navigation
            if (fromSearch && listCacheManager?.searchEventLogged == false) {
                loggingManager.logSearchResultSelected(
                    currentProductName,
                    1,
                    "search_box"
                )
                listCacheManager?.updateSearchEventLogged(true)
            }
            // Recording the trigger after logging is what suppresses the duplicate page views
            // checked at the top of this block.
            listCacheManager?.let {
                listCacheManager?.updateLastLoggedPageTrigger(it.pageTrigger)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the page refetches the details and replaces the
        // product again.
        loadProductDetails()
    }

    override fun onStop() {
        // Clearing a second time after onPause has already cleared has no effect.
        disposables.clear()
        loggingManager.logScreenOnClose()
        super.onStop()
    }

    /**
     * The view model is created first because observeRelatedProducts and the adapter's
     * related-products row read it. The index is read before the product so getCurrentProduct
     * looks up the right entry.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        observeRelatedProducts()
        val arguments = arguments
        if (arguments != null && arguments.containsKey(PRODUCT_IDX)) {
            productIdx = arguments.getInt(PRODUCT_IDX)
        }

        product = getCurrentProduct()
        var launchUrl = product?.launch?.href ?: ""
        val isLaunchProduct = isLaunchProduct(product)
        // Launch products get a web view instead of the row list, so the recycler view is never
        // given an adapter on this path.
        if (isLaunchProduct) {
            binding.launchContainer.visibility = View.VISIBLE
            product?.let {
                try {
                    // Loads the launch link into the page's web view with JavaScript and DOM
                    // storage on, caching off, the shared device headers and a user agent suffix
                    // built from the app version, device brand, OS release and model.
                    Fx9C.with(context)
                        .setAnimationDuration(resources.getInteger(R.integer.login_webview_transition_animation_duration))
                        .enableJavaScript(true)
                        .enableCache(false)
                        .enableDomStorage(true)
                        .setProgressBar(binding.launchProgressBar)
                        .setWebViewClient(PaymentClient(requireActivity(), binding.launchWebView))
                        .setContainer(binding.launchContainer).setWebView(binding.launchWebView)
                        .setUserAgentSuffix(
                            getString(
                                R.string.web_user_agent_suffix_format,
                                "4.2.8",
                                Build.BRAND,
                                Build.VERSION.RELEASE,
                                Build.MODEL
                            )
                        )
                        .load(
                            launchUrl,
                            headers
                        )
                } catch (e: Exception) {
                    // A failure to set up the web view is only logged, and the launch container
                    // stays visible.
                    Log.e("ProductPagerItemFrag", "failed to render webview", e)
                }
            }
        } else {
            binding.launchContainer.visibility = View.GONE
            initProductImagesList()
        }
    }

    /**
     * The subscription logs the related products at list index 0 under the related_products title,
     * and only once the view model already holds a related list when the value arrives.
     */
    private fun observeRelatedProducts() {
        selectedIndexSubject.distinct().subscribe {
            viewModel.relatedProducts.value?.let {
                loggingManager.logViewItemList(
                    0, it,
                    ResponseMetadata().apply {
                        title = context?.getString(R.string.related_products)
                    }
                )
            }
        }
    }

    protected fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    protected fun hideLoading() {
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Both conditions are needed: a product marked as a launch but with a missing or empty launch
     * link is shown with the normal rows.
     */
    protected fun isLaunchProduct(product: Product?): Boolean {
        return product?.isLaunch == true && product.launch?.href?.isNotEmpty() == true
    }

    /**
     * Ordinals are used as view types by getItemViewType and onCreateViewHolder. The enum order
     * differs from the row order (the description row sits at position 3 but has ordinal 2), which
     * works because both sides map by name.
     */
    enum class RowType {
        ProductTitleBar,
        ProductImage,
        ProductDescription,
        ProductOptionAndAddToBag,
        RelatedProducts,
        SpacingForBottomBagButton
    }

    /**
     * Holds the blank spacer row; its height is set on every bind rather than taken from the
     * layout.
     */
    inner class SpacingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setHeight(height: Int) {
            itemView.layoutParams = (itemView.layoutParams as RecyclerView.LayoutParams).apply {
                this.height = dpToPx(height)
            }
        }

        /**
         * Uses the system display density, so 54 dp at a density of 2.75 gives 148.5, truncated to
         * 148 pixels.
         */
        private fun dpToPx(dp: Int): Int {
            return (dp * Resources.getSystem().displayMetrics.density).toInt()
        }
    }

    /**
     * The specials and disclaimer section gets content only when the product has specials or
     * disclaimers, while the links section is given content on every bind with a product. A null
     * product leaves both sections untouched.
     */
    protected inner class ProductDescriptionViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val specialsSection =
            itemView.findViewById<ComposeView>(R.id.SpecialAndDisclaimerSection)
        private val linksSection =
            itemView.findViewById<ComposeView>(R.id.LinksSection)
        private var product: Product? = null
        fun bind(product: Product?) {
            this.product = product
            if (product == null) {
                return
            }
            product.let {
                // SpecialsAndDisclaimerSection
                if (!product.specials.isNullOrEmpty() || !product.disclaimers.isNullOrEmpty()) {
                    specialsSection.setContent {
                        specialsContent(it)
                    }
                }

                // LinksSection
                linksSection.setContent {
                    linksContent(product, it)
                }
            }
        }
    }

    /**
     * Binds the size, quantity and add-to-bag controls; the size and quantity taps only publish
     * requests on the shared action stream and open nothing themselves.
     */
    private inner class ProductOptionViewHolder(
        private val binding: ProductOptionViewHolderBinding
    ) : RecyclerView.ViewHolder(binding.root) {


        /**
         * Shown while no spec has been selected: the select_size prompt and a quantity of 1.
         */
        private fun showDefaultSelection() {
            binding.selectedSizeText.text = resources.getString(R.string.select_size)
            binding.quantityText.text = "1"
        }

        /**
         * Reads the product from the cache, which loadProductDetails updates, and returns early
         * while that product still needs loading, leaving the controls as they are. The button
         * state is chosen in a fixed order: non-purchasable, then sold out, then restricted, then
         * has variants, then ready. So a product that is both sold out and restricted shows sold
         * out.
         */
        private fun bindVariantState() {
            val currentProduct = getCurrentProduct() ?: return
            if (currentProduct.requiresLoading()) {
                return
            }

            val hasVariance = currentProduct.hasVariance()

            if (hasVariance) {
                binding.sizeTitle.visibility = View.VISIBLE
                binding.sizeSelector.visibility = View.VISIBLE
            } else {
                binding.sizeTitle.visibility = View.GONE
                binding.sizeSelector.visibility = View.GONE
            }

            binding.optionsContainer.visibility = View.VISIBLE


            when {
                (currentProduct.nonPurchasable) -> {
                    setButtonState(ProductPagerFragment.AddToBagButtonState.ButtonStateNonPurchasable)
                }
                (currentProduct.isSoldOut) -> {
                    setButtonState(ProductPagerFragment.AddToBagButtonState.ButtonStateSoldOut)
                }
                (currentProduct.isRestricted == true) -> {
                    setButtonState(ProductPagerFragment.AddToBagButtonState.ButtonStateRestricted)
                }
                (currentProduct.hasVariance()) -> {
                    setButtonState(ProductPagerFragment.AddToBagButtonState.ButtonStateSelectSize)
                }
                else -> {
                    setButtonState(ProductPagerFragment.AddToBagButtonState.ButtonStateReady)
                }
            }

            // Member-only products override the chosen label and colour with the login prompt for
            // logged-out users, whatever state was picked above.
            if (currentProduct.isMemberOnly == true && userConfigHelper.isLoggedIn.not()) {
                binding.addToBagText.text = getString(R.string.login_to_buy)
                binding.addToBagButton.setBackgroundColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.primary,
                        null
                    )
                )
            }
        }

        /**
         * The cache's spec selection, when present, fills in the size name and quantity; the
         * variant state is bound afterwards so the button reflects the current product.
         */
        fun bind() {
            val current = listCacheManager
            if (current == null || current.isSpecSelectionEmpty) {
                showDefaultSelection()
            } else {
                with(current.specSelection) {
                    if (this != null) {
                            binding.selectedSizeText.text = this.variant?.name
                            binding.quantityText.text = this.quantity.toString()
                        }
                    }
            }

            bindVariantState()
            binding.selectedSizeText.setOnClickListener {
                productListUserAction.setSizeSelectorRequested(true)
            }

            binding.quantityText.setOnClickListener {
                productListUserAction.setQuantitySelectorRequested(true)
            }

            // Uses the fragment's product field rather than the cache entry. A logged-out user on
            // a member-only product is sent to login; otherwise the request carries false only for
            // restricted products.
            binding.addToBagButton.setOnClickListener {
                if (product?.isMemberOnly == true && userConfigHelper.isLoggedIn
                        .not()
                ) {
                    openLogin()
                } else {
                    productListUserAction.requestAddToBag(
                        product?.isRestricted != true
                    )
                }
            }
        }

        /**
         * The background defaults to the primary colour, so the adding, added and non-purchasable
         * states keep it. The adding state shows the progress indicator with the add_to_bag label,
         * and any state not listed turns the button to the success colour without changing its
         * text or progress.
         */
        fun setButtonState(buttonState: ProductPagerFragment.AddToBagButtonState) {
            var backgroundColorId = R.color.primary
            when (buttonState) {
                ProductPagerFragment.AddToBagButtonState.ButtonStateSoldOut -> {
                    binding.addToBagProgress.visibility = View.GONE
                    binding.addToBagText.text = getString(R.string.sold_out)
                    backgroundColorId = R.color.error
                }
                ProductPagerFragment.AddToBagButtonState.ButtonStateReady,
                ProductPagerFragment.AddToBagButtonState.ButtonStateSelectSize -> {
                    binding.addToBagProgress.visibility = View.GONE
                    binding.addToBagText.text = getString(R.string.add_to_bag)
                    backgroundColorId = R.color.primary
                }
                ProductPagerFragment.AddToBagButtonState.ButtonStateAddingToCart -> {
                    binding.addToBagProgress.visibility = View.VISIBLE
                    binding.addToBagText.text = getString(R.string.add_to_bag)
                }
                ProductPagerFragment.AddToBagButtonState.ButtonStateAddedToCart -> {
                    binding.addToBagProgress.visibility = View.GONE
                    binding.addToBagText.text = getString(R.string.checkout)
                }
                ProductPagerFragment.AddToBagButtonState.ButtonStateRestricted -> {
                    binding.addToBagProgress.visibility = View.GONE
                    binding.addToBagText.text =
                        getString(R.string.not_available_in_country)
                    backgroundColorId = R.color.text_placeholder
                }
                ProductPagerFragment.AddToBagButtonState.ButtonStateNonPurchasable -> {
                    binding.addToBagProgress.visibility = View.GONE
                    binding.addToBagText.text = getString(R.string.contact_to_purchase)
                }
                else -> {
                    backgroundColorId = R.color.success
                }
            }
            binding.addToBagButton.setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    backgroundColorId,
                    null
                )
            )
        }
    }

    /**
     * Shows the product's images in a horizontal pager with tab indicators.
     */
    protected inner class ProductImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val viewPager = itemView.findViewById<ViewPager2>(R.id.productsViewPager)
        private val tabLayout = itemView.findViewById<TabLayout>(R.id.productsViewTabLayout)
        /**
         * A new pager adapter is created on every bind. A non-zero selected image index from the
         * cache is applied after a 100 ms delay, by which time the adapter assigned below is in
         * place; index 0 is skipped because the pager already starts there.
         */
        fun bind() {
            product?.let {
                var viewPagerAdapter = ProductImagesViewPagerAdapter()
                viewPagerAdapter.setImages(it.images)
                listCacheManager?.selectedImageIdx?.let{
                    if(it != 0) {
                        viewPager.postDelayed({viewPager.setCurrentItem(it , false)}, 100)
                    }
                }
                viewPager.adapter = viewPagerAdapter
                val tabLayoutMediator =
                    TabLayoutMediator(tabLayout, viewPager) { tab, position -> }
                tabLayoutMediator.attach()
            }
        }

        inner class ProductImagesViewHolder(val binding: ProductPreviewImageViewHolderBinding) :
            RecyclerView.ViewHolder(
                binding.root
            ) {
            private var image: Image? = null
            /**
             * The self link is preferred, then xlarge, then large; for example, an empty self link
             * with a set xlarge link loads xlarge. A null image loads nothing but is still stored.
             */
            fun bindImage(image: Image?) {
                image?.let {
                    val targetUrl = if (TextUtils.isEmpty(it.links.self.href).not()) {
                        it.links.self.href
                    } else if (TextUtils.isEmpty(it.links.xlarge.href).not()) {
                        it.links.xlarge.href
                    } else {
                        it.links.large.href
                    }
                    Glide.with(itemView.context).load(targetUrl).into(binding.productImageView)
                }
                this.image = image
            }
        }

        inner class ProductImagesViewPagerAdapter(
            private var productImages: ArrayList<Image> = arrayListOf()
        ) : RecyclerView.Adapter<ProductImagesViewHolder>() {
            /**
             * A null list keeps the current images; a non-null one replaces the list with the
             * caller's instance and redraws every page.
             */
            fun setImages(images: ArrayList<Image>?) {
                images?.let {
                    this.productImages = it
                    notifyDataSetChanged()
                }
            }

            override fun onBindViewHolder(holder: ProductImagesViewHolder, position: Int) {
                val image = productImages[position]
                holder.bindImage(image)

                // Tapping a page opens the full-screen viewer at that page's position.
                holder.itemView.setOnClickListener {
                    launchImageViewer(holder.binding.productImageView, position)
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): ProductImagesViewHolder {
                val binding = ProductPreviewImageViewHolderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return ProductImagesViewHolder(binding)
            }

            override fun getItemCount(): Int {
                return productImages.size
            }

            /**
             * Records the product and image index in the shared cache before launching, and also
             * passes both as extras. The shared element name "productImageView" has to match the
             * transition name used by the viewer for the scene transition to connect.
             */
            protected fun launchImageViewer(imageView: ImageView, position: Int) {
                val activity: FragmentActivity = activity ?: return
                val product = product ?: return
                val options =
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity,
                        imageView, "productImageView"
                    )
                val intent = Intent(context, ProductImagesPagerActivity::class.java)
                listCacheManager?.updateImageViewerProductIdx(productIdx)
                listCacheManager?.updateImageViewerImageIdx(position)
                intent.putExtra(ProductImagesPagerActivity.productExtraKey, product)
                intent.putExtra(
                    ProductImagesPagerActivity.imageIndexExtraKey,
                    position
                )
                activity.startActivity(intent, options.toBundle())
            }

        }

    }

    /**
     * Fills the name, price, savings and promotion labels; a null product leaves the labels as
     * they were.
     */
    protected inner class ProductDetailTitleBar(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val nameLabel = itemView.findViewById<TextView>(R.id.productNameLabel)
        private val priceLabel = itemView.findViewById<TextView>(R.id.priceLabel)
        private val saveLabel = itemView.findViewById<TextView>(R.id.saveLabel)
        private val promotionLabels =
            itemView.findViewById<ComposeView>(R.id.promotionLabels)

        private var product: Product? = null

        fun bind(product: Product?) {
            product?.let {
                nameLabel.text = it.name
                priceLabel.text = currencyHelper.formatPrice(it)
                // The formatted price is still assigned when hidden; it is shown only when the
                // product has a price.
                priceLabel.visibility = if (it.hasPrice()) View.VISIBLE else View.GONE
                // Reads as the saved_amount text followed by the discount label in brackets; a
                // missing formatted amount is filled with an empty string, and the label is shown
                // only when savedAmount is present.
                saveLabel.text = context?.let { context ->
                    it.savedAmount?.formattedAmount.let { amount ->
                        "${context.getString(
                            R.string.saved_amount,
                            amount ?: ""
                        )} (${it.discountLabel})"
                    }
                }
                saveLabel.visibility = if (it.savedAmount != null) View.VISIBLE else View.GONE
                if (it.promotionLabels.isNotEmpty()) {
                    promotionLabels.visibility = View.VISIBLE
                    promotionLabels.setContent {
                        promotionContent(it)
                    }
                } else {
                    promotionLabels.visibility = View.GONE
                }
            }
            this.product = product
        }
    }

    /**
     * Backs the fixed rows of the product page: position 0 title bar, 1 images, 2 options and
     * add-to-bag, 3 description, 4 related products. Each holder reads the fragment's product or
     * cache when bound.
     */
    protected inner class ProductImagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Looks up the holder at position 2 only among laid-out rows; when the options row is off
         * screen the lookup returns null and the state is dropped, and bindVariantState sets the
         * button again on the next bind.
         */
        fun updateAddToBagState(buttonState: ProductPagerFragment.AddToBagButtonState) {
            (binding.productImagesRecyclerView.findViewHolderForAdapterPosition(2) as? ProductOptionViewHolder)?.setButtonState(
                buttonState
            )
        }

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                0 -> RowType.ProductTitleBar.ordinal
                1 -> RowType.ProductImage.ordinal
                2 -> RowType.ProductOptionAndAddToBag.ordinal
                3 -> RowType.ProductDescription.ordinal
                4 -> RowType.RelatedProducts.ordinal
                else -> RowType.SpacingForBottomBagButton.ordinal
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ProductDetailTitleBar -> holder.bind(product)
                is ProductImageViewHolder -> {
                    // The image row is bound only when the product has an image list.
                    if (product?.images != null) {
                        holder.bind()
                    }
                }
                is ProductOptionViewHolder -> holder.bind()
                is ProductDescriptionViewHolder -> holder.bind(product)
                is RelatedProductViewHolder -> {
                    // Each list is passed to the holder only when the view model already holds it;
                    // the view model observers refresh the adapter when either list arrives.
                    viewModel.relatedProducts.value?.let {
                        holder.setRelatedProducts(it)
                    }
                    viewModel.extraProducts.value?.let {
                        holder.setRecommendedProducts(it)
                    }
                }
                is SpacingViewHolder -> {
                    // 54 dp of blank space, converted to pixels by setHeight.
                    holder.setHeight(54)
                }
            }

        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Any view type not matched below falls through to a spacer row.
            if (viewType == RowType.ProductTitleBar.ordinal) {
                val view = LayoutInflater.from(context)
                    .inflate(R.layout.product_detail_title_bar, parent, false)
                return ProductDetailTitleBar(view)
            } else if (viewType == RowType.ProductImage.ordinal) {
                return ProductImageViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.product_detail_image_view_holder_vertical, parent, false)
                )
            } else if (viewType == RowType.ProductOptionAndAddToBag.ordinal) {
                return ProductOptionViewHolder(
                    ProductOptionViewHolderBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            } else if (viewType == RowType.ProductDescription.ordinal) {
                return ProductDescriptionViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.product_description_view_holder, parent, false)
                )
            } else if (viewType == RowType.RelatedProducts.ordinal) {
                return RelatedProductViewHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.product_detail_related_products_holder, parent, false),
                    loggingManager
                )
            }
            return SpacingViewHolder(
                LayoutInflater.from(context)
                    .inflate(R.layout.spacing_view_holder, parent, false)
            )
        }

        fun refreshOptionRow() {
            // the option and add-to-bag row is always at adapter position 2
            notifyItemChanged(2)
        }

        override fun getItemCount(): Int {
            // Exactly five rows, matching positions 0 to 4 in getItemViewType.
            return 5
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * newInstance stores the index in the fragment arguments, so it survives recreation and is
     * read again in onViewCreated under PRODUCT_IDX.
     */
    companion object Factory {
        private const val PRODUCT_IDX = "com.hbx.products.selectedProductIdx"

        fun newInstance(index: Int): ProductPagerItemFragment {
            val productPagerItemFragment = ProductPagerItemFragment()
            productPagerItemFragment.arguments = bundleOf(
                PRODUCT_IDX to index
            )
            return productPagerItemFragment
        }
    }
}
