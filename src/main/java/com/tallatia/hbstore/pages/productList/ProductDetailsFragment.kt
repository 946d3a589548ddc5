/*
 * Shows one product's detail screen as a Compose view and turns the view model's actions into
 * navigation, toolbar changes, sharing, email and external links. newInstance stores the product
 * JSON and a referrer in the arguments. onStart parses them into the view model, onResume reloads
 * state and logs the screen view, and subscribeUi collects ProductDetailsAction events for as long
 * as the view lives. Toolbar icon clicks come back through onToolBarCtaAction. The view model is
 * created in onCreateView, so every later lifecycle method and callback relies on that having run
 * first.
 */
package com.tallatia.hbstore.pages.productList

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.model.BottomNavigationBarItemModel
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.logging.initAndLogScreen
import com.tallatia.hbstore.logging.logViewItem
import com.tallatia.hbstore.logging.logSizeGuide
import com.tallatia.hbstore.logging.welredor.WelredorPropertiesConverter
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.models.ProductLinkEvent
import com.tallatia.hbstore.pages.productList.view.productDetails.ProductDetailsMainView
import com.tallatia.hbstore.pages.productList.viewModel.ProductDetailsViewModel
import com.tallatia.hbstore.pages.wishlist.WishlistMainFragment
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.ShareHelper
import com.tallatia.hbstore.utils.base.BaseFragment
import com.tallatia.hbstore.utils.firebaseCrashlytics.FirebaseCrashlyticsHelper
import com.tallatia.hbstore.utils.findLinkByEndpoint
import com.tallatia.hbstore.utils.getMatchingDataModelValue
import com.tallatia.hbstore.utils.link.openLink
import com.tallatia.hbstore.utils.model.LoginSuccessObj
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.commonlib.logger.welredor.WelredorPageTrackerParam
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Arguments are written by newInstance under "ARG_PRODUCT" and "ARG_REFERREURL" and read back in
 * onStart; both sides must use the same keys.
 */
class ProductDetailsFragment : BaseFragment() {


    /**
     * The wishlist state is queried again only when a JWT is present, so a login that leaves no
     * token does not touch the wishlist icon.
     */
    override fun onLoginResult(loginSuccessObj: LoginSuccessObj?) {
        super.onLoginResult(loginSuccessObj)
        if (userConfigHelper.hasJwt()) {
            viewModel.checkItemOnWishList()
        }
    }

