/*
 * Shows a Compose screen for a scan that matched no product, listing products from a view model
 * shared with the activity and routing taps to back navigation, product details or a prefilled
 * listing. onCreate reads the input flag from the arguments, then onCreateView builds the view
 * model before setting the Compose content, because that content reads viewModel directly. Each
 * non-empty product list that arrives is passed to logMobileUIModuleTap. The main CTA posts a
 * fragment result asking the previous screen to switch to its input page, then pops back.
 */
package com.quarelix.android.hbx.productList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.State
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.productList.viewmodel.BarcodeScannerNotFoundViewModel
import com.quarelix.android.hbx.productList.views.ScannerNotFoundView
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.logging.logMobileUIModuleTap
import com.quarelix.android.logging.logProductClick
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import org.kodein.di.generic.instance

class BarcodeScannerNotFoundFragment() : BaseFragment() {

    private lateinit var viewModel: BarcodeScannerNotFoundViewModel

    private val cacheManager: MobileConfigCacheManager by instance()

    /**
     * Stays false when the fragment has no arguments; it is set only in onCreate.
     */
    private var isInput = false;

    override fun onDataSynced() {
        //setting title
        getToolBarViewModel().setTitle(getString(R.string.scanner_input_title))
    }

    /**
     * Only the start CTA is handled, and only when the host is MainActivity; every other action is
     * ignored.
     */
    override fun onToolBarAction(action: ToolBarCtaAction) {
        when (action) {
            is ToolBarCtaAction.ClickedStartCta -> {
                if (activity is MainActivity) {
                    (activity as MainActivity).onBackPressed()
                }
            }
            else -> {}
        }
    }

    fun initViewModel() {
        // The guard runs the setup once per fragment instance, so a later call finds the view
        // model initialized and does nothing.
        if (!::viewModel.isInitialized) {
            val factory = Injection.createViewModelFactory(
                userConfigHelper = userConfigHelper,
                mobileConfigCacheManager = cacheManager,
                hbxNewApiClient = hbxNewApiClient
            )
            // The provider is scoped to the activity, so other fragments asking for this class in
            // the same activity get this same instance and its loaded data.
            viewModel = ViewModelProvider(requireActivity(), factory)
                .get(BarcodeScannerNotFoundViewModel::class.java)

            viewModel.refreshNewArrivals()
            // viewLifecycleOwner is only available once view creation has begun, so this method
            // must be called from onCreateView or later, not from onCreate.
            viewModel.getProductsLiveData().observe(viewLifecycleOwner) {
                onProductsLoaded(it)
            }
        }
    }
    /**
     * A null or empty list is skipped; otherwise the whole list is copied into an ArrayList and
     * logged at position 0 under the widget product title.
     */
    private fun onProductsLoaded(products: List<Product>?) {
        products?.let {
            if (it.isNotEmpty()) {
                logMobileUIModuleTap(
                    loggingManager,
                    0,
                    ArrayList(it),
                    ResponseMetadata(
                        clickedTitle = context?.getString(R.string.widget_product_title),
                    ),
                )
            }
        }
    }
    fun goBack() {
        requireActivity().onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A missing key reads as false.
            isInput = it.getBoolean("com.quarelix.android.hbx.productList.isInputKey")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // This must run before setContent, because the composable reads the lateinit viewModel,
        // which throws if it is not yet assigned.
        initViewModel()

        return ComposeView(requireContext()).apply {
            // Dispose of the Composition when the view is detached
            // from the window
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnDetachedFromWindow
            )
            setContent {
                // observeAsState yields null until the LiveData emits, which is why the fallbacks
                // below supply an empty title and an empty list.
                val productListState: State<List<Product>?> =
                    viewModel.getProductsLiveData().observeAsState()
                val titleState: State<String?> = viewModel.getTitleLiveData().observeAsState()

                // Back and contact-us both only pop the screen. A product tap logs with the
                // current title, then passes the product as Gson JSON to the details screen. View
                // more opens the listing prefilled with the view model's query and an empty slug.
                ScannerNotFoundView (
                    isInput = isInput,
                    title = titleState.value ?: "",
                    data = productListState.value ?: listOf(),
                    onNavBack = {
                        goBack()
                    },
                    onNavCtaClick = {
                        // Ask the previous screen to switch to the input page
                        setFragmentResult("KEY_SWITCH_TO_INPUT_PAGE", bundleOf("KEY_SWITCH_TO_INPUT_PAGE" to true))
                        goBack()
                    },
                    onContactUsClick = {
                        goBack()
                    },
                    onProductClick = {
                        logProductClick(
                            loggingManager,
                            it,
                            ResponseMetadata(
                                clickedTitle = titleState.value ?: ""
                            )
                        )
                        val productJson = Gson().toJson(it)
                        replaceFragment(ProductDetailsFragment.createWithProduct(productJson, null))
                    },
                    onViewMoreClick = {
                        replaceFragment(
                            ProductsListingFragment.create(
                                preFilledKey = viewModel.getQuery(),
                                preFilledSlug = ""
                            )
                        )
                    }
                )
            }
        }
    }

    companion object
}
