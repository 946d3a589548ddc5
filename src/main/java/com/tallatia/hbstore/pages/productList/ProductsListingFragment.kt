/*
 * Hosts a Compose product listing backed by ProductsListingViewModel, and turns the view model's
 * events into navigation, toolbar updates and analytics. The companion factories pack the request
 * URL, source, search term or a preloaded response into arguments, and set showBanners and
 * sortEnabled before the fragment is attached. onAttach builds the view model and its observers.
 * onCreate reads the arguments to choose currentUrl, then either shows the preloaded response or
 * starts a request. onViewCreated reads useParentContainer and starts collecting UI actions. When
 * that flag is set, screen logging and toolbar handling are skipped.
 */
package com.tallatia.hbstore.pages.productList

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.link.getSelfUrl
import com.quarelix.android.hbx.revamp.alernative.AlternativeGenericResponse
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.logging.initAndLogScreen
import com.tallatia.hbstore.logging.logFilterEvent
import com.tallatia.hbstore.logging.logSelectItem
import com.tallatia.hbstore.logging.logSearch
import com.tallatia.hbstore.logging.logSortBy
import com.tallatia.hbstore.logging.welredor.WelredorPropertiesConverter
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterMainScreenViewModel
import com.tallatia.hbstore.pages.productFilters.viewModel.FilterSubScreenViewModel
import com.tallatia.hbstore.pages.productList.models.ProductsListingAction
import com.tallatia.hbstore.pages.productList.view.ProductsListingMainPage
import com.tallatia.hbstore.pages.productList.viewModel.ProductsListingViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.firebaseCrashlytics.FirebaseCrashlyticsHelper
import com.tallatia.hbstore.utils.findDataModelByName
import com.tallatia.hbstore.utils.getMatchingDataModelValue
import com.tallatia.hbstore.utils.getUpperCaseDataSubsetNames
import com.tallatia.hbstore.utils.model.LoginSuccessObj
import com.tallatia.hbstore.utils.openNotificationSettingsWithFallback
import com.tallatia.hbstore.utils.toUnifiedModuleConfig
import com.tallatia.hbstore.utils.link.openLink
import com.tallatia.hbstore.utils.link.openProductDetails
import com.tallatia.hbstore.utils.link.openProductsListing
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.commonlib.logger.welredor.WelredorPageTrackerParam
import com.zensatix.sdk.Util.Connectivity
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.CategoryItem
import com.zensatix.store.R
import java.util.Locale
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

class ProductsListingFragment : BaseFragment() {

    /**
     * Assigned in setupViewModel from onAttach. Every later lifecycle callback, observer and
     * toolbar callback dereferences it, so none may run before attach.
     */
    private lateinit var viewModel: ProductsListingViewModel

    /**
     * Stays false until onViewCreated reads the useParentFragmentContainer argument. When true,
     * login and register go through MainActivity's intentLauncher instead of launchAuthWebForm.
     */
    private var useParentContainer: Boolean = false

    /**
     * Resolved through the Kodein instance() delegate; used only to record unsupported promo bar
     * types as non-fatal exceptions.
     */
    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()

    // Screen logging is skipped when the fragment is embedded in a parent container
    private fun getScreenLoggingManager(): LoggingManager? = if(useParentContainer) null else loggingManager

    /**
     * Takes the first data subset whose store equals the user's current store. Returns an empty
     * string when there is no cached config, no subset matches or the endpoint is null. Used by
     * onCreate for quick searches without a URL, and by the sectionLoading observer after a store
     * switch.
     */
    private fun getKeywordSearchEndpoint():String{
        val config = mobileConfigCacheManager.getCachedConfig()
        val currentStore = userConfigHelper.getStore()
        val keywordSearchEndpoint = (config?.dataSubsets?.firstOrNull {
            it.store == currentStore
        }?.endpointList?.keywordSearchEndpoint)
        return keywordSearchEndpoint ?: ""
    }

