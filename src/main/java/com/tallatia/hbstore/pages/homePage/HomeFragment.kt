/*
 * Shows the home screen as a row of tabs over a ViewPager2, with one page per entry in the
 * activity-scoped homeViewModel.navigations, and drives the toolbar's start CTA from the cached
 * mobile config. The tabs are rebuilt by refreshTabs, which runs from onStart or when readyState
 * turns true. refreshTabs replaces the pager adapter, sets up the TabLayout, re-attaches the
 * mediator and, if a request is pending, jumps to the new-arrivals tab. Toolbar actions either
 * switch the CTA between its single-text and list forms or pass a store code to
 * mainViewModel.updateSection. Screen logging happens only if requestScreenLog was called before
 * onStart, and onPause logs the matching pause and close.
 */
package com.tallatia.hbstore.pages.homePage

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentStateAdapter.FragmentTransactionCallback
import androidx.viewpager2.adapter.FragmentStateAdapter.FragmentTransactionCallback.OnPostEventListener
import androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
import com.quarelix.android.logging.toAnalyticsValue
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.FragmentHomeBinding
import com.tallatia.hbstore.logging.initAndLogScreen
import com.tallatia.hbstore.logging.welredor.WelredorPropertiesConverter
import com.tallatia.hbstore.pages.homePage.view.createCustomTabView
import com.tallatia.hbstore.pages.homePage.viewModel.HomeViewModel
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.findDataModelByName
import com.tallatia.hbstore.utils.findLinkByEndpoint
import com.tallatia.hbstore.utils.getMatchingDataModelValue
import com.tallatia.hbstore.utils.getUpperCaseDataSubsetNames
import com.tallatia.hbstore.utils.link.openLink
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.commonlib.logger.welredor.WelredorPageTrackerParam
import com.zensatix.store.R
import java.util.Locale
import org.kodein.di.generic.instance

class HomeFragment : BaseFragment() {

    /**
     * Backing field for the binding, non-null only between onCreateView and onDestroyView; the
     * binding getter throws outside that window.
     */
    private var _binding: FragmentHomeBinding? = null
    /**
     * Scoped to the activity's ViewModelProvider, so other fragments of the same activity share
     * this instance and it outlives this fragment's view.
     */
    private lateinit var homeViewModel: HomeViewModel
    /**
     * Replaced with a new adapter instance on every refreshTabs call.
     */
    private lateinit var fragmentPagerAdapter: FragmentStateAdapter
    /**
     * Kept so that the previous mediator can be detached before a new one is attached; it stays
     * null until the first refreshTabs.
     */
    private var mediator: TabLayoutMediator? = null
    /**
     * One-shot request flag set by requestScrollToNewArrivals and cleared by the next refreshTabs
     * that acts on it.
     */
    private var scrollToNewArrivals: Boolean = false
    protected val cacheManager: CacheManager by instance()
    /**
     * Set by requestScreenLog, read in onStart to send the open logs, and cleared in onPause after
     * the close logs. A later onStart with no new request therefore logs nothing.
     */
    private var screenLogPending = false

    private val binding
        get() = _binding!!

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Fetched in onAttach so that onViewCreated and onStart can use it without a null check on
        // the lateinit.
        homeViewModel = ViewModelProvider(requireActivity(), HomeViewModel.Factory).get(
            HomeViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so that the destroyed view hierarchy is not kept alive by this
        // fragment.
        _binding = null
    }

    override fun onPause() {
        // Pause is logged before close, and the flag is reset, so each request yields at most one
        // open/close pair.
        if (screenLogPending) {
            loggingManager.logScreenOnPause()
            loggingManager.logScreenOnClose()
            screenLogPending = false
        }
        super.onPause()
    }

