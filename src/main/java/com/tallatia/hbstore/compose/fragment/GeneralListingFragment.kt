/*
 * Hosts the shared GeneralListingPage for three in-app pickers: store section, app language and
 * test API base URL. setListingType stores the chosen type in the fragment arguments. onAttach
 * reads the type back, builds a transfer object from the matching source, seeds the view model,
 * and observes its result and loaded flags. handleResult acts on the pick according to its
 * classType. A section pick updates mainViewModel and goes back, and a language pick applies the
 * locale. A test environment pick saves the URL and restarts the process. handleRestartEvent
 * reacts to the view model reporting that loading has finished.
 */
package com.tallatia.hbstore.compose.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import com.quarelix.android.hbx.revamp.config.DataModel
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.model.GeneralListingResultObject
import com.tallatia.hbstore.compose.model.GeneralListingTransferObject
import com.tallatia.hbstore.compose.view.GeneralListingPage
import com.tallatia.hbstore.compose.viewModel.GeneralListingViewModel
import com.tallatia.hbstore.compose.viewModel.GeneralListingViewModel.Companion.isPointType
import com.tallatia.hbstore.compose.viewModel.GeneralListingViewModel.Companion.toDisplayModels
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.store.R

class GeneralListingFragment: BaseFragment() {
    companion object {
        /**
         * Keeps the listing type across fragment recreation, when the field below falls back to
         * SECTION.
         */
        private const val ARG_LISTING_TYPE = "listing_type"
        /**
         * Each name is stored as a string in the arguments and parsed with valueOf in onAttach, so
         * renaming a constant breaks saved arguments.
         */
        enum class ListingType {
            SECTION,
            LANGUAGE,
            TEST_ENVIRONMENT
        }
        private fun handleResult(fragment: GeneralListingFragment, result: GeneralListingResultObject?) {
            result?.let {
                // These strings must match the classType values that onAttach sets: the DataModel
                // simple name, "LANGUAGE" and "TEST_ENVIRONMENT".
                when(it.classType) {
                    DataModel::class.java.simpleName -> {
                        fragment.mainViewModel.updateSection(it.itemId)
                        // Back is only pressed when the host is MainActivity; with any other host
                        // the section changes but the screen stays.
                        if (fragment.activity is MainActivity) {
                            (fragment.activity as MainActivity).onBackPressedDispatcher.onBackPressed()
                        }
                    }
                    "LANGUAGE" -> {
                        // A null locale skips the whole block, including the progress indicator.
                        val locale = fragment.languageHelper.localeForOption(it.itemId)
                        // Unknown language names give Locale.US.
                        locale?.let { lcl ->
                            if (fragment.activity is MainActivity) {
                                (fragment.activity as MainActivity).showProgress()
                            }
                            fragment.languageHelper.applyLocale(lcl)
                            fragment.viewModel.handleLanguageChanged(fragment.languageHelper.languageCode)
                        }
                    }
                    "TEST_ENVIRONMENT" -> {
                        fragment.setTestEnvironment(it.itemId)
                    }
                    else -> {}
                }
            }
        }
        private fun handleRestartEvent(fragment: GeneralListingFragment, viewModel: GeneralListingViewModel, loaded: Boolean) {
            // False values are ignored, including the reset below, so that reset does not trigger
            // a second run.
            if (loaded) {
                if (fragment.activity is MainActivity) {
                    (fragment.activity as MainActivity).hideProgress()
                }
                fragment.languageHelper.applyLocale(fragment.languageHelper.getSavedLocale())
                // Resetting to false lets a later true trigger this handling again.
                viewModel.loadedLiveData.value = false
            }
        }
        // Relaunches the app's launcher activity in a new task and ends the current process
        private fun restartApp(fragment: GeneralListingFragment) {
            if (fragment.activity is MainActivity) {
                (fragment.activity as MainActivity).hideProgress()
            }
            // With no context, or no launch intent for the package, nothing restarts and the
            // process keeps running.
            fragment.context?.let {
                val packageName = it.packageName
                if (!packageName.isNullOrEmpty()) {
                    val pm = it.packageManager
                    if (pm != null && pm.getLaunchIntentForPackage(packageName) != null) {
                        it.packageManager.getLaunchIntentForPackage(packageName)?.component?.let { component ->
                            it.startActivity(Intent.makeRestartActivityTask(component))
                            // The process ends right after the restart task is requested, so the
                            // launcher activity comes up in a new process.
                            Runtime.getRuntime().exit(0)
                        }
                    }
                }
            }
        }
    }