    /**
     * Start CTA means back, first end CTA means wishlist, second end CTA means share. The order
     * follows the ctas list built in onFragmentResumed.
     */
    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        // Actions other than the three listed fall into the empty else branch and are ignored.
        when (action) {
            ToolBarCtaAction.ClickedStartCta -> {
                val context = activity
                // Back is dispatched only when the host is MainActivity; under any other activity
                // the click does nothing.
                if (context is MainActivity) {
                    context.onBackPressedDispatcher.onBackPressed()
                }
            }

            // This only asks the view model to toggle the status; the toolbar icon changes only
            // when an OnUpdateWishListStatus action reaches subscribeUi.
            ToolBarCtaAction.ClickedEndFirstCta -> viewModel.updateWishListStatus()
            ToolBarCtaAction.ClickedEndSecondCta -> {
                val product = viewModel.productLiveData.value
                val activity = this.activity
                // Sharing needs both a loaded product and a MainActivity host; if either is
                // missing the click is silently dropped.
                if (product == null || activity !is MainActivity) return
                with(ShareHelper) { activity.shareProduct(product) }
            }

            else -> {}
        }
    }

    /**
     * Opens the brand listing, doing nothing unless both a product and its brandUrl are present.
     */
    private fun openRelatedBrandListing() {
        val product = viewModel.productLiveData.value ?: return
        val brandName = product.brandName
        val brandUrl = product.brandUrl ?: return
        // Setting the referrer to the brand URL makes it differ from previousReferrer, so onResume
        // logs the product screen again when the user comes back from the listing.
        viewModel.referrerUrl.value = brandUrl
        // The product's own self href is passed as the last argument, and "related_brand_list" is
        // passed as a fixed string; both are handed to the listing as given.
        replaceFragment(
            ProductsListingFragment.newInstanceWithSourceUrl(
                brandName,
                brandUrl,
                "related_brand_list",
                product.links?.self?.href,
            )
        )
    }

    /**
     * The two titles differ only by one space: "" is always paired with the product and " " with a
     * null product, the same pairing used for OnShowToolBarProductName.
     */
    override fun onFragmentResumed() {
        val title = if (viewModel.shouldShowProductName()) {
            ""
        } else {
            " "
        }
        // The start CTA is the back icon, handled as ClickedStartCta.
        val cta = ToolBarCta(
            type = CtaType.Icon,
            displayText = "",
            displayButtonRes = R.drawable.ic_back,
        )
        // The wishlist icon always starts inactive here; updateWishlistIcon later replaces this
        // list with the same two entries in the same order, so the share CTA stays second.
        val ctas = listOf(
            ToolBarCta(
                type = CtaType.Icon,
                displayText = "",
                displayButtonRes = R.drawable.ic_wishlist_top,
            ),
            ToolBarCta(
                type = CtaType.Icon,
                displayText = "",
                displayButtonRes = R.drawable.ic_share,
            ),
        )
        val product = if (viewModel.shouldShowProductName()) {
            viewModel.productLiveData.value
        } else {
            null
        }
        toolBarViewModel.setupToolBar(title, cta, ctas, product = product)
    }

    companion object {
        /**
         * referreUrl may be null and is stored as null; onStart turns a null referrer into "".
         * productJson must be Gson output for a Product, because onStart parses it with
         * Product::class.java.
         */
        fun newInstance(productJson: String, referreUrl: String?): ProductDetailsFragment {
            val fragment = ProductDetailsFragment()
            val args = Bundle()
            args.putString("ARG_PRODUCT", productJson)
            args.putString("ARG_REFERREURL", referreUrl)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Assigned in onCreateView and scoped to this fragment through ViewModelProvider, so its
     * productLoaded flag and LiveData values outlive onStart and onResume calls on the same
     * fragment.
     */
    private lateinit var viewModel: ProductDetailsViewModel
    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()
    /**
     * Supplies localizedLinks, which the return-policy and FAQ link rows search by endpoint name.
     */
    private val endpointCacheManager: CacheManager by instance()

    /**
     * Rebuilds both end CTAs instead of changing one, keeping wishlist first and share second to
     * match onToolBarCtaAction; true selects the active wishlist drawable.
     */
    private fun updateWishlistIcon(flag: Boolean) {
        val resource = if (flag) {
            R.drawable.ic_wishlist_active
        } else {
            R.drawable.ic_wishlist_top
        }
        toolBarViewModel.updateEndCtas(
            ctas =
            listOf(
                ToolBarCta(
                    type = CtaType.Icon,
                    displayText = "",
                    displayButtonRes = resource,
                ),
                ToolBarCta(
                    type = CtaType.Icon,
                    displayText = "",
                    displayButtonRes = R.drawable.ic_share,
                ),
            )
        )
    }

    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Creating the view model here is what lets onViewCreated, onStart and onResume use the
        // lateinit field.
        viewModel = ViewModelProvider(this, ProductDetailsViewModel.Factory)[ProductDetailsViewModel::class.java]

        // The window size class is taken from the activity, so the Compose layout adapts to the
        // activity window.
        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    ProductDetailsMainView(
                        viewModel = viewModel,
                        windowSizeClass = calculateWindowSizeClass(requireActivity()),
                    )
                }
            }
        }
    }

    override fun onPause() {
        // The pause event is logged before super.onPause runs.
        loggingManager.logScreenOnPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The recently viewed row and the wishlist state are reloaded on every resume, before the
        // logging check reads productLiveData.
        viewModel.getRecentlyView()
        viewModel.checkItemOnWishList()
        // Logging runs only when a product is present, and only if the referrer changed since the
        // last log or the last logged screen was not "product". For example, after returning from
        // the brand listing, referrerUrl holds the brand URL while previousReferrer holds the old
        // one, so the screen is logged again.
        viewModel.productLiveData.value?.let { productBean ->
            if (viewModel.referrerUrl.value != viewModel.previousReferrer.value ||
                loggingManager.latestLoggedScreenName != "product"
            ) {
                loggingManager.initAndLogScreen(
                    WelredorPageTrackerParam(
                        title = productBean.name,
                        url = productBean.links?.self?.href,
                        referrerUrl = viewModel.referrerUrl.value,
                        welredorProperties = WelredorPropertiesConverter.toProperties(productBean, "product")
                    )
                )
                loggingManager.initScreenLog(
                    FirebaseAnalyticsScreenViewPara(
                        screen_name = "product",
                        page_type = "product",
                        url = productBean.links?.self?.href, label = productBean.name
                    )
                )
                // Sends the view-item event with an empty source string.
                loggingManager.logViewItem(productBean, source = "")
                // Recording the referrer that was just logged stops repeat logging on later
                // resumes until the referrer or the latest screen name changes.
                viewModel.previousReferrer.value = viewModel.referrerUrl.value
            }
        }
    }

    override fun onStart() {
        super.onStart()
        arguments?.let {
            val productJson = it.getString("ARG_PRODUCT")
            // A null or empty product argument skips parsing; the referrer block below still runs.
            if ((productJson != null) && (productJson.isNotEmpty())) {
                val gson = Gson()
                val product = gson.fromJson(productJson, Product::class.java)
                // The argument copy is pushed into the view model and the full details are fetched
                // only while productLoaded is false, so a later start does not overwrite a product
                // that has already loaded.
                if (!viewModel.productLoaded) {
                    viewModel.productLiveData.value = product
                    // The parsed product appears first, then getProductDetails is called with its
                    // singleEndPoint to fetch the full details.
                    viewModel.getProductDetails(product.singleEndPoint)
                }
            }
            val referrerUrl = it.getString("ARG_REFERREURL")

            val currentReferrerUrl = viewModel.referrerUrl.value

            // The argument referrer is applied only when the view model has none or an empty one,
            // so a brand URL set by openRelatedBrandListing survives later starts; a null argument
            // becomes "".
            if ((currentReferrerUrl == null) || (currentReferrerUrl.isEmpty())) {
                viewModel.referrerUrl.value = referrerUrl ?: ""
            }
        }
        // Every start resets the icon to inactive; the real status arrives later through
        // OnUpdateWishListStatus.
        updateWishlistIcon(false)
    }

    override fun onStop() {
        // The close event is logged before super.onStop runs.
        loggingManager.logScreenOnClose()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // subscribeUi needs viewLifecycleOwner, which exists only once the view has been created.
        subscribeUi()
    }

    private fun subscribeUi() {
        // Collection is tied to the view's lifecycle scope, so it is cancelled when the view is
        // destroyed and started again on the next onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.actions.collect { action ->
                when (action) {
                    is ProductDetailsAction.NavigateToCheckoutPage -> {
                        // An item already added: the click opens the bag tab.
                        bottomNavigationBarViewModel.selectItem(BottomNavigationBarItemModel.Bag())
                    }

                    is ProductDetailsAction.OnGeneralLinkClick -> {
                        // General links are handed to mainViewModel, which decides what kind of
                        // destination the URL is.
                        mainViewModel.getTypeByUrl(
                            link = action.link
                        )
                    }

                    is ProductDetailsAction.OpenBrandListingPage -> {
                        openRelatedBrandListing()
                    }

                    is ProductDetailsAction.OnProductClick -> {
                        // A related product opens a new instance of this fragment. The current
                        // product's self href becomes its referrer, or "" if there is none.
                        val productJson = Gson().toJson(action.product)
                        val referreUrl = viewModel.productLiveData.value?.links?.self?.href ?: ""
                        replaceFragment(
                            newInstance(
                                productJson = productJson,
                                referreUrl = referreUrl
                            ),
                        )
                    }

                    is ProductDetailsAction.OnOpenLogin -> {
                        launchAuthWebForm(isLogin = true)
                    }

                    is ProductDetailsAction.OnStartEmailIntent -> {
                        // ACTION_SENDTO with a "mailto:" URI limits the intent to email apps. The
                        // subject is formatted from the matching config value and the product
                        // name.
                        val address = arrayOf(getString(R.string.help_email))
                        val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                            data = Uri.parse("mailto:")
                            putExtra(Intent.EXTRA_EMAIL, address)
                            putExtra(
                                Intent.EXTRA_SUBJECT,
                                getString(
                                    R.string.contact_to_purchase_email_subject,
                                    userConfigHelper.getMatchingDataModelValue(
                                        mobileConfigCacheManager.getCachedConfig()
                                    ),
                                    action.productName
                                )
                            )
                            putExtra(
                                Intent.EXTRA_TEXT,
                                getString(R.string.contact_to_purchase_email_body)
                            )
                        }

                        val context = activity
                        // return@collect skips only this action; collection carries on with the
                        // next one.
                        if (context !is MainActivity) return@collect
                        // When no app can handle the intent, nothing happens and no error is
                        // shown.
                        if (emailIntent.resolveActivity(context.packageManager) != null) {
                            context.startActivity(emailIntent)
                        }
                    }

                    is ProductDetailsAction.OnShowToolBarProductName -> {
                        Timber.d("ToolBarViewModel showToolBarProductName ${action.flag}")
                        // The name is shown only when the view model allows it and the action's
                        // flag is true; otherwise the toolbar gets " " and a null product.
                        val flag = viewModel.shouldShowProductName() && action.flag
                        val title = if (flag) {
                            ""
                        } else {
                            " "
                        }
                        val product = if (flag) {
                            viewModel.productLiveData.value
                        } else {
                            null
                        }
                        toolBarViewModel.updateTitle(title, product)
                    }

                    is ProductDetailsAction.OnSpecialLinkClick -> {
                        val activity = this@ProductDetailsFragment.activity
                        if (activity !is MainActivity) return@collect
                        // Special links are opened with an empty name.
                        activity.openLink(action.link, "")
                    }

                    is ProductDetailsAction.OnUpdateWishListStatus -> {
                        updateWishlistIcon(action.flag)
                    }

                    is ProductDetailsAction.OnLinkRowClick -> {
                        // Link row events are ignored entirely while no product is loaded.
                        val product = viewModel.productLiveData.value ?: return@collect
                        when (action.event) {
                            ProductLinkEvent.ProductDetailsClick -> {
                                replaceFragment(
                                    ProductSummaryNavigationFragment.newInstance(
                                        product
                                    )
                                )
                            }

                            ProductLinkEvent.SizingClick -> {
                                // The USD amount is divided by 100.0, so an amount of 12345 is
                                // logged as 123.45.
                                loggingManager.logSizeGuide(
                                    itemId = product.productId.toString(),
                                    value = product.priceInUsd.amountOrZero / 100.0
                                )
                                // The size guide opens after the event is logged.
                                openSizeGuide(product)
                            }

                            ProductLinkEvent.FindYourSizeClick -> {
                                startSizeRecommendation(product)
                            }

                            ProductLinkEvent.ReturnPolicyClick -> {
                                // If the cache has no localized links, the row does nothing;
                                // otherwise the "shop_returns" link opens only when it exists,
                                // resolves to a non-empty URL and the host is MainActivity.
                                val localizedLinks = endpointCacheManager.localizedLinks
                                if (localizedLinks != null) {
                                    val returnPolicyLink =
                                        localizedLinks.findLinkByEndpoint("shop_returns")
                                    val context = activity
                                    if ((returnPolicyLink != null) && returnPolicyLink.getResolvedLink()
                                            .isNotEmpty() && context is MainActivity
                                    ) {
                                        context.openLink(returnPolicyLink.getResolvedLink(), returnPolicyLink.name)
                                    }
                                }
                            }

                            ProductLinkEvent.MoreFromBrandClick -> {
                                openRelatedBrandListing()
                            }

                            ProductLinkEvent.ConditionsClick -> {
                                // Uses the product's own condition-notice link; the link name
                                // falls back to "", and an empty href or a missing MainActivity
                                // skips opening.
                                product.links?.conditionNotices?.let { conditionLink ->
                                    val goToUrl = conditionLink.href
                                    val context = activity
                                    if ((goToUrl != null) && goToUrl.isNotEmpty() && context is MainActivity) {
                                        context.openLink(goToUrl, conditionLink.name ?: "")
                                    }
                                }
                            }

                            ProductLinkEvent.ShippingAndReturnClick -> {
                                // Same checks as the conditions row, but applied to the product's
                                // shipping-and-returns link.
                                product.links?.shippingAndReturns?.let { shippingAndReturnsLink ->
                                    val goToUrl = shippingAndReturnsLink.href
                                    val context = activity
                                    if ((goToUrl != null) && goToUrl.isNotEmpty() && context is MainActivity) {
                                        context.openLink(goToUrl, shippingAndReturnsLink.name ?: "")
                                    }
                                }
                            }

                            ProductLinkEvent.HaveQuestionClick -> {
                                // Same flow as the return-policy row, but it looks up the
                                // "shop_product_faq" endpoint.
                                val localizedLinks = endpointCacheManager.localizedLinks
                                if (localizedLinks != null) {
                                    val faqLink =
                                        localizedLinks.findLinkByEndpoint("shop_product_faq")
                                    val context = activity
                                    if ((faqLink != null) && faqLink.getResolvedLink()
                                            .isNotEmpty() && context is MainActivity
                                    ) {
                                        context.openLink(faqLink.getResolvedLink(), faqLink.name)
                                    }
                                }
                            }
                        }
                    }

                    is ProductDetailsAction.OpenAddToWishlistPage -> {
                        // Opens the wishlist page for the product id the action carries.
                        replaceFragment(
                            WishlistMainFragment.newInstanceForProduct(productId = action.productId)
                        )
                    }

                    is ProductDetailsAction.OnShareGalleryImage -> {
                        // getOrNull guards the gallery index, so an out-of-range index, or an
                        // image without a medium href, drops the share without an error.
                        val imageURL =
                            viewModel.productLiveData.value?.images?.getOrNull(action.index)?.links?.medium?.href
                                ?: return@collect
                        val product = viewModel.productLiveData.value
                        val context = activity
                        if (product == null || context !is MainActivity) return@collect
                        with(ShareHelper) { context.shareProductImage(product, imageURL) }
                    }

                    else -> {}
                }
            }
        }
    }
}
