/*
 * Hosts the Compose search screen in a fragment. It builds a ComposeView around SearchMainView and
 * passes that view's search and shop callbacks to handleSearchAction and handleShopAction, which
 * log, hide the keyboard, change the search input state, or replace this screen with listing,
 * scanner or product-details fragments. The search view model is obtained in onAttach and is
 * shared by the composable, the back-press callback and the lifecycle hooks. onFragmentResumed and
 * onSearchStateChanged push a store CTA to the toolbar, and its form depends on startCtaExpanded.
 * onToolBarCtaAction reacts to taps on that CTA by expanding it or switching the section through
 * mainViewModel.
 */
package com.tallatia.hbstore.pages.shop

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.logging.logSearchBox
import com.tallatia.hbstore.pages.productList.BarcodeScannerFragment
import com.tallatia.hbstore.pages.productList.ProductDetailsFragment
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.tallatia.hbstore.pages.search.models.SearchAction
import com.tallatia.hbstore.pages.search.models.SearchData
import com.tallatia.hbstore.pages.search.view.SearchMainView
import com.tallatia.hbstore.pages.shop.models.ShopAction
import com.tallatia.hbstore.pages.shop.viewModel.ProductSearchViewModel
import com.tallatia.hbstore.utils.findDataModelByName
import com.tallatia.hbstore.utils.getMatchingDataModelValue
import com.tallatia.hbstore.utils.getUpperCaseDataSubsetNames
import com.tallatia.hbstore.utils.hideKeyboard
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.link.openProductsListing
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import org.kodein.di.KodeinAware

class ShopFragment : BaseFragment(), KodeinAware {

    private lateinit var searchViewModel: ProductSearchViewModel

    /**
     * A one-shot flag. requestSearchFocus sets it, and onViewCreated clears it after activating
     * the search input, so a later view recreation does not activate search again unless it is
     * requested again.
     */
    private var focusSearchOnViewCreated = false
    private var isResumed = false

    /**
     * Keeping the lambdas in fields means the same instances reach SearchMainView on every run of
     * the setContent block, rather than new lambdas each time.
     */
    private val shopActionHandler: (ShopAction) -> Unit = { action -> handleShopAction(action) }
    private val searchActionHandler: (SearchAction) -> Unit = { action -> handleSearchAction(action) }

    /**
     * Handle back press: either close search or let activity handle it.
     */
    private fun handleBackPress() {
        // While the search field is focused, back only clears that focus. The activity's back
        // handling runs only when the field is not focused, and nothing happens if the host is not
        // MainActivity.
        if (searchViewModel.searchInputState.getFocused) {
            searchViewModel.searchInputState.setFocused(false)
        } else if (activity is MainActivity) {
            (activity as MainActivity).handleBackPress()
        }
    }

