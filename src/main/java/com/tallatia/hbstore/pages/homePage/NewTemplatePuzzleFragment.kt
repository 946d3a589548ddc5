/*
 * Shows a Compose feature home tab inside a fragment and turns the user intents its view model
 * emits into navigation through MainActivity. onAttach creates the view model, the Glide request
 * manager and the helpers. onCreateView then renders FeatureHomeTab, and onViewCreated reads an
 * argument flag and starts collecting intents. Each onResume copies the current store's cached
 * promo bar into the view model's tab state and tells the view model the user config may have
 * changed. Click intents are routed by feature type to product details, product listings, links or
 * the shared CTA handler.
 */
package com.tallatia.hbstore.pages.homePage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.config.Cta
import com.quarelix.android.hbx.revamp.link.getSelfUrl
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.homePage.model.FeatureHomeTabIntent
import com.tallatia.hbstore.pages.homePage.model.FeatureType
import com.tallatia.hbstore.pages.homePage.view.FeatureHomeTab
import com.tallatia.hbstore.pages.homePage.viewModel.NewTemplatePuzzleViewModel
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.tallatia.hbstore.utils.AppReviewHelper
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.firebaseCrashlytics.FirebaseCrashlyticsHelper
import com.tallatia.hbstore.utils.link.openLink
import com.tallatia.hbstore.utils.link.openProductDetails
import com.tallatia.hbstore.utils.link.openProductsListing
import com.tallatia.hbstore.utils.link.openUrl
import kotlinx.coroutines.launch

class NewTemplatePuzzleFragment : BaseFragment() {

    private lateinit var newPuzzleViewModel: NewTemplatePuzzleViewModel
    private lateinit var crashlyticsHelper: FirebaseCrashlyticsHelper
    private lateinit var appReviewHelper: AppReviewHelper
    /**
     * Filled from the fragment arguments in onViewCreated; it stays false when no arguments are
     * given.
     */
    private var useParentFragmentContainer = false
    
    /**
     * Bound to the attached context in onAttach, so it can't be read before the fragment is
     * attached.
     */
    lateinit var requestManager: RequestManager

    companion object

    /**
     * A null type returns without doing anything, and a type outside the three cases is ignored. A
     * missing href or name is passed on as an empty string. For a catalog CTA the listing source
     * is "home_" plus the type, giving "home_catalog".
     */
    private fun handleCta(item: Cta) {
        when (item.type ?: return) {
            "product" -> {
                (requireActivity() as MainActivity).openUrl(item.links?.self?.href ?: "")
            }
            "webpage" -> {
                (requireActivity() as MainActivity).openLink(item.links?.self?.href ?: "", item.name ?: "")
            }
            "catalog" -> {
                (requireActivity() as MainActivity).openProductsListing(ProductsListingFragment.newInstance(item.links?.self?.href ?: "", "home_${item.type}"))
            }
        }
    }

