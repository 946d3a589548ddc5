/*
 * Hosts a Compose home feed and turns the user's interactions with it into navigation, analytics
 * logging and config refreshes. onAttach must run first: it sets up the activity-scoped view
 * models, the helpers and the cache that every later step reads. onCreateView renders
 * featureHomeTab from newPuzzleViewModel.featuredState and hands it intentHandler. Every feed
 * event flows through handleIntent into handleItemClick, handlePromoBarClick or handleCta, which
 * log and then open a listing, product page, web view or external intent. onResume re-reads the
 * promo bar from the cached mobile config and starts a refresh when the saved language has
 * changed.
 */
package com.tallatia.hbstore.pages.puzzle

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.adaptive.currentWindowAdaptiveInfo
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.featureBanner.FeatureType
import com.quarelix.android.hbx.featureBanner.model.FeatureBlockDisplay
import com.quarelix.android.hbx.featureBanner.model.FeatureHomeTabIntent
import com.quarelix.android.hbx.featureBanner.view.featureHomeTab
import com.quarelix.android.hbx.productList.ProductDetailsFragment
import com.quarelix.android.hbx.productList.ProductsListingFragment
import com.quarelix.android.hbx.revamp.config.Cta
import com.quarelix.android.hbx.revamp.link.toUrl
import com.quarelix.android.hbx.rx.MobileConfigRequestAction
import com.quarelix.android.hbx.utils.AppReviewHelper
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.logging.logFeatureBlockClick
import com.quarelix.android.logging.logPromoBarClick
import com.quarelix.android.logging.logProductClick
import com.quarelix.android.logging.welredor.logBannerItemClick
import com.quarelix.android.logging.welredor.logItemClick
import com.quarelix.android.logging.welredor.logLinkCloudItemClick
import com.quarelix.android.logging.welredor.logProductItemClick
import com.quarelix.android.logging.welredor.logReleaseCalendarItemClick
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.life.event.EBus
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.config.PromoBarItem
import com.zensatix.store.R
import java.util.Locale
import timber.log.Timber

class NewTemplatePuzzleFragment : BaseFragment() {

    /**
     * Assigned in onAttach from Glide.with(context).
     */
    lateinit var requestManager: RequestManager

    lateinit var languageHelper: LanguageHelper


    /**
     * Scoped to the hosting activity, so every fragment in that activity that asks
     * ViewModelProvider(requireActivity()) for this type gets the same instance.
     */
    lateinit var templatePuzzleViewModel: TemplatePuzzleViewModel

    /**
     * Also activity-scoped; its featuredState is what the Compose tree draws, and its blocksUrl
     * holds the last language seen by refreshOnLanguageChange.
     */
    lateinit var newPuzzleViewModel: NewTemplatePuzzleViewModel

    // GOOGLE ANALYTIC HELPER
    private lateinit var gaHelper: GAHelper

    /**
     * Assigned in onAttach; the unsupported promo bar branch dereferences it with !!, so that
     * branch must not run before attach.
     */
    private var crashlyticsHelper: FirebaseCrashlyticsHelper? = null

    private lateinit var appReviewHelper: AppReviewHelper

    /**
     * Read from the fragment arguments in onViewCreated; replaceFragment uses it to choose which
     * container receives new screens.
     */
    private var useParentContainer = false

    companion object {

        const val spanCount = 8

    }

    /**
     * Stays null until onAttach; loadPromoBar reads it through safe calls, so while it is null the
     * promo bar is set to null.
     */
    private var mobileConfigCacheManager: MobileConfigCacheManager? = null

    /**
     * Shared singleton used both to dispatch mobile config requests and to present fragments in
     * the parent container.
     */
    private var userAction: GenericUserAction = GenericUserAction.getInstance()


    /**
     * blocksUrl is compared against the current language here, not a URL. On the first resume it
     * is null, so only the language is recorded. If "en" was stored and the user now has "zh", an
     * OnRefresh runs first and then "zh" is stored.
     */
    private fun refreshOnLanguageChange() {
        val currentLanguage = newPuzzleViewModel.blocksUrl.value
        val newLanguage = userConfigHelper.getLanguage()
        if (currentLanguage != null && currentLanguage != newLanguage) {
            intentHandler(FeatureHomeTabIntent.OnRefresh)
        }
        newPuzzleViewModel.blocksUrl.value = newLanguage
    }