    /**
     * Converts the theme's actionBarSize into pixels for toolbarHeightPx; for example, 56dp at a density
     * of 2.75 gives 154px. If the host is not MainActivity or the attribute does not resolve,
     * toolbarHeightPx keeps its previous value.
     */
    private fun updateToolbarActionBarSize() {
        val typedValue = TypedValue()
        if (activity is MainActivity) {
            val mainActivity = activity as MainActivity
            if (mainActivity.theme.resolveAttribute(com.zensatix.sdk.R.attr.actionBarSize, typedValue, true)) {
                viewModel.listingState.toolbarHeightPx =  TypedValue.complexToDimensionPixelSize(typedValue.data, mainActivity.resources.displayMetrics)
            }
        }
    }

    /**
     * Copies the current store's promo bar into listingState. When no config or subset matches,
     * the previous value is left in place. Must follow setupViewModel, which is why onAttach calls
     * it second.
     */
    private fun updatePromoBar() {
        val config = mobileConfigCacheManager.getCachedConfig()
        config?.dataSubsets?.firstOrNull { it.store == userConfigHelper.getStore() }?.promoBar?.let {
            viewModel.listingState.promoBar = it
        }
    }

    /**
     * A null result means no login took place, so nothing is reloaded.
     */
    private fun onLoginSuccess(loginSuccessObj: LoginSuccessObj?) {
        loginSuccessObj?.let {
            viewModel.reloadFirstPage()
        }
    }

    /**
     * Items that fail isValid or lack a self URL are dropped silently. Types are matched
     * case-insensitively, so "Catalog" and "catalog" both open a new listing.
     */
    private fun handlePromoBarItem(promoBarItem: PromoBarItem, _index: Int) {

        if (!promoBarItem.isValid()) return

        // A null type becomes an empty string, so it matches no branch and is reported by the else
        // branch.
        val type = promoBarItem.type ?: ""

        val url = promoBarItem._links?.getSelfUrl() ?: ""
        if (url.isEmpty()) return

        when {
            type.equals("catalog", true) -> {
                (activity as? MainActivity)?.let { mainActivity ->
                    mainActivity.openProductsListing(newInstance(url, "promotion_bar"))
                }
            }
            type.equals("product", true) -> {
                // No navigation happens here; the product reaches the screen through the
                // productLiveData observer set up in setupViewModel.
                this.viewModel.loadSingleProduct(url)
            }
            type.equals("webpage", true) -> {
                (activity as? MainActivity)?.let { mainActivity ->
                    mainActivity.openLink(url, promoBarItem.display ?: "")
                }
            }
            else -> {
                // Unknown types are logged to Crashlytics with their type and URL instead of being
                // thrown, so the click simply does nothing.
                firebaseCrashlyticsHelper.logException(IllegalArgumentException("unsupported promoBar type=$type; url=$url"))
            }
        }
    }

    /**
     * Sets isPageViewLogged before logging, so the resultReady observer and onResume log at most
     * once per visit. The flag is set even when the fragment is embedded and nothing is sent.
     * Inside the branch, both the Welredor page tracker call and the Firebase screen view go to
     * the same loggingManager.
     */
    private fun logPageView() {
        viewModel.isPageViewLogged = true
        // Falls back to an empty title when no response metadata has arrived yet.
        val pageName = viewModel.responseMetadata?.title ?: ""
        val path = viewModel.currentUrl
        val referrerUrl = viewModel.referrerUrl
        val parametres = WelredorPropertiesConverter.toProperties("catalog")
        val welredorParam = WelredorPageTrackerParam(
            title = pageName,
            url = path,
            referrerUrl = referrerUrl,
            welredorProperties = parametres
        )
        getScreenLoggingManager()?.let { screenLoggingManager ->
            screenLoggingManager.initAndLogScreen(welredorParam)

            loggingManager.initScreenLog(
                FirebaseAnalyticsScreenViewPara(
                    screen_name = "catalog",
                    page_type = "catalog",
                    url = viewModel.currentUrl,
                    label = viewModel.responseMetadata?.title
                )
            )
        }
    }

