/*
 * Lets the user type a barcode and look up the matching product. onCreateView builds a
 * ComposeView, sets up the view model once, and shows a text input with a spinner driven by
 * loadingLiveData. Submitting the input calls getProductsByBarcode. The view model answers through
 * productLiveData, which opens the product details screen, or through notFoundLiveData, which
 * opens the not-found screen. Lifecycle hooks set the toolbar title, log a screen view on resume
 * and hide the keyboard on pause.
 */
package com.quarelix.android.hbx.productList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.productList.viewmodel.BarcodeScannerViewModel
import com.quarelix.android.hbx.productList.views.ScannerInputView
import com.quarelix.android.hbx.utils.hideKeyboard
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

class BarcodeScannerInputFragment : BaseFragment() {

    /**
     * Set by initViewModel, which must run before MainView reads loadingLiveData. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: BarcodeScannerViewModel

    private fun isLoading(observableValue: State<Boolean>): Boolean {
        return observableValue.value
    }

    private fun onSearchSubmitted(fragment: BarcodeScannerInputFragment, value: String) {
        fragment.viewModel.getProductsByBarcode(value)
    }

    private fun initViewModel() {
        // onCreateView runs again each time the view is recreated. This guard keeps initialize and
        // the two observer registrations to a single run per fragment instance, so one emitted
        // value does not trigger navigation twice.
        if (this::viewModel.isInitialized) return
        val hbxNewApiClient = hbxNewApiClient
        val viewModelFactory = Injection.createViewModelFactory(userConfigHelper, hbxNewApiClient = hbxNewApiClient)
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(BarcodeScannerViewModel::class.java).apply {
                this.initialize()
                // Observes with this fragment as owner, so these observers outlive this fragment's
                // view and stay registered until the fragment is destroyed.
                this.productLiveData.observe(
                    this@BarcodeScannerInputFragment,
                    BarcodeScannerFragmentObserver {
                        // The safe cast gives null for any value that is not a Product, and
                        // openProductDetails then does nothing.
                        openProductDetails(this@BarcodeScannerInputFragment, it as? Product?)
                    }
                )
                this.notFoundLiveData.observe(
                    this@BarcodeScannerInputFragment,
                    BarcodeScannerFragmentObserver {
                        handleNotFound(this@BarcodeScannerInputFragment, it as? Boolean?)
                    }
                )
            }
    }

    private fun handleNotFound(fragment: BarcodeScannerInputFragment, shouldNavigate: Boolean?) {
        if (shouldNavigate == true) {
            // Resets the flag before navigating, so an observer that fires again
            // does not push a second not-found screen.
            fragment.viewModel.notFoundLiveData.postValue(false)
            fragment.replaceFragment(BarcodeScannerNotFoundFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("com.quarelix.android.hbx.productList.isInputKey", true)
                }
            })
        }
    }

    private fun openProductDetails(fragment: BarcodeScannerInputFragment, product: Product?) {
        if (product != null) {
            // The product is passed to the details screen as a Gson JSON string, so
            // createWithProduct receives text rather than the object itself.
            val productStr = Gson().toJson(product)
            val nextFrag = ProductDetailsFragment.createWithProduct(productStr, null)
            fragment.replaceFragment(nextFrag)
        }
    }

    override fun onDataSynced() {
        toolBarViewModel.setTitle(getString(R.string.scanner_input_title))
    }

    @Composable
    fun MainScreen(isLoading: Boolean, onClickListener: (String) -> Unit) {
        Surface(
            modifier = Modifier.fillMaxSize()
        ) {
            // Surface stacks its children, and the column fills the same area, so while loading
            // the spinner is drawn centred on top of the input.
            ScannerInputView { onClickListener(it) }
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                if (isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.wrapContentWidth().wrapContentHeight(),
                        color = Color.Black,
                        strokeWidth = 3.dp
                    )
                }
            }
        }
    }

    @Composable
    fun MainView() {
        // observeAsState starts at false, so no spinner shows until loadingLiveData emits a value.
        // Each later emission recomposes MainView with the new flag.
        val isLoadingObservable = viewModel.loadingLiveData.observeAsState(false)
        val isLoading = isLoading(isLoadingObservable)
        return MainScreen(isLoading) { onSearchSubmitted(this@BarcodeScannerInputFragment, it) }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // With DisposeOnDetachedFromWindow, the composition is disposed when this view leaves the
        // window and is built again on the next attach.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindow
            )
            // Runs before setContent because MainView reads viewModel on its first composition.
            initViewModel()
            setContent { MainView() }
        }
    }

    override fun onPause() {
        // Passes the activity's focused view, which can be null, so the keyboard is hidden before
        // super.onPause runs.
        hideKeyboard(requireActivity(), activity?.currentFocus)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Logs the screen view on every resume, including a return from the background or a back
        // navigation to this screen.
        loggingManager3.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "enter_barcode",
                "barcode",
                null,
                this.getString(R.string.scanner_input_title)
            )
        )
    }

    override fun onToolBarAction(action: ToolBarCtaAction) {
        // Only a ClickedStartCta action inside a MainActivity host triggers back navigation; any
        // other action or host is ignored.
        if (activity is MainActivity && action is ToolBarCtaAction.ClickedStartCta) {
            (activity as MainActivity).onBackPressed()
        }
    }
}