    private var transferObject: GeneralListingTransferObject? = null
    private lateinit var viewModel: GeneralListingViewModel
    private var listingType: ListingType = ListingType.SECTION

    fun setListingType(type: ListingType) {
        // The type is also written to the arguments because the system restores only the arguments
        // when it recreates the fragment.
        this.listingType = type
        (arguments ?: Bundle().also { arguments = it }).putString(ARG_LISTING_TYPE, type.name)
    }
    // Stores the chosen API domain, then restarts the app after a short delay
    private fun setTestEnvironment(domain: String) {
        if (activity is MainActivity) {
            (activity as MainActivity).showProgress()
        }
        PreferenceManager.getDefaultSharedPreferences(requireContext())
            .edit()
            .putString("KEY_URL", domain)
            .apply()
        mainViewModel.handleLogoutEvent()
        // The lambda runs on the main thread 1.5 s later; if the fragment has lost its context by
        // then, restartApp does nothing.
        Handler(Looper.getMainLooper()).postDelayed({
            restartApp(this)
        }, 1500L)
    }
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        when(action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                // Only a MainActivity host is sent back.
                if (activity is MainActivity) {
                    (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
                }
            }
            else -> {}
        }
    }
    override fun onFragmentResumed() {
        // The title is chosen again on every resume from the current listing type.
        val title = when(listingType) {
            ListingType.SECTION -> getString(R.string.section)
            ListingType.LANGUAGE -> getString(R.string.select_language)
            ListingType.TEST_ENVIRONMENT -> getString(R.string.select_test_environment)
        }
        toolBarViewModel.updateTitle(title)
    }
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The arguments take precedence over the field; valueOf throws on an unknown name.
        arguments?.getString(ARG_LISTING_TYPE)?.let { listingType = ListingType.valueOf(it) }
        transferObject = when(listingType) {
            ListingType.SECTION -> {
                val className = DataModel::class.java.simpleName
                // A missing cached config gives an empty list rather than null.
                val list = mobileConfigCacheManager.getCachedConfig()?.dataSubsets?.toList().orEmpty()
                // "men" is used when no store has been saved.
                val preSelectedId = userConfigHelper.getStore() ?: "men"
                GeneralListingTransferObject(
                    classType = className,
                    content = list,
                    preSelectedId = preSelectedId
                )
            }
            ListingType.LANGUAGE -> {
                val className = "LANGUAGE"
                val list = languageHelper.languageOptions
                val preSelectedId = languageHelper.languageOption
                GeneralListingTransferObject(
                    classType = className,
                    content = list,
                    preSelectedId = preSelectedId
                )
            }
            ListingType.TEST_ENVIRONMENT -> {
                val className = "TEST_ENVIRONMENT"
                // Null base URLs are dropped before listing.
                val list = HbxMainApplication.baseUrls.filterNotNull()
                val preSelectedId = HbxMainApplication.instance.apiBaseUrl
                GeneralListingTransferObject(
                    classType = className,
                    content = list,
                    preSelectedId = preSelectedId
                )
            }
        }
        // The view model is scoped to the fragment, so it survives recreation but is reseeded on
        // every attach.
        val vm = ViewModelProvider(this, GeneralListingViewModel.Factory)[GeneralListingViewModel::class.java]
        transferObject?.let {
            vm.allItems = it.toDisplayModels()
            vm.isPointListing.value = it.isPointType()
            vm.classType = it.classType
            vm.selectedValue = it.preSelectedId
            vm.itemsState.value = vm.allItems
        }
        // The fragment itself is the owner, not its view lifecycle owner.
        vm.resultLiveData.observe(this) { result ->
            handleResult(this, result)
        }
        vm.loadedLiveData.observe(this) { loaded ->
            handleRestartEvent(this, vm, loaded)
        }
        viewModel = vm
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)
            setContent {
                // viewModel is already set because onAttach runs before onCreateView.
                GeneralListingPage(vm = viewModel)
            }
        }
    }
}
