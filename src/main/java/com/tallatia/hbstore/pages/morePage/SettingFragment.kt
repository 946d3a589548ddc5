/*
 * Hosts the settings screen in a ComposeView and turns the view model's UI actions into navigation
 * and outside intents. onCreateView builds the MoreListViewModel and the Compose tree.
 * onViewCreated then collects uiActionFlow for the view's lifetime and passes each action to
 * handleAction. That method replaces this fragment with a listing, the country list or a web page,
 * starts another app, or shows the consent banner. The screen is keyed on refreshCount, and
 * onResume emits RefreshView on every return.
 */
package com.tallatia.hbstore.pages.morePage

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.key
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tallatia.hbstore.compose.fragment.GeneralListingFragment
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.applyConsents
import com.tallatia.hbstore.pages.address.CountryListFragment
import com.tallatia.hbstore.pages.morePage.view.SettingScreen
import com.tallatia.hbstore.pages.morePage.viewModel.MoreListViewModel
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.findLinkByEndpoint
import com.tallatia.hbstore.utils.openNotificationSettingsWithFallback
import com.usercentrics.sdk.UsercentricsBanner
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

/**
 * Settings, opened from the Account tab's toolbar: section, shipping destination, language, test
 * environment, notifications, bug report, app review, the store's other apps, privacy policy and
 * privacy settings. The rows emit MoreListViewModel actions; this fragment carries them out.
 */
class SettingFragment : BaseFragment() {

    companion object {
        fun newInstance(): SettingFragment = SettingFragment()
    }

    /**
     * Resolved through the Kodein instance() delegate on first access. Only the privacy policy
     * action reads it, for its localized links.
     */
    private val endpointCacheManager: CacheManager by instance()
    /**
     * Set in onCreateView. onViewCreated, onResume and handleAction all read it, so they rely on
     * onCreateView having run first.
     */
    private lateinit var viewModel: MoreListViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to this fragment through ViewModelProvider, so the same instance survives view
        // recreation and configuration changes.
        viewModel = ViewModelProvider(this, MoreListViewModel.Factory)[MoreListViewModel::class.java]
        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    // When refreshCount's value differs at recomposition, key() drops everything
                    // SettingScreen remembered and builds it anew. Its rows then pick up a changed
                    // language, section or destination instead of keeping old values.
                    key(viewModel.refreshCount.value) {
                        SettingScreen(
                            viewModel = viewModel,
                            userConfig = userConfigHelper,
                            cacheManager = mobileConfigCacheManager,
                            languageHelper = languageHelper,
                            showPrivacySettings = HbxMainApplication.instance.adTrackingAllowed
                        )
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner rather than the fragment, so collection stops in
        // onDestroyView and a recreated view starts one fresh collector. With the fragment's own
        // scope, an old collector would keep running and each action would be handled twice.
        viewLifecycleOwner.lifecycleScope.launch {
            // collect suspends for as long as the scope lives. lifecycleScope runs on the main
            // dispatcher, which the fragment transactions and startActivity calls in handleAction
            // need.
            viewModel.uiActionFlow.collect { handleAction(it) }
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including returns from the screens this fragment opens.
        loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara("settings", "setting", null, getString(R.string.settings)))
        // Language, section or destination may have changed on a screen opened from here.
        viewModel.emitAction(MoreListViewModel.UIAction.RefreshView)
    }

    /**
     * Sets the title and a back icon as the toolbar's start control; onToolBarCtaAction handles
     * taps on that icon.
     */
    override fun onFragmentResumed() {
        toolBarViewModel.setupToolBar(
            getString(R.string.settings),
            ToolBarCta(CtaType.Icon, displayButtonRes = R.drawable.ic_back),
            null
        )
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        // Only the start control is handled; every other toolbar action is ignored.
        if (action == ToolBarCtaAction.ClickedStartCta) {
            // Going through the dispatcher lets registered back callbacks run before the back
            // stack pops. Nothing happens if the fragment has no activity.
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    /**
     * One GeneralListingFragment class serves all listing rows. setListingType picks which list it
     * shows and is applied before replaceFragment receives it.
     */
    private fun openListing(type: GeneralListingFragment.Companion.ListingType) {
        replaceFragment(GeneralListingFragment().apply { setListingType(type) })
    }

    /**
     * Tries intent first, and tries fallback when no app handles it. If neither resolves, or
     * fallback is null, the tap does nothing. Only ActivityNotFoundException is caught, so any
     * other exception from startActivity still propagates.
     */
    private fun startActivitySafely(intent: Intent, fallback: Intent? = null) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            fallback?.let { try { startActivity(it) } catch (ignored: ActivityNotFoundException) { } }
        }
    }