    private fun applyPromoBar() {
        // Picks the first cached data subset whose store equals the user's store. If there is no
        // cached config or no subset matches, promoBar is set to null, which clears any earlier
        // bar.
        newPuzzleViewModel.tabState.promoBar = mobileConfigCacheManager.getCachedConfig()?.dataSubsets?.firstOrNull { subset ->
            subset.store == userConfigHelper.getStore()
        }?.promoBar
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {}

    private fun subscribeUi() {
        // Collection runs in the view lifecycle scope, so it stops when the view is destroyed and
        // starts again with each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            newPuzzleViewModel.intents.collect { intent ->
                when (intent) {
                    is FeatureHomeTabIntent.OnRefresh -> {
                        // A refresh reloads the mobile config through the shared main view model.
                        mainViewModel.loadMobileConfig()
                    }
                    is FeatureHomeTabIntent.OnPromobarItemClick -> {
                        val type = intent.promobarItem.type ?: ""
                        val url = intent.promobarItem._links?.getSelfUrl() ?: ""
                        // An empty URL means no navigation. The safe cast on activity makes these
                        // branches do nothing when the fragment has no activity, while the
                        // requireActivity branches below throw in that case.
                        if (url.isNotEmpty()) {
                            when (type) {
                                "product" -> (activity as? MainActivity)?.openUrl(url)
                                "catalog" -> (activity as? MainActivity)?.openProductsListing(ProductsListingFragment.newInstance(url, "promotion_bar"))
                                "webpage" -> (activity as? MainActivity)?.openLink(url, intent.promobarItem.display ?: "")
                            }
                            
                        }
                    }
                    is FeatureHomeTabIntent.OnItemClick -> {
                        when (intent.featureType) {
                            FeatureType.PRODUCT_CAROUSEL -> {
                                // Indexing with [] throws if the position is out of range; the
                                // banner branches use getOrNull instead.
                                val product = intent.item.products[intent.itemPosition]
                                (requireActivity() as MainActivity).openProductDetails(Gson().toJson(product), null)
                            }
                            FeatureType.CATEGORY_SLIDER -> {
                                val item = intent.item.items[intent.itemPosition]
                                // The item's type, links, name and code are wrapped in a Cta so it
                                // goes through the same type routing as other CTAs.
                                handleCta(Cta(item.type, item.links, item.name, item.code))
                                
                            }
                            FeatureType.SHORT_LINK -> {
                                val item = intent.item.items[intent.itemPosition]
                                handleCta(Cta(item.type, item.links, item.name, item.code))
                            }
                            FeatureType.TRENDING_BRANDS -> {
                                // The listing source uses the feature's code, so code "brands"
                                // gives "home_brands".
                                val brand = intent.item.items[intent.itemPosition]
                                (requireActivity() as MainActivity).openProductsListing(ProductsListingFragment.newInstance(brand.links?.self?.href ?: "", "home_${intent.item.code}"))
                            }
                            FeatureType.RELEASE_CALENDAR -> {
                                // A calendar click needs a sub position. Without one,
                                // return@collect skips only this intent, and collection carries on
                                // with the next.
                                val subPosition = intent.subPosition ?: return@collect
                                val calendar = intent.item.items[intent.itemPosition].calendarList[subPosition]
                                if (calendar.links?.self?.href != null) {
                                    // Catalog entries open a product listing; any other type opens
                                    // the href as a link titled with the calendar name.
                                    if (calendar.type == "catalog") {
                                        (requireActivity() as MainActivity).openProductsListing(ProductsListingFragment.newInstance(calendar.links?.self?.href ?: "", "home_${intent.item.code}"))
                                    } else {
                                        (requireActivity() as MainActivity).openLink(calendar.links?.self?.href ?: "", calendar.name)
                                    }
                                }
                            }
                            
                            FeatureType.LINK_CLOUD -> {
                                val linkCloudItem = intent.item.items[intent.itemPosition]
                                handleCta(Cta(linkCloudItem.type, linkCloudItem.links, linkCloudItem.name, linkCloudItem.code))
                            }
                            FeatureType.BANNER_CTA -> {
                                val bannerItem = intent.item.items[intent.itemPosition]
                                // A null sub position picks the first CTA. An out-of-range one
                                // gives null, and the click does nothing.
                                val cta = bannerItem.ctaList.getOrNull(intent.subPosition ?: 0)
                                if (cta != null) handleCta(cta)
                            }
                            FeatureType.BANNER_PRODUCT -> {
                                val bannerItem = intent.item.items[intent.itemPosition]
                                // The product is serialized to JSON with Gson and passed to the
                                // details screen.
                                val product = bannerItem.products.getOrNull(intent.subPosition ?: 0)
                                if (product != null) (requireActivity() as MainActivity).openProductDetails(Gson().toJson(product), null)
                            }
                            FeatureType.EXTRA_SHOW_WEB -> {
                                val url = intent.item.getLinkUrl()
                                if (url.isNotEmpty()) {
                                    // The URL goes to the main view model's getTypeByUrl; this
                                    // branch opens nothing itself.
                                    mainViewModel.getTypeByUrl(url)
                                    
                                    
                                }
                            }
                            else -> {}
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onFragmentResumed() {
        
    }

    override fun onAttach(context: Context) {

        // initializing variables for this fragment
        super.onAttach(context)

        requestManager = Glide.with(context)

        // The view model is scoped to this fragment and created here, so it exists before
        // onCreateView and onViewCreated use it.
        newPuzzleViewModel = ViewModelProvider(
            this,
            NewTemplatePuzzleViewModel.Factory
        ).get(NewTemplatePuzzleViewModel::class.java)

        crashlyticsHelper = FirebaseCrashlyticsHelper.getInstance()
        appReviewHelper = AppReviewHelper(context)

    }


    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view tree's lifecycle is destroyed, which
            // matches the fragment's view lifecycle rather than the fragment's own.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // The window size class is worked out from the activity inside the composition and
                // passed to FeatureHomeTab for its layout.
                val windowSizeClass = calculateWindowSizeClass(requireActivity())
                FeatureHomeTab(viewModel = newPuzzleViewModel, windowSizeClass = windowSizeClass)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so a store change made while the fragment was paused shows up
        // as a new promo bar.
        applyPromoBar()

        newPuzzleViewModel.onUserConfigChanged()

        
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (arguments != null) {
            // The key is read with a false default, so a bundle without this key leaves the flag
            // false.
            @Suppress("KotlinConstantConditions")
            useParentFragmentContainer = requireArguments().getBoolean(
                "com.hbx.android.featuredFragment.useParentFragmentContainer", false
            )
        }

        // Started after the view exists, because collection depends on viewLifecycleOwner.
        subscribeUi()

    }


}