    /**
     * Must run before onCreate, which reads and writes viewModel; onAttach calls it for that
     * reason. showBanners and sortEnabled are read here, so the factory methods must set them
     * before the fragment is attached.
     */
    private fun setupViewModel() {
        // Scoped to this fragment, so a recreated fragment with the same owner gets the same view
        // model back.
        viewModel = ViewModelProvider(this, ProductsListingViewModel.Factory).get(
            ProductsListingViewModel::class.java)

        viewModel.setShowBanners(showBanners)
        // sortEnabled is passed as the collapsed flag. Listings built for "home" or "search_list",
        // which clear sortEnabled, therefore start with setCollapsed(false).
        viewModel.setCollapsed(sortEnabled)

        // Both filter view models are also scoped to this fragment and handed to the listing view
        // model, so it can reach them.
        viewModel.filterMainViewModel = ViewModelProvider(this).get(FilterMainScreenViewModel::class.java)
        viewModel.filterSubViewModel = ViewModelProvider(this).get(FilterSubScreenViewModel::class.java)

        // Fires for every completed load. Page views are logged here only until logPageView sets
        // isPageViewLogged, so later filter or paging results are not counted as new views.
        viewModel.resultReady.observe(this) {
            // Only a true value is handled; false or null emissions are ignored.
            if (it == true) {
                if (!viewModel.isPageViewLogged) {
                    logPageView()
                }
                val data = viewModel.productListLiveData.value
                if (viewModel.source == "search_list") {
                    // A null page counts as 0. Only page 1 is logged, so loading pages 2 and 3 of
                    // the same search does not send further search events.
                    if ((viewModel.currentPage.value ?: 0) == 1) {
                        loggingManager.logSearch(
                            searchTerm = viewModel.currentSearchTerm(),
                            numberOfResults = viewModel.listingState.resultCount,
                            method = viewModel.searchSource()
                        )
                    }
                }

                // An empty result hides the toolbar; onFragmentResumed applies the same rule when
                // the fragment returns to the front.
                if(viewModel.listingState.isEmpty) {
                    toolBarViewModel.setToolBarVisibility(false)
                }
            }
        }

        viewModel.productLiveData.observe(this) {
            // Serialises the published product to JSON and opens details with a null referrer.
            // openProductDetail passes currentUrl instead.
            if (it != null && activity is MainActivity) {
                val gson = Gson()
                val jsonProduct = gson.toJson(it)
                val mainActivity = (activity as MainActivity)
                mainActivity.openProductDetails(jsonProduct, null)
            }
        }

        // Null or empty URLs are ignored. Otherwise the active link set and the selected sort
        // option are each logged only when present.
        viewModel.searchUrlLiveData.observe(this) { url ->
            if(!url.isNullOrEmpty()){
                viewModel.activeLinkSet?.let { linkSet ->
                    loggingManager.logFilterEvent(url, linkSet)
                }
                viewModel.selectedOption?.let {
                    loggingManager.logSortBy(it)
                }
            }
        }
        mainViewModel?.loading?.value = true
        // On a true sectionLoading value in quick search mode, the keyword endpoint is re-read for
        // the newly selected store and the filters are re-applied. The start CTA is then rebuilt.
        mainViewModel.sectionLoading.observe(this){ show->
            if(show == true) {
                // Only quick search listings react to a section change; other listings keep their
                // URL.
                if (!viewModel.isQuickSearch) return@observe
                viewModel.currentUrl = getKeywordSearchEndpoint()
                viewModel.applyFilters()
                // A narrow center container gets a single text CTA with a down arrow. Otherwise
                // every subset name is shown in upper case, with the current one marked as
                // selected.
                toolBarViewModel.updateStartCta(if (toolBarViewModel.isCenterContainerInsufficient()) {
                    ToolBarCta(
                        CtaType.Text,
                        userConfigHelper.getMatchingDataModelValue(
                            mobileConfigCacheManager.getCachedConfig()
                        ),
                        0,
                        R.drawable.ic_arrow_down_primary
                    )
                } else ToolBarCta(
                    CtaType.TextList,
                    "",
                    0,
                    0,
                    displayTextList = mobileConfigCacheManager.getCachedConfig().getUpperCaseDataSubsetNames(),
                    displayTextListSelected = userConfigHelper.getMatchingDataModelValue(mobileConfigCacheManager.getCachedConfig()).uppercase(Locale.ROOT),
                ))
            }
        }
    }

