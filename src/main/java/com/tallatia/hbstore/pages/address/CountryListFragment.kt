/*
 * Shows a Compose list of shipping countries and switches the app's country when one is picked. A
 * tap on a country goes through actionHandler to the view model, whose statusLiveData is observed
 * here. When that status reports 200, the fragment resets the status, reloads the mobile config,
 * clears the cached config blocks and navigates back. The view model is assigned in onViewCreated,
 * after onCreateView has returned the ComposeView whose content reads it.
 */
package com.tallatia.hbstore.pages.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider

import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.address.model.CountryListAction
import com.tallatia.hbstore.pages.address.view.CountryListView
import com.tallatia.hbstore.pages.address.viewModel.CountryListViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.store.R

class CountryListFragment : BaseFragment() {
  private lateinit var viewModel: CountryListViewModel
  val actionHandler: (CountryListAction) -> Unit = {
    handleAction(it)
  }

  override fun onFragmentResumed() {
    // Runs on every resume, giving the toolbar only a back icon at the start, no end actions and
    // no separator.
    this.toolBarViewModel.setupToolBar(
      title = getString(R.string.shipping_destination),
      start = ToolBarCta(type = CtaType.Icon, displayButtonRes = R.drawable.ic_back),
      end = null,
      showSeparator = false
    )
  }

  private fun handleAction(action: CountryListAction) {
    when (action) {
      is CountryListAction.onCountryModelClick -> {
        // Countries whose code is null are ignored, so tapping them changes nothing.
        action.country.code?.let {
          viewModel.selectCountry(it)
        }
      }
    }
  }

  private fun bindViewModel() {
    viewModel = ViewModelProvider(
      this,
      CountryListViewModel.factory()
    )[CountryListViewModel::class.java].apply {
      loadCountries()
    }

    // Observing with viewLifecycleOwner stops delivery when the fragment's view is destroyed, even
    // if the fragment itself lives on.
    viewModel.statusLiveData.observe(viewLifecycleOwner) { status ->
      handleStatus(status)
    }
  }

  private fun handleStatus(status: Int?) {
    if (status == 200) {
      // Resetting to -1 stops LiveData from replaying 200 to a later observer, which would repeat
      // the config reload and the back navigation.
      viewModel.statusLiveData.value = -1
      // The mobile config is fetched per country: fetch it again and drop the blocks cached for the old one.
      mainViewModel.loadMobileConfig()
      configRepository.clearBlocks()
      configRepository.refreshed = true
      (activity as? MainActivity)?.onBackPressedDispatcher?.onBackPressed()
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
          CountryListView(viewModel, actionHandler)
        }
      }
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    bindViewModel()
  }

  override fun onToolBarCtaAction(action: ToolBarCtaAction) {
    val activity = this.activity
    when (action) {
      is ToolBarCtaAction.ClickedStartCta -> {
        // Back navigation is only dispatched when the fragment sits in MainActivity.
        if (activity is MainActivity) activity.onBackPressedDispatcher.onBackPressed()
      }

      else -> {}
    }
  }

  companion object {
    fun newInstance() = CountryListFragment()
  }
}
