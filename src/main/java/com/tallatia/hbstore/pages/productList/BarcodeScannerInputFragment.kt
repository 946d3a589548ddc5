/*
 * Shows a Compose screen where the user types a barcode and looks up the matching product. The
 * typed text goes to the view model's getProductsByBarcode, and the results come back through
 * LiveData observers set up in initViewModel. A found product is turned into JSON and opens
 * ProductDetailsFragment. A not-found flag opens BarcodeScannerNotFoundFragment. The loading flag
 * shows a progress indicator over the input view. initViewModel must run before setContent,
 * because MainView reads the lateinit viewModel.
 */
package com.tallatia.hbstore.pages.productList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.view.GeneralProgressIndicator
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.pages.productList.view.DisplayScannerInputView
import com.tallatia.hbstore.pages.productList.viewModel.BarcodeScannerViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.hideKeyboard
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R

class BarcodeScannerInputFragment : BaseFragment() {

    private lateinit var viewModel: BarcodeScannerViewModel

    private fun initViewModel() {
        // onCreateView calls this every time the view is recreated. Returning early also keeps
        // initialize() from running twice on the same view model.
        if (::viewModel.isInitialized) {
            return
        }

        viewModel = ViewModelProvider(
            this,
            BarcodeScannerViewModel.Factory
        ).get(BarcodeScannerViewModel::class.java).apply {
            initialize()

            // Observed with the fragment as owner, so this observer outlives the fragment's view;
            // the isInitialized guard above keeps it from being added again when the view is
            // recreated.
            productLiveData.observe(this@BarcodeScannerInputFragment) { product ->
                product?.let {
                    // The product is passed to the details screen as a JSON string, with null as
                    // the second argument.
                    val gson = Gson()
                    val productJson = gson.toJson(it)
                    replaceFragment(ProductDetailsFragment.newInstance(productJson, null))
                }
            }

            notFoundLiveData.observe(this@BarcodeScannerInputFragment) { isNotFound ->
                if (isNotFound == true) {
                    // The flag is reset before navigating, so the stored true value cannot be
                    // delivered again when the observer becomes active later. The false value that
                    // postValue delivers afterwards fails the check and is ignored.
                    viewModel.notFoundLiveData.postValue(false)
                    replaceFragment(
                        BarcodeScannerNotFoundFragment().apply {
                            arguments = Bundle().apply {
                                putBoolean("com.quarelix.android.hbx.productList.isInputKey", true)
                            }
                        }
                    )
                }
            }
        }
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        activity?.let {
            // Only the start CTA is handled, and only when the host is MainActivity. Every other
            // action does nothing.
            if(action is ToolBarCtaAction.ClickedStartCta && it is MainActivity) {
                it.onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    override fun onFragmentResumed() {
        toolBarViewModel.updateTitle(getString(R.string.scanner_input_title))
    }

    @Composable
    fun MainScreen(isLoading: Boolean, onClickListener: (String) -> Unit) {
        Surface(modifier = Modifier.fillMaxWidth()) {
            // Surface stacks its content, so the Column that follows draws the progress indicator
            // on top of the input view.
            DisplayScannerInputView { onClickListener(it) }

            Column (modifier = Modifier.fillMaxWidth()){
                if (isLoading) {
                    GeneralProgressIndicator(modifier = Modifier)
                }
            }
        }
    }

    @Composable
    fun MainView() = MainScreen(
        isLoading = viewModel.loadingLiveData.observeAsState(initial = false).value,
        onClickListener = { viewModel.getProductsByBarcode(it) }
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // The composition is disposed when the view detaches from the window, not when the
            // fragment's lifecycle ends.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnDetachedFromWindow)

            // This must run before setContent, since reading an uninitialized lateinit viewModel
            // in MainView would throw.
            initViewModel()
            setContent {
                MainView()
            }
        }
    }

    override fun onPause() {
        // This hides the soft keyboard before the fragment leaves the screen.
        requireActivity().hideKeyboard(activity?.currentFocus)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A screen view is logged on every resume, including returns from other screens.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "enter_barcode",
                "barcode",
                null,
                getString(R.string.scanner_input_title)
            )
        )
    }

}
