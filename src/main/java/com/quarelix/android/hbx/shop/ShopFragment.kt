/*
 * Hosts the shop screen as a Compose view inside a fragment and turns the composable's shop and
 * search actions into navigation, analytics logging and view-model calls. The ShopMainViewModel is
 * created and refreshed in onAttach, before onCreateView hands its state, the activity's window
 * size class and two fixed callbacks to ShopMainView. From onStart to onStop the fragment is
 * registered on the event bus and subscribed to user updates, and onStop undoes both. A store
 * change, a user update and data sync all redraw the toolbar's start button with the current store
 * label. The isResumed flag, kept by onResume and onPause, decides whether a search focus change
 * may retitle the toolbar.
 */
package com.quarelix.android.hbx.shop

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.common.events.BaseEvent
import com.quarelix.android.common.events.EventType
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.productList.BarcodeScannerFragment
import com.quarelix.android.hbx.productList.ProductDetailsFragment
import com.quarelix.android.hbx.productList.ProductsListingFragment
import com.quarelix.android.hbx.search.models.SearchAction
import com.quarelix.android.hbx.shop.models.ShopAction
import com.quarelix.android.hbx.shop.models.ShopMainState
import com.quarelix.android.hbx.shop.viewModel.ShopMainViewModel
import com.quarelix.android.hbx.shop.views.ShopMainView
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.getStoreLabel
import com.quarelix.android.hbx.utils.hideKeyboard
import com.quarelix.android.hbx.utils.isTablet
import com.quarelix.android.logging.logMenuNavigation
import com.quarelix.android.logging.logSearchBox
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.adapters.data.SearchData
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.viewmodel.ProductSearchViewModel
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.life.event.EBus
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import com.squareup.otto.Subscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import org.kodein.di.KodeinAware
import org.kodein.di.generic.instance

class ShopFragment : BaseFragment(), KodeinAware {

    private val searchVM: ProductSearchViewModel by instance()
    private val mobileConfigCacheManager by instance<MobileConfigCacheManager>()
    private val cacheManager by instance<CacheManager>()

    /**
     * Null until initViewModel runs in onAttach; the handlers reach it through ?. so they do
     * nothing before then, and onCreateView falls back to an empty ShopMainState.
     */
    private var shopMainViewModel: ShopMainViewModel? = null

    /**
     * True only between onResume and onPause, so a focus change while paused leaves the toolbar
     * title alone.
     */
    private var isResumed = false
    /**
     * Set by requestSearchFocus and read once in onViewCreated, so a focus request only counts if
     * it arrives before the view is created.
     */
    private var shouldFocusSearch: Boolean = false
    /**
     * Holds the user-update subscription; onStop calls clear(), which disposes it but keeps the
     * container usable so the next onStart can add a new one.
     */
    private val disposables = CompositeDisposable()
    private var userAction: GenericUserAction = GenericUserAction.getInstance()

    // Kept as fields so the composable receives the same callbacks on every recomposition
    private val onShopAction: (ShopAction) -> Unit = { handleShopAction(it) }
    private val onSearchAction: (SearchAction) -> Unit = { handleSearchAction(it) }