    override fun onStart() {
        super.onStart()

        if (screenLogPending) {
            // Two screen events go out for the same request: a Welredor page-tracker event and a
            // Firebase screen view, both named "homepage".
            loggingManager.initAndLogScreen(
                WelredorPageTrackerParam(
                    "homepage",
                    null,
                    null,
                    welredorProperties = WelredorPropertiesConverter.toProperties("homepage")
                )
            )

            loggingManager.initScreenLog(
                FirebaseAnalyticsScreenViewPara(
                    screen_name = "homepage",
                    page_type = "homepage",
                    url = null,
                    label = null,
                )
            )
        }

        // When a refresh is needed, updateToolBarCta starts homeViewModel.loadNavigations and
        // resets the start CTA. Otherwise the current navigations are reused and the tabs are
        // rebuilt at once.
        if (homeViewModel.needsRefresh()) {
            updateToolBarCta()
        } else {
            refreshTabs()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Selection is shown by underlining the whole tab title. Copying the text into a
        // SpannableString keeps its existing spans, which is why onTabUnselected can find and
        // remove every UnderlineSpan.
        binding.homeTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.customView?.let { customView ->
                    val titleText = customView.findViewById<TextView>(R.id.tvTitle) ?: return@let
                    val spannableText = SpannableString(titleText.text)
                    spannableText.setSpan(
                        UnderlineSpan(),
                        0,
                        spannableText.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    titleText.text = spannableText
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.customView?.let { customView ->
                    val titleText = customView.findViewById<TextView>(R.id.tvTitle) ?: return@let
                    val spannableText = SpannableString(titleText.text)
                    spannableText.getSpans(0, spannableText.length, UnderlineSpan::class.java)
                        .forEach { spannableText.removeSpan(it) }
                    titleText.text = spannableText
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // ViewPager2 keeps up to three pages attached on each side of the current one, so nearby
        // tabs keep their views when the user swipes.
        binding.homeViewPager.setOffscreenPageLimit(3)

        binding.homeViewPager.registerOnPageChangeCallback(object : OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                homeViewModel.navigations.size
            }
        })

        // The observers are bound to viewLifecycleOwner, so they are removed with the view and
        // registered again on each onViewCreated.
        observeViewModel()
    }

    fun requestScreenLog() {
        // Takes effect only at the next onStart, so it must be called before the fragment starts.
        screenLogPending = true
    }

    private fun refreshTabs() {
        // The adapter must be set on the pager before setupTabMediator runs, because
        // TabLayoutMediator.attach throws if the ViewPager2 has no adapter.
        binding.mainContainer.invalidate()
        initFragmentPagerAdapter()
        binding.homeViewPager.adapter = fragmentPagerAdapter
        configureTabLayout()
        setupTabMediator()

        if (scrollToNewArrivals) {
            // Cleared before scrolling, so one request causes exactly one jump.
            scrollToNewArrivals = false
            scrollToSpecificTab()
        }
    }

    fun requestScrollToNewArrivals() {
        // Acted on only by the next refreshTabs, whether that runs from onStart or from readyState
        // turning true.
        scrollToNewArrivals = true
    }

    private fun scrollToSpecificTab() {
        // Matches codes case-insensitively and falls back to the first tab. For example, codes
        // ["featured", "NEW_ARRIVALS"] give index 1, and with no match the index is 0.
        homeViewModel.navigations.indexOfFirst {
            it.code?.lowercase(Locale.ROOT) == "new_arrivals"
        }.let { index -> if (index == -1) 0 else index }.run {
            // Moves the indicator and updates the selected tab text at once. setCurrentItem with
            // smoothScroll false then jumps the pager without animation.
            binding.homeTabLayout.setScrollPosition(
                this,
                0f,
                true
            )
            binding.homeViewPager.setCurrentItem(this, false)
        }
    }

    private fun initFragmentPagerAdapter() {
        // Pages are hosted in childFragmentManager and tied to this fragment's lifecycle, not the
        // view lifecycle.
        fragmentPagerAdapter = object : FragmentStateAdapter(
            childFragmentManager,
            lifecycle
        ) {
            // Reads navigations live, so the list must not change unless a new adapter is set by
            // refreshTabs.
            override fun getItemCount() = homeViewModel.navigations.size

            override fun createFragment(position: Int): Fragment {
                fun determineDefaultFragment(): Fragment {
                    // The page class is chosen by the navigation's type string, and any unlisted
                    // type gets a BlankFragment.
                    return when (homeViewModel.navigations[position].type) {
                        "catalog" -> {
                            val nav = homeViewModel.navigations[position]
                            // The title falls back from name to code to an empty string, for
                            // example name null with code "sale" gives "sale".
                            val name = nav.name ?: nav.code ?: ""
                            ProductsListingFragment().apply {
                                arguments = ProductsListingFragment.createArguments(
                                    name = nav.code,
                                    title = name,
                                    url = nav.linkUrl,
                                    launchedFromFeaturedTab = true,
                                    source = "home",
                                    null
                                ).apply {
                                    // These extra keys are added to the bundle that
                                    // createArguments returns.
                                    putBoolean(
                                        "com.hbx.android.products.useParentFragmentContainer",
                                        true
                                    )
                                    // Gson serializes the children list into a JSON string, and a
                                    // null list becomes the text "null".
                                    putString(
                                        "com.hbx.android.products.subCateory",
                                        Gson().toJson(nav.children)
                                    )
                                    putInt(
                                        "com.hbx.android.products.currentPosition",
                                        position
                                    )
                                    putString(
                                        "com.hbx.android.products.source1",
                                        "home"
                                    )
                                }
                            }
                        }

                        "blocks" -> {
                            NewTemplatePuzzleFragment().apply {
                                arguments = Bundle().apply {
                                    putBoolean(
                                        "com.hbx.android.featuredFragment.useParentFragmentContainer",
                                        true
                                    )
                                }
                            }
                        }

                        "webpage" -> {
                            // The page shows linkUrl in a web view inside this container, with an
                            // empty title when the name is null.
                            CustomWebViewFragment.create(
                                url = homeViewModel.navigations[position].linkUrl,
                                title = homeViewModel.navigations[position].name ?: "",
                                null,
                                inContainer = true
                            )
                        }

                        "brands" -> {
                            BrandListingFragment().apply {
                                // brandsUrl is assigned as a property after construction rather
                                // than passed through arguments.
                                brandsUrl = homeViewModel.navigations[position].linkUrl
                            }
                        }

                        else -> {
                            BlankFragment()
                        }
                    }
                }

                return determineDefaultFragment()
            }
        }.apply {
            registerFragmentTransactionCallback(object : FragmentTransactionCallback() {
                // commitNow applies the change synchronously. It runs from the post-event
                // listener, after the max-lifecycle transaction has finished.
                private fun setPrimaryFragment(fragment: Fragment) {
                    fragment.parentFragmentManager
                        .beginTransaction()
                        .setPrimaryNavigationFragment(fragment)
                        .commitNow()
                }

                override fun onFragmentMaxLifecyclePreUpdated(
                    fragment: Fragment,
                    maxLifecycleState: Lifecycle.State,
                ): OnPostEventListener {
                    // Once a page fragment's max lifecycle is raised to RESUMED, the returned
                    // listener runs after that transaction and makes the fragment the primary
                    // navigation fragment of its parent fragment manager, so Back reaches its
                    // child stack. Every other state keeps the default listener.
                    return if (maxLifecycleState == Lifecycle.State.RESUMED) {
                        OnPostEventListener {
                            setPrimaryFragment(fragment)
                        }
                    } else {
                        super.onFragmentMaxLifecyclePreUpdated(fragment, maxLifecycleState)!!
                    }
                }

                // Passes straight through to the default behaviour.
                override fun onFragmentPreAdded(fragment: Fragment): OnPostEventListener {
                    return super.onFragmentPreAdded(fragment)
                }

                // Passes straight through to the default behaviour.
                override fun onFragmentPreRemoved(fragment: Fragment): OnPostEventListener {
                    return super.onFragmentPreRemoved(fragment)
                }
            })
        }
    }

    private fun setupTabMediator() {
        // The old mediator is detached first so that it stops driving the same TabLayout and
        // ViewPager2. autoRefresh true makes the new one rebuild the tabs when the adapter's data
        // changes.
        mediator?.detach()
        mediator = TabLayoutMediator(
            binding.homeTabLayout,
            binding.homeViewPager,
            true,
        ) { tab, position ->
            configureTab(tab, position)
        }
        mediator?.attach()

        binding.homeTabLayout.scheduleHeightUpdate()
    }

    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val nav = homeViewModel.navigations[position]
        // The old custom view is cleared before the new one is set. The new view shows the name,
        // or an empty string, and is flagged when displayType is "special".
        tab.setCustomView(null as View?)
        tab.setCustomView(
            requireContext().createCustomTabView(
                nav.name ?: "",
                nav.displayType == "special"
            )
        )
    }

    private fun configureTabLayout() {
        val itemCount = homeViewModel.navigations.size

        with(binding.homeTabLayout) {
            // The indicator spans the full tab width only with fewer than four tabs, for example 3
            // tabs give true and 4 give false. The mode is always scrollable and centered.
            isTabIndicatorFullWidth = itemCount < 4
            tabGravity = TabLayout.GRAVITY_CENTER
            tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    private fun observeViewModel() {
        homeViewModel.readyState.observe(viewLifecycleOwner, ::onNavigationsChanged)
        mainViewModel.configLoading.observe(viewLifecycleOwner, ::onConfigLoadingChanged)
        // A true value from configLoading or sectionLoading re-runs updateToolBarCta, which also
        // reloads the navigations.
        mainViewModel.sectionLoading.observe(viewLifecycleOwner, ::onCtaRefreshRequested)
    }

    private fun onNavigationsChanged(isReady: Boolean) {
        if (isReady) {
            refreshTabs()
            // readyState is reset to false after use, so an observer registered again on a
            // recreated view receives false and does not rebuild the tabs a second time.
            homeViewModel.readyState.value = false
        }
    }

    private fun onConfigLoadingChanged(shouldUpdate: Boolean) {
        if (shouldUpdate) {
            updateToolBarCta()
        }
    }

    private fun onCtaRefreshRequested(shouldRefresh: Boolean) {
        if (shouldRefresh) {
            updateToolBarCta()
        }
    }

    /**
     * With a JWT, coins are the cached totalCoins divided by 100, for example 2500 gives 25.0;
     * without one, coins is null. The start CTA is a single text with a down arrow when the center
     * container is insufficient, and otherwise a list of uppercase subset names with the current
     * one selected.
     */
    override fun onFragmentResumed() {
        val coins = if (userConfigHelper.hasJwt()) {
            UserInfoCacheManager.getInstance().getUserInfo()?.totalCoins?.div(100f) ?: -1f / 100f
        } else null
        val startCta = if (toolBarViewModel.isCenterContainerInsufficient()) {
            ToolBarCta(
                type = CtaType.Text,
                displayText = userConfigHelper.getMatchingDataModelValue(
                    mobileConfigCacheManager.getCachedConfig()).uppercase(),
                0,
                displayTextEndRes = R.drawable.ic_arrow_down_primary
            )
        } else {
            ToolBarCta(
                type = CtaType.TextList,
                displayText = "",
                0,
                displayTextEndRes = 0,
                displayTextList = mobileConfigCacheManager.getCachedConfig()
                    .getUpperCaseDataSubsetNames(),
                displayTextListSelected = userConfigHelper.getMatchingDataModelValue(
                    mobileConfigCacheManager.getCachedConfig()).uppercase()
            )
        }
        toolBarViewModel.setupToolBar(
            null,
            startCta,
            emptyList(),
            false,
            coinAmount = coins,
        )
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        // ClickedStartCtaList looks up the text as given, while SectionChanged uppercases the name
        // first. Both call updateSection only when the matching model has a non-null store.
        // Unlisted actions are ignored.
        when (action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                // Marks the CTA as expanded and swaps in the up arrow;
                // OnCenterContainerInsufficient below restores the down arrow.
                toolBarViewModel.startCtaExpanded.value = true
                toolBarViewModel.updateStartCta(
                    ToolBarCta(
                        type = CtaType.Text,
                        displayText = userConfigHelper.getMatchingDataModelValue(
                            mobileConfigCacheManager.getCachedConfig()).uppercase(),
                        0,
                        displayTextEndRes = R.drawable.ic_arrow_up_primary
                    )
                )
            }
            is ToolBarCtaAction.ClickedStartCtaList -> mobileConfigCacheManager.getCachedConfig().findDataModelByName(
                action.text
            )?.let {
                it.store?.let { store -> mainViewModel.updateSection(store) }
            }

            is ToolBarCtaAction.OnCenterContainerInsufficient -> {
                toolBarViewModel.updateStartCta(
                    ToolBarCta(
                        type = CtaType.Text,
                        displayText = userConfigHelper.getMatchingDataModelValue(
                            mobileConfigCacheManager.getCachedConfig()).uppercase(),
                        0,
                        displayTextEndRes = R.drawable.ic_arrow_down_primary
                    )
                )
            }

            is ToolBarCtaAction.SectionChanged -> mobileConfigCacheManager.getCachedConfig().findDataModelByName(
                action.name.uppercase()
            )?.let { result ->
                result.store?.let { storeCode ->
                    mainViewModel.updateSection(storeCode)
                }
            }

            is ToolBarCtaAction.ClickedEndFirstCta -> cacheManager
                .localizedLinks
                .findLinkByEndpoint("shop_account_coins_history")
                ?.let { coinsHistoryLink ->
                    if (activity is MainActivity) {
                        (activity as MainActivity).openLink(
                            url = coinsHistoryLink.getResolvedLink(),
                            title = coinsHistoryLink.name,
                            firebaseAnalyticsScreenViewPara = FirebaseAnalyticsScreenViewPara(
                                screen_name = "hypecoins_history",
                                page_type = "account",
                                url = coinsHistoryLink.getResolvedLink().toAnalyticsValue(),
                                label = coinsHistoryLink.name,
                            )
                        )
                    }
                }

            else -> {

            }
        }
    }

    /**
     * Each call starts loadNavigations and then updates only the start CTA, using the same two
     * forms that onFragmentResumed passes to setupToolBar.
     */
    private fun updateToolBarCta() {
        homeViewModel.loadNavigations()
        if (toolBarViewModel.isCenterContainerInsufficient()) {
            toolBarViewModel
                .updateStartCta(
                    ToolBarCta(
                        type = CtaType.Text,
                        displayText = userConfigHelper.getMatchingDataModelValue(
                            mobileConfigCacheManager.getCachedConfig()).uppercase(),
                        0,
                        displayTextEndRes = R.drawable.ic_arrow_down_primary
                    )
                )

        } else {
            toolBarViewModel.updateStartCta(
                ToolBarCta(
                    type = CtaType.TextList,
                    displayText = "",
                    0,
                    displayTextEndRes = 0,
                    displayTextList = mobileConfigCacheManager.getCachedConfig()
                        .getUpperCaseDataSubsetNames(),
                    displayTextListSelected = userConfigHelper.getMatchingDataModelValue(
                        mobileConfigCacheManager.getCachedConfig()).uppercase()
                )
            )
        }
    }
}
