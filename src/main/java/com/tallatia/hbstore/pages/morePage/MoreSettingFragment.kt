/*
 * A settings screen that turns cached endpoint links into buttons, each of which opens a
 * CustomWebViewFragment and posts the link's title to EBus. onViewCreated hides the account
 * section when config disables it, wires the buttons from endpointCacheManager, then observes the
 * view model. When the payment methods or coins history link has expired, a tap triggers
 * fetchEndpoints and stores pendingRefreshCase instead of navigating. The next non-null endpoints
 * emission reruns initViews, which opens the remembered link and clears the case. Success, error
 * and onPause also clear it, so a fetch that finishes later does not navigate.
 */
package com.tallatia.hbstore.pages.morePage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.di.InjectorUtils
import com.quarelix.android.hbx.morelist.MoreListViewModel
import com.quarelix.android.hbx.productList.ProductVariantPickerDialogFragment
import com.quarelix.android.hbx.sizing.FindSizeActivity
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.DIProvider
import com.quarelix.android.hbx.utils.DateHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.UserInfoCacheManager
import com.quarelix.android.hbx.utils.findByKey
import com.quarelix.android.hbx.utils.isLinkExpired
import com.quarelix.android.logging.convertUrlForAnalytics
import com.tallatia.hbstore.databinding.FragmentMoreSettingBinding
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.life.event.EBus
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class MoreSettingFragment : BaseSupportFragment(), KodeinAware {
    /**
     * Created lazily on first access with a factory built from requireContext(), so it must not be
     * touched before the fragment is attached.
     */
    private val viewModel: MoreListViewModel by viewModels {
        InjectorUtils.provideMoreListViewModelFactory(requireContext())
    }
    private val userInfoCacheManager = UserInfoCacheManager.getInstance()
    
    /**
     * These three are resolved lazily through the kodein property below, so they are first read in
     * onViewCreated, after attachment.
     */
    private val userConfigHelper : UserConfigHelper by instance()
    private val cacheManager : MobileConfigCacheManager by instance()
    private val endpointCacheManager : CacheManager by instance()
    /**
     * Null until onAttach runs; redirectIfLoginRequired passes it to isLinkExpired as it stands.
     */
    private var dateHelper: DateHelper? = null
    override val kodein: Kodein by closestKodein()
    
    // Link to open once the expired endpoints have been fetched again
    private var pendingRefreshCase: MoreListViewModel.refreshCaseAfterFetchEndpoints? = null

    companion object {
        fun newInstance(): MoreSettingFragment {
            return MoreSettingFragment()
        }
    }
    
    /**
     * Holds the view binding only between onCreateView and onDestroyView.
     */
    private var _binding : FragmentMoreSettingBinding? = null
    /**
     * Throws if read outside that window, for example from a callback that fires after the view is
     * destroyed.
     */
    private val binding : FragmentMoreSettingBinding
        get() = _binding!!
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val applicationContext = context.applicationContext
        // Uses the application's Kodein container through DIProvider when the app is
        // HbxMainApplication; otherwise it builds a DateHelper straight from the given context.
        dateHelper = if (applicationContext is HbxMainApplication) {
            DIProvider(applicationContext.kodein).provideDateHelper()
        } else {
            DateHelper(context)
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMoreSettingBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

    override fun onPause() {
        // Dropping the pending case here means a refresh that completes while the screen is paused
        // will not open a page later.
        pendingRefreshCase = null
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EBus.postTitle(resources.getString(R.string.more_settings))

        // Runs before initViews; initViews never changes the account section's visibility, so a
        // hidden section stays hidden across later rebuilds.
        hideUnavailableSections()
        initViews()
        subscribeUi()
    }

    private fun hideUnavailableSections(){
        if(!userConfigHelper.isAccountSectionEnabled()){
            binding.accountSectionHeader.visibility = View.GONE
            binding.accountSectionSeparator.visibility = View.GONE
            binding.accountCreditsButton.visibility = View.GONE
            binding.xpHistoryButton.visibility = View.GONE
        }
    }

    private fun subscribeUi() {
        // A successful fetch only clears the pending case and does not navigate by itself.
        viewModel.successMessage().observe(viewLifecycleOwner) {
            pendingRefreshCase = null
        }

        // The pending case is cleared on every error emission, even a null one. A dialog is shown
        // only for a non-null message while isActive holds.
        viewModel.errorMessage().observe(viewLifecycleOwner) { message ->
            pendingRefreshCase = null
            if (message == null) return@observe
            if (isActive) {
                DialogBuilder.create(requireContext())
                    .setCancelable(true)
                    .setPositiveButton(requireContext().getString(R.string.ok)) {}
                    .show(message)
            }
        }

        // Each non-null endpoints emission rebuilds every button from the cache and consumes any
        // pending case.
        viewModel.endpoints().observe(viewLifecycleOwner) {
            if (it == null) return@observe
            initViews()
        }
    }

    private fun initViews(){
        // May be null. In that case every findByKey chain is skipped, and the two ?: run branches
        // hide the payment methods and coins history buttons.
        val endpoints = endpointCacheManager.getEndpoints()
        // Does not depend on endpoints. It sends the All recommendation type with an empty
        // category name.
        binding.findSizeButton.setOnClickListener {
            val intent = Intent(activity, FindSizeActivity::class.java)
                intent.putExtra(
                    "com.hbx.android.sizing.findSize.recommendationType",
                    ProductVariantPickerDialogFragment.SizeRecommendationType.All
                )
                intent.putExtra("com.hbx.android.sizing.findSize.cateName", "")
            startActivity(intent)
        }

        // If the key is missing, the button keeps its layout text and has no click listener.
        endpoints?.findByKey("account_newsletter_subscribe")?.let { item ->
            binding.subscriptionsButton.text = item.title
            binding.subscriptionsButton.setOnClickListener {
                navigateTo(
                    CustomWebViewFragment.newInstance(item.url).apply {
                        setScreenViewPara(
                            FirebaseAnalyticsScreenViewPara(
                                "subscriptions",
                                "setting",
                                convertUrlForAnalytics(item.url),
                                item.title
                            )
                        )
                    }
                )
                EBus.postTitle(item.title)
            }
        }

        // Unlike the neighbouring buttons, this one opens the page without setting screen view
        // parameters.
        endpoints?.findByKey("account-credits")?.let { item ->
            binding.accountCreditsButton.text = item.title
            binding.accountCreditsButton.setOnClickListener {
                navigateTo(CustomWebViewFragment.newInstance(item.url))
                EBus.postTitle(item.title)
            }
        }

        endpoints?.findByKey("shop_points_history")?.let { item ->
            binding.xpHistoryButton.text = item.title
            binding.xpHistoryButton.setOnClickListener {
                navigateTo(
                    CustomWebViewFragment.newInstance(item.url).apply {
                        setScreenViewPara(
                            FirebaseAnalyticsScreenViewPara(
                                "xp_history",
                                "account",
                                convertUrlForAnalytics(item.url),
                                item.title
                            )
                        )
                    }
                )
                EBus.postTitle(item.title)
            }
        }

        // Visibility is set again on every initViews run, so a later endpoint list without this
        // key hides a button that was shown before.
        endpoints?.findByKey("account_saved_payment_methods")?.let { item ->
            binding.paymentMethodsButton.visibility = View.VISIBLE
            binding.paymentMethodsButton.text = item.title
            binding.paymentMethodsButton.setOnClickListener {
                // On an expired link, the fetch has already started. Only the case is recorded
                // here, and the page opens from initViews once the new endpoints arrive.
                if (redirectIfLoginRequired(item)) {
                    pendingRefreshCase = MoreListViewModel.refreshCaseAfterFetchEndpoints.PaymentMethods
                } else {
                    navigateTo(
                        CustomWebViewFragment.newInstance(item.url).apply {
                            setScreenViewPara(
                                FirebaseAnalyticsScreenViewPara(
                                    "payment_methods",
                                    "setting",
                                    convertUrlForAnalytics(item.url),
                                    item.title
                                )
                            )
                        }
                    )
                    EBus.postTitle(item.title)
                }
            }
        } ?: run {
            binding.paymentMethodsButton.visibility = View.GONE
        }

        // Follows the same show, hide and expiry flow as payment methods, with its own key and
        // analytics names.
        endpoints?.findByKey("shop_account_coins_history")?.let { item ->
            binding.hypecoinsHistoryButton.visibility = View.VISIBLE
            binding.hypecoinsHistoryButton.text = item.title
            binding.hypecoinsHistoryButton.setOnClickListener {
                if (redirectIfLoginRequired(item)) {
                    pendingRefreshCase = MoreListViewModel.refreshCaseAfterFetchEndpoints.HypecoinsHistory
                } else {
                    navigateTo(
                        CustomWebViewFragment.newInstance(item.url).apply {
                            setScreenViewPara(
                                FirebaseAnalyticsScreenViewPara(
                                    "hypecoins_history",
                                    "account",
                                    convertUrlForAnalytics(item.url),
                                    item.title
                                )
                            )
                        }
                    )
                    EBus.postTitle(item.title)
                }
            }
        } ?: run {
            binding.hypecoinsHistoryButton.visibility = View.GONE
        }

        // For example, a user taps payment methods with an expired link, so pendingRefreshCase
        // becomes PaymentMethods. The refreshed endpoints emission then reaches this branch and
        // opens the new URL, without screen view parameters. On the first call from onViewCreated
        // the case is null.
        when (pendingRefreshCase) {
            MoreListViewModel.refreshCaseAfterFetchEndpoints.PaymentMethods -> {
                endpoints?.findByKey("account_saved_payment_methods")?.let { item ->
                    navigateTo(CustomWebViewFragment.newInstance(item.url))
                    EBus.postTitle(item.title)
                }
            }
            MoreListViewModel.refreshCaseAfterFetchEndpoints.HypecoinsHistory -> {
                endpoints?.findByKey("shop_account_coins_history")?.let { item ->
                    navigateTo(CustomWebViewFragment.newInstance(item.url))
                    EBus.postTitle(item.title)
                }
            }
            null -> Unit
        }
        // Cleared unconditionally, so later endpoint emissions only rebuild the buttons and do not
        // open the page again.
        pendingRefreshCase = null
    }

    // Fetches the endpoints again when the link has expired
    private fun redirectIfLoginRequired(item: LocalizedLink?): Boolean {
        // A null item counts as not expired, so the caller takes the normal navigation path.
        if (item == null) return false
        // Returns true only after starting the fetch; the caller relies on this to defer
        // navigation.
        if (isLinkExpired(item, dateHelper)) {
            viewModel.fetchEndpoints()
            return true
        }
        return false
    }

}
