/*
 * Shows a Compose list of shipping destinations and switches the chosen country. onViewCreated
 * gets an activity-scoped CountryListViewModel, starts loading countries and observes its status
 * code. A row click reaches actionHandler, which calls changeCountry with that row's destination
 * code. A status of 200 is reset to -1, a mobile config request is sent through MainActivity, and
 * the screen goes back. The bottom navigation is hidden from onStart and shown again in onPause.
 */
package com.tallatia.hbstore.pages.morePage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.rx.MobileConfigRequestAction
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.pages.morePage.models.CountryListAction
import com.tallatia.hbstore.pages.morePage.view.CountryListView
import com.tallatia.hbstore.pages.morePage.viewModel.CountryListViewModel
import com.zensatix.store.R

class CountryListFragment : BaseFragment() {

    /**
     * Stays null until setupViewModel runs in onViewCreated, which comes after onCreateView.
     */
    private var viewModel: CountryListViewModel? = null

    override fun onDataSynced() {
        // The toolbar's start CTA is a back icon, and its click arrives in onToolBarAction as
        // ClickedStartCta.
        toolBarViewModel.setupToolBar(
            getString(R.string.shipping_destination),
            ToolBarCta(CtaType.Icon, null, R.drawable.ic_back),
            null,
            false
        )
    }

    /**
     * Rows whose destinationCode is null are ignored, so changeCountry only receives a non-null
     * code.
     */
    val actionHandler: (CountryListAction) -> Unit = {
        when (it) {
            is CountryListAction.onCountryModelClick -> it.countryModel.destinationCode?.let { code ->
                viewModel?.changeCountry(requireContext(), code)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    // If viewModel is still null when the content composes, a separate
                    // CountryListViewModel is built here instead of the activity-scoped one.
                    CountryListView(
                        viewModel = viewModel ?: CountryListViewModel(userConfigHelper, apiClient, cartRepository),
                        actionHandler = actionHandler
                    )
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        (activity as MainActivity).setBottomNavigationVisible(true)
    }

    override fun onStart() {
        super.onStart()
        (activity as MainActivity).setBottomNavigationVisible(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
    }

    private fun setupViewModel() {
        // Because the view model is scoped to the activity, it and its status LiveData outlive
        // this fragment, and loadCountries runs again each time the view is created.
        viewModel = ViewModelProvider(
            requireActivity(),
            Injection.createViewModelFactory(
                userConfigHelper = userConfigHelper,
                apiClient = apiClient,
                cartRepository = cartRepository,
            )
        ).get(CountryListViewModel::class.java).apply {
            loadCountries()
        }
        viewModel?.let {
            it.getStatusCode()?.observe(viewLifecycleOwner) { code ->
                // Country changed: reset the status, refresh the mobile config and go back
                if (code == 200) {
                    // Setting -1 keeps a stored 200 from being redelivered to the next observer of
                    // this activity-scoped LiveData, which would otherwise send the user back as
                    // soon as the screen reopens.
                    viewModel?.getStatusCode()?.value = -1
                    if (activity is MainActivity) {
                        (activity as MainActivity).sendMobileConfigRequest(MobileConfigRequestAction(
                            MobileConfigRequestAction.FromPage.MoreListFragment)
                        )
                        (activity as MainActivity).onBackPressed()
                    }
                }
            }
        }
    }

    companion object {

        fun newInstance(): CountryListFragment {
            return CountryListFragment()
        }
    }

    override fun onToolBarAction(action: ToolBarCtaAction) {
        // Only the start CTA is handled, and every other toolbar action does nothing.
        when (action) {
            is ToolBarCtaAction.ClickedStartCta -> if (activity is MainActivity) {
                (activity as MainActivity).onBackPressed()
            }
            else -> {
            }
        }
    }
}
