/*
 * Shows a brand listing screen in Compose and turns the view model's UI actions into logging and
 * navigation. onAttach gets the view model and hands it brandsUrl, onCreateView hosts
 * BrandsMainView, and onViewCreated starts collecting uiActions for as long as the view lives. A
 * brand click logs a menu navigation and opens a product listing. A promo bar click logs the
 * promotion, then routes by the item's type to a product listing, a web link or a URL, and only
 * does so when the host activity is a MainActivity.
 */
package com.tallatia.hbstore.pages.homePage

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.link.getSelfUrl
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.logging.logMenuNavigation
import com.tallatia.hbstore.logging.logPromoBarPromotion
import com.tallatia.hbstore.pages.homePage.model.BrandListUIAction
import com.tallatia.hbstore.pages.homePage.viewModel.BrandListViewModel
import com.tallatia.hbstore.pages.productList.ProductsListingFragment
import com.tallatia.hbstore.pages.shop.view.BrandsMainView
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.link.openLink
import com.tallatia.hbstore.utils.link.openProductsListing
import com.tallatia.hbstore.utils.link.openUrl
import com.zensatix.store.R
import kotlinx.coroutines.launch

class BrandListingFragment : BaseFragment() {

    lateinit var viewModel: BrandListViewModel
    var brandsUrl = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The provider is scoped to this fragment, so a re-attach gets the same view model back,
        // and setup below runs again on every attach.
        viewModel = ViewModelProvider(this, BrandListViewModel.Factory).get(BrandListViewModel::class.java)
        // brandsUrl must be assigned before the fragment attaches, because setup reads it here
        // only once; a later change to brandsUrl is not passed on.
        viewModel.setup(brandsUrl)
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                // The window size class is read from the host activity, so BrandsMainView can
                // change its layout when the window size changes.
                BrandsMainView(viewModel, calculateWindowSizeClass(requireActivity()))
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Collecting starts only once the view exists, because subscribeUi is tied to the view's
        // lifecycle.
        subscribeUi()
    }

    private fun subscribeUi() {
        // The view lifecycle scope is cancelled when the view is destroyed, so a recreated view
        // starts one new collector rather than adding a second one.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiActions.collect { uiAction ->
                when (uiAction) {
                    is BrandListUIAction.OnBrandClick -> {
                        // Logging is skipped when no store is available, but the navigation below
                        // still happens.
                        userConfigHelper.getStore()?.let {
                            loggingManager.logMenuNavigation(
                                getString(R.string.brands),
                                it,
                                uiAction.brand.taxon_name ?: ""
                            )
                        }

                        (activity as? MainActivity)?.let {
                            // The listing title is the brand's taxon name in upper case, and a
                            // missing self href becomes an empty link.
                            it.openProductsListing(
                                ProductsListingFragment.newInstanceWithTitle(
                                    uiAction.brand.taxon_name.uppercase(),
                                    uiAction.brand.links.self.href.orEmpty(),
                                    source = "brand_list",
                                )
                            )
                        }

                    }

                    is BrandListUIAction.OnPromobarClick -> {
                        // The log uses the view model's current promo bar and the clicked index,
                        // and it is skipped while the promo bar value is null.
                        viewModel.promoBar.value?.let {
                            loggingManager.logPromoBarPromotion(
                                it,
                                uiAction.index
                            )
                        }
                        val type = uiAction.promobarItem.type ?: ""
                        val link = uiAction.promobarItem._links?.getSelfUrl() ?: ""
                        // Promo items without a target link are ignored
                        if (link.isEmpty())
                            // This returns only from the current action's lambda, so collection
                            // goes on with the next action.
                            return@collect
                        // Any type other than catalog, webpage or product does nothing after
                        // logging.
                        when (type) {
                            "catalog" -> {
                                (activity as? MainActivity)?.let {
                                    it.openProductsListing(
                                        ProductsListingFragment.newInstance(link, source = "promotion_bar")
                                    )
                                }
                            }

                            "webpage" -> {
                                (activity as? MainActivity)?.let {
                                    // The item's display text goes with the link and falls back to
                                    // empty when null.
                                    it.openLink(link, uiAction.promobarItem.display ?: "")
                                }
                            }

                            "product" -> {
                                (activity as? MainActivity)?.let {
                                    it.openUrl(link)
                                }
                            }
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onFragmentResumed() {

    }

    override fun onToolBarCtaAction(ctaAction: ToolBarCtaAction) {

    }

}