    /**
     * Held as a single val so the composable always receives the same callback instance; every
     * event passes through handleIntent.
     */
    val intentHandler: (FeatureHomeTabIntent) -> Unit = { intent ->
        handleIntent(intent)
    }

    private fun handleIntent(event: FeatureHomeTabIntent) {
        when (event) {
            is FeatureHomeTabIntent.OnRefresh -> {
                // Marks the feed as refreshing before the cache is cleared and the new config is
                // requested.
                newPuzzleViewModel.featuredState.isRefreshing = true
                // Empties the process-wide CacheManager, the same instance onAttach gave to the
                // view model.
                CacheManager.getInstance().clear()
                // Moves the selection back to the first display, since the refreshed data may hold
                // a different set of displays.
                newPuzzleViewModel.selectedIndex.value = 0
                newPuzzleViewModel.featuredState.isRefreshing = true
                // Dispatches the same request that onConfigurationChanged sends.
                userAction.dispatch(MobileConfigRequestAction(MobileConfigRequestAction.FromPage.Default))
            }

            is FeatureHomeTabIntent.OnPromobarItemClick -> {
                handlePromoBarClick(event.promobarItem, event.index)
            }

            is FeatureHomeTabIntent.OnItemClick -> {
                handleItemClick(
                    event.featureType,
                    event.item,
                    event.itemPosition,
                    event.subPosition
                )
            }

            is FeatureHomeTabIntent.OnVisibleItemIndexChanged -> {
                // Keeps the view model's selected display in step with the index the list reports
                // as visible.
                newPuzzleViewModel.selectDisplay(event.newIndex)
            }

            is FeatureHomeTabIntent.OnConfigChanged -> {
                newPuzzleViewModel.refreshDisplay()
            }

        }
    }


    /**
     * Sends a CTA to a screen chosen by its type: "webpage", "catalog" or "product". Any other
     * type does nothing. A missing href is passed on as an empty string.
     */
    private fun handleCta(item: Cta) {
        when (item.type) {
            "webpage" -> {
                replaceFragment(
                    CustomWebViewFragment.newInstance(
                        item.links?.self?.href ?: "",
                        item.name ?: ""
                    )
                )
            }

            "catalog" -> {
                // The listing's source tag is "home_" followed by the CTA code, so code "sale"
                // gives "home_sale".
                showListing(
                    ProductsListingFragment.create(
                        item.links?.self?.href ?: "",
                        "home_" + item.code
                    ),
                    item.name
                )
            }

            "product" -> {
                // Product CTAs only open when the host is MainActivity; under any other activity
                // the click is dropped.
                val mainActivity = activity
                if (mainActivity is MainActivity) {
                    mainActivity.showProduct(item.links?.self?.href ?: "", "")
                }
            }
        }
    }


    /**
     * Picks the config data subset whose storeId matches the current store. If there is no cached
     * config or no matching subset, promoBar becomes null.
     */
    private fun loadPromoBar() {
        newPuzzleViewModel.featuredState.promoBar =
            mobileConfigCacheManager?.getCachedConfig()?.dataSubsets
                ?.firstOrNull { it.storeId == userConfigHelper.getStoreID() }
                ?.promoBar
    }

