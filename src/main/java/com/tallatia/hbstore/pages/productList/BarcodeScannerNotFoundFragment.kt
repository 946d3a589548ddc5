/*
 * Shows a Compose screen built from a title and a product list held in a view model that is scoped
 * to the hosting activity. onCreate reads the isInput flag from the arguments, and onCreateView
 * then sets up the view model and builds the content, so onCreate must run first. The product list
 * feeds both a view-item-list log and the rendered view. The view's callbacks close the screen
 * through the activity's back dispatcher, post a fragment result that asks for the input page,
 * open product details with the product serialized to JSON, or open a listing for the view model's
 * new-arrivals endpoint.
 */
package com.tallatia.hbstore.pages.productList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.logging.logSelectItem
import com.tallatia.hbstore.logging.logViewItemList
import com.tallatia.hbstore.pages.productList.view.DisplayScannerNotFoundView
import com.tallatia.hbstore.pages.productList.viewModel.BarcodeScannerNotFoundViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R

class BarcodeScannerNotFoundFragment : BaseFragment() {
    companion object {}

    /**
     * Only the start CTA is handled, and it pops back only when the host is MainActivity; every
     * other action is ignored.
     */
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        when (action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                getActivity()?.let { activity ->
                    if (activity is MainActivity) {
                        activity.onBackPressedDispatcher.onBackPressed()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * The title is set again on every resume, so it comes back after another page has changed it.
     */
    override fun onFragmentResumed() {
        toolBarViewModel.updateTitle(getString(R.string.scanner_input_title))
    }

    private lateinit var viewModel : BarcodeScannerNotFoundViewModel
    /**
     * Read from the arguments in onCreate and false when the key is absent; it is passed as the
     * view's first argument.
     */
    private var isInput : Boolean = false

    private fun initViewModel() {
        // Setup runs once per fragment instance, so a later view recreation reuses the view model
        // without calling updateEndpoint again or adding another observer.
        if (!this::viewModel.isInitialized) {
            viewModel = ViewModelProvider(
                requireActivity(),
                BarcodeScannerNotFoundViewModel.Factory
            )[BarcodeScannerNotFoundViewModel::class.java]
            viewModel.updateEndpoint()
            // The observer uses viewLifecycleOwner, so this code must run from onCreateView or
            // later; an item-list view is logged at index 0 only when the list is non-empty.
            viewModel.products.observe(viewLifecycleOwner) { products ->
                if (!products.isNullOrEmpty()) {
                    loggingManager.logViewItemList(
                        0,
                        ArrayList(products),
                        ResponseMetadata(context?.getString(R.string.widget_product_title))
                    )
                }
            }
        }
    }

    /**
     * Does nothing when the host is not MainActivity.
     */
    private fun closeFragment() {
        if (activity is MainActivity) {
            (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isInput = it.getBoolean("com.quarelix.android.hbx.productList.isInputKey")
        }
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This must come before setContent, because the composition reads the lateinit viewModel
        // and would throw if it were still unset.
        initViewModel()
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindow
            )
            setContent {
                // observeAsState starts at null, so the fallbacks below give an empty title and
                // list until the LiveData emits.
                val products = viewModel.products.observeAsState()
                val title = viewModel.title.observeAsState()
                // The callbacks, in order, are: close; set result KEY_SWITCH_TO_INPUT_PAGE to true
                // and then close; close; product tap; open new arrivals.
                DisplayScannerNotFoundView(
                    isInput,
                    title.value ?: "",
                    calculateWindowSizeClass(requireActivity()),
                    products.value ?: listOf(),
                    { closeFragment() },
                    { setFragmentResult(
                        "KEY_SWITCH_TO_INPUT_PAGE",
                        bundleOf(Pair("KEY_SWITCH_TO_INPUT_PAGE", true))
                    ); closeFragment() },
                    { closeFragment() },
                    {
                        // The selection is logged with the current title as metadata before the
                        // page is replaced.
                        loggingManager.logSelectItem(
                            it,
                            ResponseMetadata(title.value ?: "")
                        )
                        // The product is handed to ProductDetailsFragment as a Gson JSON string,
                        // with null as the second argument.
                        val productJson = Gson().toJson(it)
                        replaceFragment(ProductDetailsFragment.newInstance(productJson, null))
                    },
                    {
                        replaceFragment(ProductsListingFragment.newInstance(viewModel.newArrivalsEndpoint, ""))
                    },
                )
            }
        }
    }
}