    /**
     * Clears isPageViewLogged so that returning to this listing logs a fresh page view in
     * onResume. That view then reports the product's self href as its referrer. currentUrl is
     * passed along with the product JSON.
     */
    private fun openProductDetail(product: Product) {
        viewModel.isPageViewLogged = false
        viewModel.referrerUrl = product.links?.self?.href
        if (activity is MainActivity) {
            val gson = Gson()
            val jsonProduct = gson.toJson(product)
            val mainActivity = (activity as MainActivity)
            mainActivity.openProductDetails(jsonProduct, viewModel.currentUrl)
        }
    }

    private fun subscribeUi() {
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // restarts from onViewCreated when the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actionFlow.collect { action ->
                if (action is ProductsListingAction.onProductItemClick) {
                    // The selection is logged with the response metadata before navigating, so the
                    // event carries the listing context.
                    loggingManager.logSelectItem(action.product, viewModel.responseMetadata)
                    openProductDetail(action.product)
                } else if (action is ProductsListingAction.onBackPressed) {
                    (activity as? MainActivity)?.apply {
                        onBackPressedDispatcher.onBackPressed()
                    }
                } else if (action is ProductsListingAction.openLoginPage) {
                    // useParentContainer has already been read, because subscribeUi is called only
                    // from onViewCreated after that read.
                    if (useParentContainer) {
                        (activity as? MainActivity)?.let {
                            it.intentLauncher.launch(
                                AuthenWebFormActivity.createIntent(
                                    it, mobileConfigCacheManager.toUnifiedModuleConfig(true),
                                    hbxNewApiClient
                                )
                            )
                        }
                    } else {
                        launchAuthWebForm(true)
                    }
                } else if (action is ProductsListingAction.openRegisterPage) {
                    if (useParentContainer) {
                        (activity as? MainActivity)?.let {
                            it.intentLauncher.launch(
                                AuthenWebFormActivity.createIntent(
                                    it, mobileConfigCacheManager.toUnifiedModuleConfig(false),
                                    hbxNewApiClient
                                )
                            )
                        }
                    } else {
                        launchAuthWebForm(false)
                    }
                } else if (action is ProductsListingAction.openNotificationPage) {
                    (activity as? MainActivity)?.let { mainActivity ->
                        mainActivity.openNotificationSettingsWithFallback()
                    }
                } else if (action is ProductsListingAction.onDescriptionLinkClick) {
                    // The description link is handed to mainViewModel.getTypeByUrl instead of
                    // being opened directly.
                    mainViewModel.getTypeByUrl(action.link)
                } else if (action is ProductsListingAction.onTitleVisibilityChange) {
                    // Does nothing when the metadata title is missing or empty.
                    viewModel.responseMetadata?.title?.let {
                        if (it.isNotEmpty()) {
                            // Hiding sets a single space, the same placeholder title that
                            // onFragmentResumed uses, not an empty string.
                            toolBarViewModel.updateTitle(if (action.flag) viewModel.responseMetadata?.title else " ")
                        }
                    }
                } else if (action is ProductsListingAction.onPromobarItemClick) {
                    handlePromoBarItem(action.promobarItem, action.index)
                }
            }
        }
    }

    /**
     * Set only by the factories and read in setupViewModel. They are plain fields, not arguments,
     * so a fragment recreated by the system starts with both true. onCreate then re-applies the
     * home and search rule from the source argument.
     */
    private var showBanners = true
    private var sortEnabled = true

    companion object {

        /**
         * Exact, case-sensitive comparison: "home" and "search_list" match, "Home" does not.
         */
        fun String.isHomeOrSearchSource() = this == "home"
                || this == "search_list"

        /**
         * With a null productsResponse, Gson writes the string "null". onCreate parses that string
         * back to null and falls through to URL-based loading.
         */
        fun createArguments(
            name: String?, title: String,
            url: String,
            launchedFromFeaturedTab: Boolean,
            source: String,
            productsResponse: AlternativeGenericResponse?
        ): Bundle {
            val gson = Gson()
            val arguments = Bundle().apply {
                putString("com.hbx.android.products.name", name)
                putString("com.hbx.android.products.title", title)
                putString("com.hbx.android.products.requestUrl", url)
                putString("com.hbx.android.products.source1", source)
                putString("com.hbx.android.products.productsResponse", gson.toJson(productsResponse))
            }
            // A featured tab listing turns off automatic product-list-view logging and marks
            // itself as embedded; any other listing gets the opposite pair.
            if (launchedFromFeaturedTab) {
                arguments.putBoolean("com.hbx.android.products.autoLogProductListView", false)
                arguments.putBoolean("com.hbx.android.products.embeddedInFeaturedTabs", true)
            } else {
                arguments.putBoolean("com.hbx.android.products.autoLogProductListView", true)
                arguments.putBoolean("com.hbx.android.products.embeddedInFeaturedTabs", false)
            }
            return arguments
        }

        @JvmStatic
        fun newInstance(url: String, source: String): ProductsListingFragment {
            return newInstanceFromSearch(url, source)
        }

        /**
         * Builds a URL listing with a known title and no preloaded response or referrer.
         */
        fun newInstanceWithTitle(
            title: String,
            url: String,
            source: String
        ): ProductsListingFragment {
            val productsListingFragment = ProductsListingFragment()
            productsListingFragment.arguments = createArguments(
                name = null,
                title = title,
                url = url,
                launchedFromFeaturedTab = false,
                source = source,
                productsResponse = null
            )
            if (source.isHomeOrSearchSource()) {
                productsListingFragment.showBanners = false
                productsListingFragment.sortEnabled = false
            }
            return productsListingFragment
        }

        @JvmStatic
        fun newInstanceForFeatured(
            response: AlternativeGenericResponse,
            source: String,
            launchedFromFeaturedTab:Boolean,
            sourceUrl:String?
        ): ProductsListingFragment {
            val productsListingFragment = ProductsListingFragment()
            val title = response.metadata?.title ?: ""
            productsListingFragment.arguments = createArguments(
                name = null,
                title = title,
                url = "",
                launchedFromFeaturedTab = launchedFromFeaturedTab,
                source = source,
                productsResponse = response
            ).apply {
                // sourceurl later becomes viewModel.referrerUrl, which logPageView reports as the
                // referrer.
                putString("com.hbx.android.products.sourceurl", sourceUrl)
            }
            if (source.isHomeOrSearchSource()) {
                productsListingFragment.showBanners = false
                productsListingFragment.sortEnabled = false
            }
            return productsListingFragment
        }

        /**
         * Builds its arguments with bundleOf instead of createArguments, so there is no
         * productsResponse key. onCreate reads "" for it, Gson returns null for an empty string,
         * and the URL path runs. The search term is stored under both the searchTerm and
         * searchLogTerm keys.
         */
        fun newInstanceFromSearch(
            url: String? = "",
            source: String,
            fromSearch: Boolean? = false,
            searchTerm:String? = ""
        ): ProductsListingFragment {
            val productsListingFragment = ProductsListingFragment()
            val bundle = bundleOf(
                "com.hbx.android.products.requestUrl" to url,
                "com.hbx.android.products.searchTerm" to searchTerm,
                "com.hbx.android.products.source1" to source,
                "com.hbx.android.products.fromSearch" to fromSearch,
                "com.hbx.android.products.searchLogTerm" to searchTerm
            )
            productsListingFragment.arguments =
                bundle
            if (source.isHomeOrSearchSource()) {
                productsListingFragment.showBanners = false
                productsListingFragment.sortEnabled = false
            }
            return productsListingFragment
        }

        /**
         * Same as newInstanceWithTitle, plus a sourceurl that becomes the page view referrer.
         */
        fun newInstanceWithSourceUrl(
            title: String,
            url: String,
            source: String,
            sourceUrl: String?
        ): ProductsListingFragment {
            val productsListingFragment = ProductsListingFragment()
            productsListingFragment.arguments = createArguments(
                name = null,
                title = title,
                url = url,
                launchedFromFeaturedTab = false,
                source = source,
                productsResponse = null
            ).apply {
                putString("com.hbx.android.products.sourceurl", sourceUrl)
            }
            if (source.isHomeOrSearchSource()) {
                productsListingFragment.showBanners = false
                productsListingFragment.sortEnabled = false
            }
            return productsListingFragment
        }

    }

    /**
     * The base class handles the result first; a non-null result then reloads the first page.
     */
    override fun onLoginResult(loginSuccessObj: LoginSuccessObj?) {
        super.onLoginResult(loginSuccessObj)
        onLoginSuccess(loginSuccessObj)
    }


    override fun onLifecycleEvent(state: Lifecycle.Event) {
        super.onLifecycleEvent(state)
        // Mirrors every lifecycle event into the view model; this relies on viewModel having been
        // set in onAttach.
        viewModel.lifecycleEvent = state
    }

    /**
     * Ignored entirely when the fragment is embedded.
     */
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        if(useParentContainer) return
        if(action is ToolBarCtaAction.ClickedStartCta) {
            // In quick search mode, the start CTA opens the section picker by marking it expanded
            // and flipping the arrow up. Otherwise it acts as the back button.
            if (viewModel.isQuickSearch) {
                val currentSection =
                    userConfigHelper.getMatchingDataModelValue(mobileConfigCacheManager.getCachedConfig()).uppercase(Locale.ROOT)
                toolBarViewModel.startCtaExpanded.value = true
                toolBarViewModel.updateStartCta(
                    ToolBarCta(
                        CtaType.Text,
                        currentSection,
                        0,
                        R.drawable.ic_arrow_up_primary
                    )
                )

            } else if (activity is MainActivity) {
                (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
            }
        }
        else if(action is ToolBarCtaAction.ClickedEndFirstCta){
            // The end CTA is the close icon that onFragmentResumed installs in quick search mode;
            // it backs out of the search.
            if (viewModel.isQuickSearch) {
                if (activity is MainActivity)
                    (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
            }
        }
        else if(action is ToolBarCtaAction.ClickedStartCtaList){
            // Picks a section by its displayed text, only in quick search mode; a subset without a
            // store is ignored.
            if(viewModel.isQuickSearch)
                mobileConfigCacheManager.getCachedConfig().findDataModelByName(action.text)?.let { dataModel ->
                    dataModel.store?.let { newSection ->
                        mainViewModel.updateSection(newSection)
                    }
                }
        }
        else if(action is ToolBarCtaAction.SectionChanged){
            // Runs in any mode. The name is upper-cased before lookup, so "men" is looked up as
            // "MEN", matching the upper-cased names shown in the section list.
            mobileConfigCacheManager.getCachedConfig().findDataModelByName(action.name.uppercase(Locale.ROOT))?.let { dataModel ->
                dataModel.store?.let { newSection ->

                    mainViewModel.updateSection(newSection)
                }
            }
        }
    }

    /**
     * Chooses one of three toolbars. An empty listing hides it. A quick search gets a blank title,
     * the section CTA and a close icon. Any other listing gets a back icon and no end CTAs.
     */
    override fun onFragmentResumed() {
        if(useParentContainer) return
        if(viewModel.listingState.isEmpty) {
            toolBarViewModel.setToolBarVisibility(false)
        }else if(viewModel.isQuickSearch){

            toolBarViewModel.setupToolBar(
                " ", if (toolBarViewModel.isCenterContainerInsufficient()) {
                    ToolBarCta(
                        CtaType.Text,
                        userConfigHelper.getMatchingDataModelValue(
                            mobileConfigCacheManager.getCachedConfig()
                        ).uppercase(Locale.ROOT), 0, R.drawable.ic_arrow_down_primary
                    )
                } else ToolBarCta(
                    CtaType.TextList,
                    "",
                    0,
                    0,
                    displayTextList = mobileConfigCacheManager.getCachedConfig().getUpperCaseDataSubsetNames(),
                    displayTextListSelected = userConfigHelper.getMatchingDataModelValue(mobileConfigCacheManager.getCachedConfig()).uppercase(Locale.ROOT),
                ), listOf(ToolBarCta(
                    CtaType.Icon,
                    "",
                    R.drawable.ic_close
                )))
        }else {
            toolBarViewModel.setupToolBar(
                " ", ToolBarCta(
                    CtaType.Icon,
                    "",
                    R.drawable.ic_back
                ), null
            )
        }
    }

    /**
     * Only refreshes the remaining-time state; it does not reload the product list. Called on
     * every onResume.
     */
    fun refreshProducts(){
        viewModel.refreshRemainingTime()

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // setupViewModel must run first, because updatePromoBar writes into
        // viewModel.listingState.
        setupViewModel()
        updatePromoBar()
    }

    /**
     * Chooses currentUrl in priority order: the preloaded response's self link, then the last
     * subcategory's link, then requestUrl. For example, a subcategory list [A, B] loads B's link.
     * A quick search that still has no URL falls back to the keyword endpoint.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let { argument->
            val gson = Gson()
            val productsResponseStr = argument.getString("com.hbx.android.products.productsResponse", "")
            val productsResponse =
                gson.fromJson(productsResponseStr, AlternativeGenericResponse::class.java)
            if (productsResponse != null) {
                viewModel.currentUrl = productsResponse.productList.links?.self ?: ""
            } else {
                val subCateoryStr = argument.getString("com.hbx.android.products.subCateory", "")
                try {
                    // A malformed subcategory string is printed and ignored, so categories keeps
                    // whatever it already held.
                    if (subCateoryStr != null && subCateoryStr.isNotEmpty()) {
                        viewModel.listingState.categories.addAll(
                            gson.fromJson(
                                subCateoryStr,
                                object : TypeToken<ArrayList<CategoryItem>>() {}.type
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (viewModel.listingState.categories.isNotEmpty()) {
                    viewModel.currentUrl = viewModel.listingState.categories.last().link
                } else {
                    viewModel.currentUrl = argument.getString("com.hbx.android.products.requestUrl", "")
                }
                viewModel.searchQuery = argument.getString("com.hbx.android.products.searchTerm", null)
                viewModel.setQuickSearchTerm(argument.getString("com.hbx.android.products.searchLogTerm", null))
                // A missing fromSearch key reads as false, so only newInstanceFromSearch with
                // fromSearch true enables quick search.
                viewModel.isQuickSearch = argument.getBoolean("com.hbx.android.products.fromSearch")

                if(viewModel.isQuickSearch && viewModel.currentUrl.isEmpty()){
                    viewModel.currentUrl = getKeywordSearchEndpoint()
                }
            }
            viewModel.source =
                argument.getString("com.hbx.android.products.source1", "")
            viewModel.referrerUrl =
                argument.getString("com.hbx.android.products.sourceurl", null)

            // Wi-Fi state is checked only once, at creation.
            val isConnectedWifi = Connectivity.isConnectedWifi(context)
            viewModel.listingState.isOnWifi = isConnectedWifi
            viewModel.listingState.searchQuery = viewModel.searchQuery
            // Re-applies the home and search_list defaults from the argument, because the
            // factory-set fields do not survive recreation.
            if (viewModel.source.isHomeOrSearchSource()) {
                viewModel.setCollapsed(false)
                viewModel.setShowBanners(false)
            }
            if (productsResponse != null) {
                // let is inline, so this return leaves onCreate itself. When the preloaded
                // response has no metadata, nothing is loaded and updateToolbarActionBarSize does
                // not run.
                val metadata = productsResponse.metadata ?: return
                // Feeds the preloaded response directly into the view model, so no network request
                // is made for it.
                viewModel.onProductsLoaded(metadata, productsResponse.productList)
            } else {
                viewModel.applyFilters()
            }
        }
        updateToolbarActionBarSize()
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The whole UI is Compose; the window size class is computed from the host activity and
        // passed down to the page.
        return ComposeView(requireContext()).apply {
            // Dispose of the Composition when the view's LifecycleOwner
            // is destroyed
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                MainTheme {
                    ProductsListingMainPage(viewModel = viewModel, windowSizeClass = calculateWindowSizeClass(activity = requireActivity()))
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Logs the pause only when not embedded, then cancels any in-flight product request so it
        // does not finish in the background.
        getScreenLoggingManager()?.logScreenOnPause()
        viewModel.cancelProductsRequest()

    }

    override fun onResume() {
        super.onResume()
        // Logs only once data has arrived and no view has been logged yet, for example after
        // returning from a product that openProductDetail opened.
        if (!viewModel.isPageViewLogged && viewModel.responseMetadata != null) {
            logPageView()
        }
        refreshProducts()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        // Closes the screen log before the base class stops; embedded fragments skip it.
        getScreenLoggingManager()?.logScreenOnClose()
        super.onStop()

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Must be read before subscribeUi, whose login and register branches depend on it.
            useParentContainer = it.getBoolean("com.hbx.android.products.useParentFragmentContainer", false)
        }

        this.subscribeUi()
    }

}