    /**
     * Builds two routes to the same Play listing: the market scheme for the store app, and the web
     * page for when no app takes that scheme. Callers pass them as intent and fallback. For
     * example, packageName x.y puts id=x.y in both URIs.
     */
    private fun storePage(packageName: String) = Pair(
        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")),
        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
    )

    /**
     * Runs once per emitted action, in emission order. Actions not matched here, such as
     * RefreshView, fall to else and do nothing in this fragment.
     */
    private fun handleAction(action: MoreListViewModel.UIAction) {
        when (action) {
            MoreListViewModel.UIAction.TappedSection -> openListing(GeneralListingFragment.Companion.ListingType.SECTION)
            MoreListViewModel.UIAction.TappedSwitchLanguage -> openListing(GeneralListingFragment.Companion.ListingType.LANGUAGE)
            MoreListViewModel.UIAction.TappedSelectEnvironment -> openListing(GeneralListingFragment.Companion.ListingType.TEST_ENVIRONMENT)
            MoreListViewModel.UIAction.TappedShippingDestination -> replaceFragment(CountryListFragment.newInstance())
            MoreListViewModel.UIAction.TappedPushNotification -> requireActivity().openNotificationSettingsWithFallback()
            MoreListViewModel.UIAction.TappedReportBug -> {
                // ACTION_SENDTO with a bare mailto: offers only mail apps and leaves the recipient
                // empty. The subject adds the package name so the report names the app it came
                // from. There is no fallback, so without a mail app the tap does nothing.
                val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
                    putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.report_bug)} (${requireContext().packageName})")
                }
                startActivitySafely(intent)
            }
            MoreListViewModel.UIAction.TappedReviewOurApp -> {
                val (market, web) = storePage(requireContext().packageName)
                startActivitySafely(market, web)
            }
            is MoreListViewModel.UIAction.TappedInstallOpenApp -> {
                // An app entry without a package name is ignored; return leaves handleAction,
                // which would end after this branch anyway.
                val packageName = action.app.packageName ?: return
                // Non-null only when the package is installed, has a launcher activity and is
                // visible to this app under Android 11+ package visibility. In that case the row
                // opens the app; otherwise it opens the app's store page.
                val launch = requireContext().packageManager.getLaunchIntentForPackage(packageName)
                if (launch != null) {
                    startActivitySafely(launch)
                } else {
                    val (market, web) = storePage(packageName)
                    startActivitySafely(market, web)
                }
            }
            MoreListViewModel.UIAction.TappedPrivacyPolicy -> {
                // Looks up the link stored under the shop_privacy endpoint in the cached localized
                // links. If no such link is cached, the tap does nothing.
                endpointCacheManager.localizedLinks.findLinkByEndpoint("shop_privacy")?.let {
                    // Opens in an in-app web view at the resolved link, titled with the link's
                    // name.
                    replaceFragment(CustomWebViewFragment.create(it.getResolvedLink(), it.name))
                }
            }
            MoreListViewModel.UIAction.TappedPrivacySetting -> {
                // showFirstLayer shows the consent banner over the activity. Its callback receives
                // the user's choices, and a null response or null consents skips applyConsents,
                // leaving logging as it was.
                UsercentricsBanner(requireActivity()).showFirstLayer { responses ->
                    responses?.consents?.applyConsents(requireContext(), loggingManager)
                }
            }
            else -> {}
        }
    }
}