    /**
     * Actions from search UI (suggestions, keyboard, brand/category clicks).
     */
    private fun handleSearchAction(action: SearchAction) {
        when (action) {
            is SearchAction.onSuggestionRowClick -> {
                // The log key joins the store and the category section type with "/" and
                // lower-cases the whole string, so a store "UK" yields a key starting with "uk/".
                loggingManager.logSearchBox(
                    "${userConfigHelper.getStore()}/${SearchData.SectionType.Category}".lowercase(),
                    action.name
                )
                // The listing loads the view model's keyword search endpoint, and the tapped
                // suggestion text is passed as the search term.
                replaceFragment(ProductsListingFragment.newInstanceFromSearch(
                    url = searchViewModel.getKeywordSearchEndpoint(),
                    source = "search_list",
                    fromSearch = true,
                    searchTerm = action.name
                ))
            }
            is SearchAction.onRequestKeyboardHide -> {
                (activity as? MainActivity)?.let { it.hideKeyboard(it.currentFocus) }
            }
            is SearchAction.onFocusComplete -> {
                // Once the view reports that focusing is done, this clears the active flag that
                // onViewCreated may have set.
                searchViewModel.searchInputState.setActive(false)
            }
            is SearchAction.onTrendingBrandClick -> {
                val brandName = action.brand.name
                // A brand with a null name is ignored. Unlike the other cases, navigation goes
                // through MainActivity.openProductsListing instead of replaceFragment.
                if (brandName != null && activity is MainActivity) {
                    (activity as MainActivity).openProductsListing(
                        ProductsListingFragment.newInstance(action.brand.getLinkHref(), "brand_list")
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Actions from shop/product grid (scanner, product click).
     */
    private fun handleShopAction(action: ShopAction) {
        when (action) {
            is ShopAction.onScannerClick -> {
                replaceFragment(BarcodeScannerFragment())
            }
            is ShopAction.onProductClick -> {
                // The product is passed to the details screen as a Gson JSON string, with null as
                // the second argument.
                val productDetails = Gson().toJson(action.product)
                replaceFragment(ProductDetailsFragment.newInstance(productDetails, null))
            }
        }
    }

    /**
     * Observe toolbar search-active state.
     */
    private fun observeToolBarState() {
        // Observing with viewLifecycleOwner ties the observer to the current view, so it is
        // dropped when the view is destroyed and registered again on the next onViewCreated.
        mainViewModel.isSearchActive.observe(viewLifecycleOwner, ::onSearchStateChanged)
    }

    /**
     * Called when search-active state changes; resets results and refreshes the toolbar CTA.
     */
    private fun onSearchStateChanged(isActive: Boolean) {
        // Only a change to active has an effect; a false value leaves the input and the toolbar
        // untouched.
        if (isActive) {
            searchViewModel.resetSearchInput()
            // When expanded, the CTA is plain text with a down arrow showing the current store
            // value, which is not upper-cased here. When collapsed, it is a text list of
            // upper-case subset names with the upper-cased current value selected.
            toolBarViewModel.updateStartCta(
                if (toolBarViewModel.startCtaExpanded.value) {
                    ToolBarCta(
                        type = CtaType.Text,
                        displayText = userConfigHelper.getMatchingDataModelValue(mobileConfigCacheManager.cachedConfig),
                        0,
                        displayTextEndRes = R.drawable.ic_arrow_down_primary
                    )
                } else {
                    ToolBarCta(
                        type = CtaType.TextList,
                        displayText = "",
                        0,
                        displayTextEndRes = 0,
                        displayTextList = mobileConfigCacheManager.cachedConfig.getUpperCaseDataSubsetNames(),
                        displayTextListSelected = userConfigHelper.getMatchingDataModelValue(mobileConfigCacheManager.cachedConfig).uppercase()
                    )
                }
            )
        }
    }

    /**
     * Handle toolbar CTA actions (store dropdown open/close/select).
     */
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        when (action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                // The open state is set before the CTA is replaced, so startCtaExpanded already
                // reads true for any later CTA rebuild.
                toolBarViewModel.startCtaExpanded.value = true
                // After a tap, the start CTA becomes upper-cased text of the current store value
                // with an up arrow.
                toolBarViewModel.updateStartCta(ToolBarCta(
                    type = CtaType.Text,
                    displayText = userConfigHelper.getMatchingDataModelValue(mobileConfigCacheManager.cachedConfig).uppercase(),
                    0,
                    displayTextEndRes = R.drawable.ic_arrow_up_primary,
                ))
            }
            is ToolBarCtaAction.ClickedStartCtaList -> {
                // The tapped text is looked up by name. If no data model matches, or the match has
                // a null store, the tap is ignored; otherwise the section switches.
                // startCtaExpanded is not changed here.
                mobileConfigCacheManager.cachedConfig.findDataModelByName(action.text)
                    ?.store
                    ?.let { mainViewModel.updateSection(it) }
            }
            is ToolBarCtaAction.SectionChanged -> {
                // The section name is upper-cased to match the upper-case names offered in
                // displayTextList.
                mobileConfigCacheManager.cachedConfig.findDataModelByName(action.name.uppercase())
                    ?.store
                    ?.let { mainViewModel.updateSection(it) }
            }
            else -> {}
        }
    }

    /**
     * Configure toolbar title and store CTA.
     */
    override fun onFragmentResumed() {
        // The title is the search string resource. The start CTA uses the same expanded/collapsed
        // choice as onSearchStateChanged, but here the expanded text is upper-cased. The trailing
        // null and false are passed positionally.
        toolBarViewModel.setupToolBar(
            title = getString(R.string.search),
            start = if (toolBarViewModel.startCtaExpanded.value) {
                ToolBarCta(
                    type = CtaType.Text,
                    displayText = userConfigHelper.getMatchingDataModelValue(mobileConfigCacheManager.cachedConfig).uppercase(),
                    0,
                    displayTextEndRes = R.drawable.ic_arrow_down_primary
                )
            } else {
                ToolBarCta(
                    type = CtaType.TextList,
                    displayText = "",
                    0,
                    displayTextEndRes = 0,
                    displayTextList = mobileConfigCacheManager.cachedConfig.getUpperCaseDataSubsetNames(),
                    displayTextListSelected = userConfigHelper.getMatchingDataModelValue(mobileConfigCacheManager.cachedConfig).uppercase()
                )
            },
            null,
            false
        )
    }

    /**
     * Request search focus when view is created.
     */
    fun requestSearchFocus() {
        // This only sets the flag, so it affects the next onViewCreated. It must be called before
        // the view is created for that view to open with search active.
        focusSearchOnViewCreated = true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is fetched in onAttach rather than onCreateView because the back-press
        // callback registered next reads searchViewModel.searchInputState, so the lateinit must be
        // set before any back press can arrive.
        searchViewModel = ViewModelProvider(this, ProductSearchViewModel.Factory)
            .get(ProductSearchViewModel::class.java)
        // The callback reads searchInputState, which is why it is added only after searchViewModel
        // is assigned.
        addOnBackPressCallback { handleBackPress() }
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // onScreenStart runs on every view creation, while reloadSuggestions in onStart runs each
        // time the fragment becomes visible again.
        searchViewModel.onScreenStart()
        // The Compose content reads the window size class from the host activity during
        // composition. It hands the shared view model and both action handlers to SearchMainView.
        return ComposeView(requireContext()).apply {
            setContent {
                val windowSizeClass = calculateWindowSizeClass(activity = requireActivity())
                MainTheme {
                    SearchMainView(
                        searchViewModel = searchViewModel,
                        windowSize = windowSizeClass,
                        searchAction = searchActionHandler,
                        action = shopActionHandler,
                    )
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // A screen view is logged on every resume, including each return from a screen opened on
        // top of this one.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "search",
                "search",
                null,
                getString(R.string.search),
            )
        )
    }

    override fun onStart() {
        super.onStart()
        // Suggestions are reloaded on every start, so they refresh after returning from the
        // listing, scanner or details screens.
        searchViewModel.reloadSuggestions()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The flag is cleared before the input is activated, so a recreated view does not repeat
        // the request.
        if (focusSearchOnViewCreated) {
            focusSearchOnViewCreated = false
            searchViewModel.searchInputState.setActive(true)
        }
        // Registered on every view creation; the viewLifecycleOwner binding keeps only one
        // observer active per view.
        observeToolBarState()
    }
}