    /**
     * Type is compared case-insensitively, so "Catalog" and "catalog" take the same branch. An
     * empty or missing link returns before any logging takes place.
     */
    private fun handlePromoBarClick(item: PromoBarItem, index: Int) {
        val type = item.type ?: ""
        val url = item._links?.toUrl() ?: ""

        if (url.isEmpty()) {
            return
        }

        // Logging needs the whole promo bar plus the clicked index, so nothing is logged while
        // promoBar is null.
        newPuzzleViewModel.featuredState.promoBar?.let {
            logPromoBarClick(loggingManager, it, index)
        }

        if (type.equals("catalog", true)) {
            showListing(ProductsListingFragment.create(url, "promotion_bar"), item.display ?: "")
        } else if (type.equals("product", true)) {
            activity?.let {
                (it as MainActivity).openProductLink(url)
            }
        } else if (type.equals("webpage", true)) {
            // Links to this host open through an ACTION_VIEW intent outside the app. Other web
            // pages are shown by userAction in the parent container, whatever useParentContainer
            // says.
            if (url.contains("afterpayus.app.link")) {
                activity?.let {
                    requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            } else {
                userAction.presentFragment(CustomWebViewFragment.newInstance(url, item.name ?: ""))
            }
        } else {
            // Unknown types are not navigated; they are reported to Crashlytics instead. Locale.US
            // keeps the message formatting the same on every device locale.
            val error = IllegalArgumentException(
                String.format(
                    Locale.US,
                    "unsupported promoBar type=%s; url=%s",
                    type,
                    url
                )
            )
            crashlyticsHelper!!.recordException(error)
        }
    }


    /**
     * Routes a feed click by block type. itemPosition has to be a valid index into item.items (and
     * into item.products for product carousels). subPosition picks an entry inside the item for
     * calendar, CTA and banner product blocks.
     */
    private fun handleItemClick(
        featureType: FeatureType,
        item: FeatureBlockDisplay,
        itemPosition: Int,
        subPosition: Int?
    ) {

        when (featureType) {
            FeatureType.BANNER_CAROUSEL -> {
                // Logs the click on the block, then the click on the banner item inside it.
                logFeatureBlockClick(loggingManager, item, itemPosition)


                val banerItem = item.items.get(itemPosition)

                logBannerItemClick(
                    loggingManager,
                    banerItem.code,
                    banerItem.type,
                    banerItem.links?.self?.href ?: "",
                    banerItem.code
                )

                val url = banerItem.links?.self?.href ?: ""

                // By this point the click is already logged; only navigation is skipped when the
                // banner has no link.
                if (url.isEmpty()) {
                    return
                }

                // Product banners open through MainActivity's product link handler. Catalog
                // banners open a listing tagged with the block type. Every other type is treated
                // as a web link.
                when (banerItem.type) {
                    "product" -> {
                        val mainActivity = activity
                        if (mainActivity is MainActivity) {
                            mainActivity.openProductLink(url)
                        }
                    }

                    "catalog" -> {
                        showListing(
                            ProductsListingFragment.create(url, "home_" + item.type),
                            banerItem.name
                        )
                    }

                    else -> {
                        if (url.contains("afterpayus.app.link")) {
                            requireActivity().startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse(url)
                                )
                            )

                        } else {
                            (activity as MainActivity).openWebView(banerItem.name, url)
                        }
                    }
                }

            }

            FeatureType.PRODUCT_CAROUSEL -> {
                // products and items are read at the same position, so the two lists are expected
                // to line up.
                val product = item.products[itemPosition]
                val linkedItem = item.items[itemPosition]


                logProductItemClick(
                    loggingManager,
                    linkedItem.code,
                    "product",
                    linkedItem.links?.self?.href ?: "",
                    linkedItem.code,
                )

                // Carries the block name as the title for the product click analytics event.
                val responseMetadata = ResponseMetadata()
                responseMetadata.title = item.name
                logProductClick(loggingManager, product, responseMetadata)

                // The product is handed to the details screen as Gson JSON and is not fetched
                // again.
                replaceFragment(
                    ProductDetailsFragment.createWithProduct(
                        Gson().toJson(product),
                        null
                    )
                )

            }

            FeatureType.TRENDING_BRANDS -> {
                val linkedItem = item.items.get(itemPosition)

                logItemClick(
                    loggingManager,
                    linkedItem.code,
                    linkedItem.type,
                    linkedItem.links?.self?.href ?: "",
                    linkedItem.code
                )

                showListing(
                    ProductsListingFragment.create(
                        linkedItem.links?.self?.href ?: "",
                        "home_" + item.type
                    ), linkedItem.name
                )

            }

            FeatureType.RELEASE_CALENDAR -> {

                // The click is logged before the checks below, so it is recorded even when
                // navigation is abandoned.
                val linkedItem = item.items.get(itemPosition)

                logReleaseCalendarItemClick(
                    loggingManager,
                    linkedItem.code,
                    linkedItem.type,
                    linkedItem.links?.self?.href ?: "",
                    linkedItem.code
                )

                // A null subPosition, or a calendar entry without an href, ends the handler here
                // without navigating; url only serves as that check.
                val index = subPosition ?: return
                val url: String =
                    item.items[itemPosition].calendarList?.get(index)?.links?.self?.href ?: return
                val dataItem =
                    item.items[itemPosition].calendarList?.get(index) ?: return
                // Catalog entries open a product listing; any other entry type opens in
                // MainActivity's web view.
                if (dataItem.type == "catalog") {
                    showListing(
                        ProductsListingFragment.create(
                            dataItem.links?.self?.href ?: "",
                            "home_" + item.type
                        ), dataItem.name
                    )
                } else {
                    val mainActivity = activity
                    if (mainActivity is MainActivity) {
                        mainActivity.openWebView(dataItem.name, dataItem.links?.self?.href ?: "")
                    }
                }
            }

            FeatureType.SHORT_LINK -> {
                val linkedItem = item.items.get(itemPosition)

                logItemClick(
                    loggingManager,
                    linkedItem.code,
                    linkedItem.type,
                    linkedItem.links?.self?.href ?: "",
                    linkedItem.code
                )

                // Short links are wrapped in a Cta so they share handleCta's routing by type.
                handleCta(
                    Cta(
                        linkedItem.type,
                        linkedItem.links,
                        linkedItem.name,
                        linkedItem.code
                    )
                )
            }


            // Uses the block's own linkUrl and logs nothing; a null or empty URL is ignored.
            FeatureType.EXTRA_SHOW_WEB -> {
                val url: String? = item.linkUrl
                if (url.isNullOrEmpty().not()) {
                    val mainActivity = activity
                    if (mainActivity is MainActivity) {
                        mainActivity.openLink(url ?: "")
                    }
                }
            }

            FeatureType.LINK_CLOUD -> {
                val linkedItem = item.items.get(itemPosition)

                logLinkCloudItemClick(
                    loggingManager,
                    linkedItem.code,
                    linkedItem.type,
                    linkedItem.links?.self?.href ?: "",
                    linkedItem.code
                )

                handleCta(
                    Cta(
                        linkedItem.type,
                        linkedItem.links,
                        linkedItem.name,
                        linkedItem.code
                    )
                )
            }

            FeatureType.BANNER_CTA -> {

                // A null subPosition means the first CTA; an index outside the list returns
                // silently through getOrNull.
                val cta = item.items[itemPosition].ctaList.getOrNull(subPosition ?: 0) ?: return

                handleCta(cta)


            }

            FeatureType.BANNER_PRODUCT -> {

                // Resolves the product the same way as the CTA above, then logs against the
                // block's own code and link, not the product's.
                val product = item.items[itemPosition].products.getOrNull(subPosition ?: 0) ?: return

                logProductItemClick(loggingManager, item.code, "product", item.links?.self?.href ?: "", item.code)
                replaceFragment(
                    ProductDetailsFragment.createWithProduct(
                        Gson().toJson(product),
                        null
                    )
                )
            }
        }
    }


    /**
     * Goes through replaceFragment, so listings follow the same container choice as every other
     * screen.
     */
    private fun showListing(fragment: ProductsListingFragment, title: String?) {
        replaceFragment(fragment)
    }


    private fun fetchFeaturedTabs() {
        // Hands userConfigHelper to the view model so it can load blocks for the current store
        // preference.
        newPuzzleViewModel.updateSelectedStorePreference(userConfigHelper)
    }


    /**
     * With useParentContainer set, the screen is presented through userAction. Otherwise this
     * fragment is replaced inside its own container (id is the container view id) and the change
     * is added to the back stack, so Back brings it back with the pop animations. With no
     * fragmentManager, nothing happens.
     */
    override fun replaceFragment(fragment: Fragment) {
        if (useParentContainer) {
            Timber.d("present fragment with parent")
            userAction.presentFragment(fragment)
        } else {
            fragmentManager
                ?.beginTransaction()
                ?.setCustomAnimations(
                    R.anim.slide_in_from_right,
                    R.anim.fade_out,
                    R.anim.slide_in_from_left,
                    R.anim.fade_out
                )
                ?.replace(id, fragment, fragment.javaClass.simpleName)
                ?.addToBackStack(null)
                ?.commit()
        }
    }

    override fun onDataSynced() {

    }



    /**
     * Only when the shared cache holds no blocks: the displayed blocks are cleared and a fetch
     * starts. Existing data is left as it is.
     */
    fun ensureConfigLoaded() {
        val hasData = CacheManager.getInstance().blocks != null

        if (!hasData) {
            newPuzzleViewModel.featuredState.blocks = emptyList()
            fetchFeaturedTabs()
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Ties Glide requests to the attached context.
        requestManager = Glide.with(context)
        languageHelper = LanguageHelper.create(context).applySavedLanguage()
        mobileConfigCacheManager = MobileConfigCacheManager.getInstance(context)

        // Both view models must be obtained here because they are lateinit and every later
        // callback reads them.
        templatePuzzleViewModel = ViewModelProvider(requireActivity())
            .get<TemplatePuzzleViewModel>(TemplatePuzzleViewModel::class.java)

        newPuzzleViewModel = ViewModelProvider(requireActivity())
            .get<NewTemplatePuzzleViewModel>(NewTemplatePuzzleViewModel::class.java)


        // The view model gets its API client and the shared cache from this fragment, so it cannot
        // load data before attach.
        newPuzzleViewModel.apiClient = hbxNewApiClient

        newPuzzleViewModel.cacheManager = CacheManager.getInstance()

        // Marks the feed as visible and starts the selection at the first display each time the
        // fragment attaches.
        newPuzzleViewModel.featuredState.isVisible = true
        newPuzzleViewModel.selectedIndex.value = 0

        // Reuses MainActivity's analytics helper when attached there, and creates one for the
        // context otherwise.
        gaHelper = if (context is MainActivity) {
            context.gaHelper
        } else {
            GAHelper.of(context)
        }


        crashlyticsHelper = FirebaseCrashlyticsHelper.getInstance()
        languageHelper = LanguageHelper.create(context).applySavedLanguage()

        this.appReviewHelper = AppReviewHelper(context)
    }


    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Asks for the mobile config again on any configuration change, such as rotation or a
        // locale switch.
        userAction.dispatch(MobileConfigRequestAction(MobileConfigRequestAction.FromPage.Default))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The whole UI is a single ComposeView; no XML layout is inflated.
        val view = ComposeView(requireContext())
        view.apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed, not when
            // the view is detached, so it survives detach while still on the back stack.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // The window width class is passed on so featureHomeTab can change its layout
                // between compact and wider windows.
                val windowSizeClass = currentWindowAdaptiveInfo().windowSizeClass
                featureHomeTab(
                    newPuzzleViewModel.featuredState,
                    intentHandler,
                    windowSizeClass.windowWidthSizeClass
                )
            }
        }
        return view
    }

    override fun onPause() {
        super.onPause()
        // Paired with the register in onResume, so this fragment only takes EBus events while
        // resumed.
        EBus.getInstance().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EBus.getInstance().register(this)
        // The promo bar is reloaded before the language check, so a refresh triggered by that
        // check starts with the current store's promo bar already set.
        loadPromoBar()
        refreshOnLanguageChange()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments, or without this key, new screens replace this fragment in its own
        // container.
        arguments?.let {
            useParentContainer =
                it.getBoolean("com.hbx.android.featuredFragment.useParentFragmentContainer", false)
        }
    }


    override fun onToolBarAction(action: ToolBarCtaAction) {

    }


}