    private fun subscribeToUserUpdates() {
        // Work is subscribed on the io scheduler but observed on the main thread, where the
        // toolbar is updated. Errors and completion are ignored, so after an error no more label
        // updates arrive until the next onStart subscribes again.
        disposables.add(userAction.observeUserUpdates().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object :
                    DisposableObserver<Unit>() {
                    override fun onComplete() {}

                    override fun onError(e: Throwable) {}

                    override fun onNext(t: Unit) {
                        toolBarViewModel.updateStartCta(
                            ToolBarCta(
                                    CtaType.Text,
                                    getStoreLabel(userConfigHelper, mobileConfigCacheManager.getMobileConfig()),
                                    0,
                                    R.drawable.ic_arrow_down_primary
                            )
                        )
                    }
                }))
    }

    /**
     * The factory is built from the injected helpers and API client, and the provider is scoped to
     * this fragment.
     */
    private fun initViewModel() {
        val factory = Injection.createViewModelFactory(
            userConfigHelper, mobileConfigCacheManager = mobileConfigCacheManager,
            newApiClient = hbxNewApiClient,
            cacheManager = cacheManager
        )

        // refresh() runs on every attach, even when the provider hands back a view model already
        // held in this fragment's store.
        shopMainViewModel =
            ViewModelProvider(this, factory).get(ShopMainViewModel::class.java).apply {
                refresh()
                // Category products load up front only on tablets; a null context counts as not a
                // tablet.
                if (context?.isTablet() == true) loadCategoryProducts()
            }
    }

    private fun handleSearchAction(searchAction: SearchAction) {
        when (searchAction) {
            is SearchAction.onSuggestionRowClick -> {
                // The event position is the store code and the section type joined by a slash,
                // lowercased with Locale.ROOT so the device locale cannot change the logged
                // string.
                logSearchBox(
                        loggingManager = loggingManager,
                        navEventPosition = "${userConfigHelper.getStoreCode()}/${SearchData.SectionType.Category}".toLowerCase(
                                Locale.ROOT
                        ),
                        searchIn = searchAction.name
                )
                // Opens a listing on the keyword search endpoint with the tapped suggestion's name
                // as the search term.
                replaceFragment(
                    ProductsListingFragment.createWithSearch(
                        searchVM.keywordSearchEndpoint,
                        "search_list",
                        true,
                        searchAction.name
                    )
                )
            }
            is SearchAction.onRequestKeyboardHide -> {
                // requireActivity throws when the fragment is not attached, and the catch keeps
                // that from crashing a keyboard-hide request.
                try {
                    // Hide the soft keyboard
                    requireActivity()?.hideKeyboard(requireActivity()?.currentFocus)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            is SearchAction.onFocusComplete -> {
                // Resets the flag that onViewCreated set, so a focus request is acted on only
                // once.
                searchVM.inputState.setFocusRequested(false)
            }
            is SearchAction.onInputFocus -> {
                // The title becomes "search" while the input has focus and "shop" when it loses
                // focus.
                if (isResumed) {
                    toolBarViewModel.updateTitle(
                        getString(
                            if (searchAction.isFocused) R.string.search else R.string.shop
                        )
                    )
                }
            }
        }
    }


    private fun handleShopAction(action: ShopAction) {
        when (action) {
            is ShopAction.onCategoryClick -> {
                // Here the store code and category path are joined with no separator, then
                // lowercased with Locale.ROOT.
                logMenuNavigation(
                        loggingManager = loggingManager,
                        navPosition = getString(R.string.categories),
                        navEventPosition = (userConfigHelper.getStoreCode() + action.categoryPath)
                                .toLowerCase(Locale.ROOT),
                        navEvent = action.category.name
                )
                // This is a substring test, so any category whose type contains "webpage" opens in
                // the web view, with its name as the title.
                if (action.category.type.contains("webpage")) {
                    replaceFragment(
                        CustomWebViewFragment.newInstance(action.category.link, action.category.name)
                    )
                } else {
                    replaceFragment(
                        ProductsListingFragment.createWithTitle(
                            action.category.name,
                            action.category.link,
                            "category_list"
                        )
                    )
                }

            }
            is ShopAction.onScannerClick -> {
                replaceFragment(BarcodeScannerFragment())
            }

            is ShopAction.onBrandClick -> {
                // The log entry is written only when a store code exists, but navigation below
                // happens either way.
                userConfigHelper.getStoreCode()?.let {
                    logMenuNavigation(
                        loggingManager = loggingManager,
                        navPosition = getString(R.string.brands),
                        navEventPosition = it,
                        navEvent = action.brand.taxon_name ?: ""
                    )
                }
                // The uppercased brand name becomes the listing title, and the brand's self link
                // is the endpoint.
                replaceFragment(
                    ProductsListingFragment.createWithTitle(
                        action.brand.taxon_name.toUpperCase(Locale.ROOT),
                        action.brand.links.self.href,
                        "brand_list"
                    )
                )
            }
            is ShopAction.onBrandPagePullToRefresh -> {
                // Sets the searching flag on the shared page state before starting the brand
                // reload.
                shopMainViewModel?.apply {
                    state.setSearching(true)
                    refreshBrands()
                }
            }
            is ShopAction.onProductClick -> {
                // The product goes to the details screen as a JSON string built by a new Gson
                // instance.
                val jsonString = Gson().toJson(action.product)

                replaceFragment(
                    ProductDetailsFragment.createWithProduct(jsonString, null)
                )
            }
            is ShopAction.onCategoryGroupClick -> {
                // The group is set on the new fragment before replaceFragment shows it.
                replaceFragment(
                    TabletSubCategoryFragment().apply {
                        setCategoryItem(action.categoryGroup)
                    }
                )
            }
            is ShopAction.onExpandableItemClick -> {
                shopMainViewModel?.toggleCategory(action.item)
            }
            is ShopAction.onCategoryListDispose -> {
                // A disposed category list is marked not visible and its scroll position stored. A
                // disposed brand list only stores its scroll position, through saveScrollState.
                shopMainViewModel?.apply {
                    setVisibility(false)
                    updateScrollState(action.scrollState)
                }
            }
            is ShopAction.onBrandsListDispose -> {
                shopMainViewModel?.saveScrollState(action.scrollState)
            }
        }
    }

    /**
     * Rebuilds the whole toolbar. The title follows whether the search input is active, and the
     * start button shows the current store label with a down arrow.
     */
    override fun onDataSynced() {
        toolBarViewModel.setToolBar(
            getString(
                if (searchVM.inputState.isActive()) R.string.search else R.string.shop
            ),
            ToolBarCta(
                    CtaType.Text,
                    getStoreLabel(userConfigHelper, mobileConfigCacheManager.getMobileConfig()),
                    0,
                    R.drawable.ic_arrow_down_primary
            ),
            null,
            false
        )
    }

    /**
     * Returns true, consuming the back press, only when search is active, and closes search first.
     * Otherwise it returns false so the caller handles back.
     */
    fun onBackPressed(): Boolean {
        return when {
            searchVM.inputState.isActive() -> {
                searchVM.inputState.setActive(false)
                true
            }
            else -> false
        }
    }

    fun requestSearchFocus() {
        shouldFocusSearch = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Creating the view model at attach means it exists before onCreateView reads its state.
        initViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Recent searches are reloaded every time the view is created, before the content is set.
        return ComposeView(requireContext()).apply {
            searchVM.reloadRecentSearches()
            setContent {
                MainTheme {
                    ShopMainView(
                            pageState = shopMainViewModel?.state ?: ShopMainState(),
                            category = calculateWindowSizeClass(requireActivity()),
                            searchVM = searchVM,
                        onShopAction = onShopAction,
                        onSearchAction = onSearchAction
                        )
                }
            }
        }
    }

    @Subscribe
    fun onEvent(event: BaseEvent) {
        // Every event type other than a store preference change is ignored.
        if (event.type != EventType.StorePreferenceChanged) return

        // The cache is emptied before the view-model refresh and the search retry, so both run
        // against a cleared cache.
        cacheManager.clear()

        shopMainViewModel?.refresh()
        searchVM.retrySearch()

        // Puts the down arrow back after the store selector flipped it up in onToolBarAction.
        toolBarViewModel.updateStartCta(
            ToolBarCta(
                    CtaType.Text,
                    getStoreLabel(userConfigHelper, mobileConfigCacheManager.getMobileConfig()),
                    0,
                    R.drawable.ic_arrow_down_primary
            )
        )
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // A screen view is logged on every resume, not only the first.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                    "shop",
                    "shop",
                    null,
                    getString(R.string.shop)
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // Registration, search view setup and the user subscription repeat on every start and are
        // undone in onStop.
        EBus.getInstance().register(this)
        searchVM.initSearchView()
        subscribeToUserUpdates()
    }

    override fun onStop() {
        // Unregisters from the bus and drops subscriptions before calling super.onStop.
        EBus.getInstance().unregister(this)
        disposables.clear()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (shouldFocusSearch) {
            shouldFocusSearch = false
            searchVM.inputState.setFocusRequested(true)
        }
    }

    override fun onToolBarAction(action: ToolBarCtaAction) {
        // Only the start button is handled. It opens the store selector when the host is
        // MainActivity and flips the arrow to point up; onEvent, user updates or onDataSynced
        // later set it back to down.
        if (action == ToolBarCtaAction.ClickedStartCta) {
            (activity as? MainActivity)?.showStoreSelector()
            toolBarViewModel.updateStartCta(
                ToolBarCta(
                    CtaType.Text,
                    getStoreLabel(userConfigHelper, mobileConfigCacheManager.getMobileConfig()),
                    0,
                    R.drawable.ic_arrow_up_primary
                )
            )
        }
    }

}
