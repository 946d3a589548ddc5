/*
 * Shows one product's details screen in a Compose view and turns the view model's one-shot
 * LiveData events into navigation, dialogs, intents and toolbar updates. newInstance stores the
 * product JSON and a referrer URL as arguments. onStart decodes them into ProductDetailsViewModel
 * and starts loading details and related products. setupViewModel, run from onCreateView, binds
 * one observer per event stream, and most handlers reset their stream to a neutral value after
 * acting. Wishlist state comes from a remote store for logged-in users and a local store
 * otherwise, and it decides which icon the toolbar's first end button shows.
 */
package com.quarelix.android.hbx.productList

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.calculateWindowSizeClass
import androidx.compose.ui.platform.ComposeView
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.common.unifiedLogin.LoginSuccessObj
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.di.InjectorUtils
import com.quarelix.android.hbx.morelist.MoreListViewModel
import com.quarelix.android.hbx.productList.models.ProductLinkEvent
import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.quarelix.android.hbx.productList.viewmodel.ProductDetailsViewModel
import com.quarelix.android.hbx.productList.views.productDetails.ProductDetailsMainView
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.product.ProductSpecialLinksDetails
import com.quarelix.android.hbx.revamp.product.amountInCents
import com.quarelix.android.hbx.rx.MobileConfigRequestAction
import com.quarelix.android.hbx.share.ShareHelper
import com.quarelix.android.hbx.sizing.FindSizeActivity
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.findLocalizedLink
import com.quarelix.android.hbx.utils.loginOption
import com.quarelix.android.hbx.utils.userInfoForCurrentUserJSONString
import com.quarelix.android.hbx.wishlist.WishlistLocalStore
import com.quarelix.android.hbx.wishlist.WishlistMainFragment
import com.quarelix.android.hbx.wishlist.WishlistRemoteStore
import com.quarelix.android.hbx.wishlist.models.toWishlistEntry
import com.quarelix.android.logging.logAddToWishlist
import com.quarelix.android.logging.logProductView
import com.quarelix.android.logging.logSizingClick
import com.quarelix.android.logging.welredor.WelredorPropertiesConverter
import com.quarelix.android.logging.trackPage
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.tallatia.hbstore.v4dialog.SizingFragment
import com.jalritor.loginmodule.ui.AuthenWebFormActivity
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.commonlib.logger.welredor.WelredorPageTrackerParam
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance
import timber.log.Timber
import java.util.Timer
import kotlin.concurrent.schedule

/**
 * Lifecycle split: onCreateView creates the view model and its observers, onStart feeds it the
 * argument product and subscribes to picker taps, onResume logs the screen view, and onStop clears
 * the subscriptions. viewModel is lateinit, so nothing that reads it may run before onCreateView.
 */
class ProductDetailsFragment: BaseFragment(){

    companion object {
        @JvmStatic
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
     * Assigned in setupViewModel; because it is lateinit, reading it before onCreateView throws.
     */
    private lateinit var viewModel: ProductDetailsViewModel

    /**
     * Scoped to this fragment rather than the activity, and refreshed in loginCallback after a
     * login.
     */
    private val moreListViewModel: MoreListViewModel by viewModels(ownerProducer = { this@ProductDetailsFragment }) {
        InjectorUtils.provideMoreListViewModelFactory(requireContext())
    }

    /**
     * Wishlist storage used while logged out; loginCallback hands all of its entries to
     * syncLocalWishlist after a login.
     */
    protected val wishlistLocalStore: WishlistLocalStore by instance()
    /**
     * Wishlist storage used while logged in; it is only queried and edited from IO coroutines.
     */
    protected val wishlistRemoteStore: WishlistRemoteStore by instance()
    protected val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()
    /**
     * Supplies the cached localized links searched for the return policy page.
     */
    private val endpointCacheManager: CacheManager by instance()
    private val mobileConfigCacheManager: MobileConfigCacheManager by instance()

    /**
     * Shared action hub whose picker dialog tap stream is subscribed in onStart and released in
     * onStop.
     */
    private val productListUserAction = ProductListUserAction.getInstance()

    /**
     * Holds the onStart subscription; it is cleared rather than disposed in onStop, so the same
     * container accepts a new subscription on the next start.
     */
    private val disposables = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * to update the toolbar ctas based on the state
     */
    private fun updateToolBarCtas(isInWishList:Boolean){
        // Picks the active icon when the product is saved and the plain icon otherwise; the empty
        // text is used because both buttons are icons.
        val wishlistCta = if (isInWishList) R.drawable.ic_wishlist_active else R.drawable.ic_wishlist_top

        val wishListIcon= ToolBarCta(
            CtaType.Icon,
            "",
            wishlistCta)
        val shareIcon = ToolBarCta(
            CtaType.Icon,
            "",
            R.drawable.ic_share)
        // Order matters: onToolBarAction treats the first end button as the wishlist and the
        // second as share.
        toolBarViewModel().setEndCtas(listOf(
            wishListIcon, shareIcon
        ))
    }


    /**
     * Opens the brand's product list. The referrer is set to the brand URL first, so on return
     * onResume sees a referrer that differs from the logged one and logs the view again.
     */
    private fun openBrandProducts(product: Product){
        val brandName = product.brandName
        // A missing brandUrl is reported to the crash reporter as a non-fatal exception and
        // replaced with a URL built from brandSlug, so navigation still goes ahead.
        val brandUrl = product.brandUrl ?: run {
            val exception = NullPointerException("brandUrl is null; product.name=${product.name}")
            firebaseCrashlyticsHelper.recordException(exception)
            "https://shop.example//brands/${product.brandSlug}"
        }
        viewModel.referrerUrl().value = brandUrl
        val categoryName = "related_brand_list"
        // The product's own self link is passed to the listing as its sort option token.
        val sortOptionToken = product.links?.self()?.href()
        pushFragment(
            ProductsListingFragment.newBrandInstance(brandName, brandUrl, categoryName, sortOptionToken)
        )
    }

    /**
     * Acts only when a spec selection with a variant exists and a product is loaded; otherwise it
     * returns silently.
     */
    private fun showVariantPicker(){
        val pair = viewModel.specSelection().value ?: return
        val variant = pair.variant() ?: return
        val product = viewModel.product().value ?: return
        val dialog = ProductVariantPickerDialogFragment.newVariantPicker(product, variant)
        // The dialog starts from copy() of the current selection, or from an empty selection when
        // none is set, and reports every change back through updateSpecSelection.
        val existingSelection = viewModel.specSelection().value?.copy() ?:
        ProductSpecSelection(null, null)
        dialog.setInitialSelection(existingSelection)
        dialog.setOnSelectionListener(object : ProductVariantPickerDialogFragment.OnSelectionListener{
            override fun onSelectionChanged(selection: ProductSpecSelection) {
                viewModel.updateSpecSelection(selection)
            }
        })
        // fragmentManager is null once the fragment is detached, and then no dialog is shown.
        fragmentManager?.let {
            dialog.showDialog(it, dialog.tag)
        }
    }

    /**
     * shouldAutoAddToBag is handed to updateSizeSelection with every selection the dialog reports.
     */
    private fun showSizePicker(shouldAutoAddToBag: Boolean){
        Timber.d("showSizePicker shouldAutoAddToBag=$shouldAutoAddToBag")
        val product = viewModel.product().value ?: return

        // Gives UpperBody or LowerBody only when recommendations are enabled and the product has
        // that type; any other type, or disabled recommendations, gives None. FindYourSizeClick
        // repeats the same mapping.
        val recommendationType = if (product.isSizeRecommendationEnabled) {
            when (product.sizeRecommendationType) {
                Product.RecommendationType.UPPER_BODY -> ProductVariantPickerDialogFragment.SizeRecommendationType.UpperBody
                Product.RecommendationType.LOWER_BODY -> ProductVariantPickerDialogFragment.SizeRecommendationType.LowerBody
                else -> ProductVariantPickerDialogFragment.SizeRecommendationType.None
            }
        } else {
            ProductVariantPickerDialogFragment.SizeRecommendationType.None
        }

        // Falls back to 0L when the view model has no user id.
        val userId = viewModel.userId().value ?: 0L

        val dialog = ProductVariantPickerDialogFragment.newSizePicker(
            product, recommendationType, userId)
        val existingSelection = viewModel.specSelection().value?.copy() ?:
        ProductSpecSelection(null, null)
        dialog.setInitialSelection(existingSelection)
        dialog.setOnSelectionListener(object : ProductVariantPickerDialogFragment.OnSelectionListener{
            override fun onSelectionChanged(selection: ProductSpecSelection) {
                viewModel.updateSizeSelection(selection, shouldAutoAddToBag)
            }

        })
        fragmentManager?.let {
            dialog.showDialog(it, dialog.tag)
        }
    }

    /**
     * Toggles the wishlist on an IO coroutine, then updates the toolbar icon on the main thread.
     */
    private fun tapWishListButton(){
        val product = viewModel.product().value ?: return
        CoroutineScope(Dispatchers.IO).launch {
            var inWishlist = false

            // Logged in: when the product has no remote entries, the wishlist picker fragment
            // opens with request code 288 and the method returns without touching the toolbar;
            // otherwise the product and each of its entries are removed.
            if (userConfigHelper().isLoggedIn()){
                /**
                 * user logged in
                 */
                inWishlist = wishlistRemoteStore.isInWishlist(product.productId)
                val entries = wishlistRemoteStore.entriesOf(product.productId)

                if (entries.isEmpty()){
                    launch(Dispatchers.Main) {
                        val fragment = WishlistMainFragment.newInstance(product.productId)

                        fragment.setTargetFragment(this@ProductDetailsFragment, 288)
                        pushFragment(fragment)
                        loggingManager().logAddToWishlist(product)
                    }

                    return@launch
                }
                /**
                 * delete the entries
                 */
                val msg = "remove productId=${product.productId} from wishlist"
                firebaseCrashlyticsHelper.log(Log.DEBUG, "ProductDetailsFragment", msg)
                wishlistRemoteStore.removeProduct(product.productId)
                for (entry in entries){
                    wishlistRemoteStore.deleteEntry(entry.entryId())
                }


            }else{
                /**
                 * user not logged in
                 */
                inWishlist = wishlistLocalStore.isInWishlist(product.productId)
                if (inWishlist){
                    val msg = "remove productId=${product.productId} from wishlist"
                    FirebaseCrashlyticsHelper.getInstance().log(Log.DEBUG, "ProductDetailsFragment", msg)
                    wishlistLocalStore.remove(product.productId)
                }else{
                    wishlistLocalStore.add(product.toWishlistEntry())
                    loggingManager().logAddToWishlist(product)
                }
            }

            // Shows the opposite of the state read before the change. For example, a logged-out
            // product that was saved (true) is removed and the icon becomes inactive (false).
            launch(Dispatchers.Main){
                updateToolBarCtas(!inWishlist)
            }

        }

    }

    /**
     * check if this product is saved on wishlist and set up the state of wishlist button
     */
     private fun checkItemSavedOnWishList(){
         // Reads the saved state from the store that matches the login state on an IO coroutine
         // and applies it to the toolbar on the main thread; returns early when no product is
         // loaded yet.
         val product = viewModel.product().value ?: return
        CoroutineScope(Dispatchers.IO).launch {
            val saved: Boolean = if (userConfigHelper().isLoggedIn()){
                wishlistRemoteStore.isInWishlist(product.productId)
            }else{
                wishlistLocalStore.isInWishlist(product.productId)
            }

            launch(Dispatchers.Main){
                updateToolBarCtas(saved)
            }
        }
    }

    /**
     * Every branch needs the loaded product, so events that arrive before it are dropped.
     */
    private fun handleProductLinkEvent(event: ProductLinkEvent){
        val product = viewModel.product().value ?: return

        when(event){
            ProductLinkEvent.ProductDetailsClick -> {
                pushFragment(
                    ProductSummaryNavigationFragment.newInstance(product)
                )
            }
            ProductLinkEvent.SizingClick -> {
                // The price is converted from cents to units: 12345 cents is logged as 123.45.
                loggingManager().logSizingClick(
                    product.productId.toString(),
                    product.priceInUsd.amountInCents() / 100.0)
                val bundle = Bundle()
                val fragment = SizingFragment.newInstance()
                // When the product has no size guide link, the bundle carries null under this key.
                bundle.putString("com.hbx.android.sizing.url", product.links?.sizeGuide()?.href())
                fragment.arguments = bundle
                pushFragment(fragment)
            }
            ProductLinkEvent.FindYourSizeClick -> {
                // Uses the last category's name, so categories [Men, Shoes] give Shoes; with no
                // categories the name stays empty.
                var categoryName = ""
                val c = product.categories
                if (c.size > 0) {
                    categoryName = c[c.size - 1].name()
                }
                val type = if (product.isSizeRecommendationEnabled) {
                    when (product.sizeRecommendationType) {
                        Product.RecommendationType.UPPER_BODY -> ProductVariantPickerDialogFragment.SizeRecommendationType.UpperBody
                        Product.RecommendationType.LOWER_BODY -> ProductVariantPickerDialogFragment.SizeRecommendationType.LowerBody
                        else -> ProductVariantPickerDialogFragment.SizeRecommendationType.None
                    }
                } else {
                    ProductVariantPickerDialogFragment.SizeRecommendationType.None
                }
                val intent = Intent(
                    context,
                    FindSizeActivity::class.java
                )
                intent.putExtra("com.hbx.android.sizing.findSize.recommendationType", type)
                intent.putExtra(
                    "com.hbx.android.sizing.findSize.cateName",
                    categoryName
                )
                intent.putExtra(
                    "com.hbx.android.sizing.findSize.product",
                    product
                )
                // Started for a result with request code 256, carrying the recommendation type,
                // category name and product.
                startActivityForResult(intent, 256)
            }
            ProductLinkEvent.ReturnPolicyClick -> {
                // show return policy info page
                val localizedLinks = endpointCacheManager.localizedLinks()
                // Nothing opens when there are no cached localized links, no shop_returns entry,
                // or that entry has an empty URL.
                localizedLinks?.let{
                    val link = findLocalizedLink(localizedLinks, "shop_returns")
                    if (link != null && link.url().isNotEmpty()){
                        val customWebViewFragment: Fragment = CustomWebViewFragment.newInstance(
                            link.url(),
                            link.title()
                        )
                        pushFragment(customWebViewFragment)
                    }
                }
            }
            ProductLinkEvent.MoreFromBrandClick -> {
                // load more products from the brand
                openBrandProducts(product)
            }
            ProductLinkEvent.ConditionsClick -> {
                // Opens the conditions page only when its link has a non-empty href; the title
                // falls back to an empty string.
                val label = product.links?.conditions()?.href()
                if (!label.isNullOrEmpty()) {
                    val customWebViewFragment: Fragment = CustomWebViewFragment.newInstance(
                        product.links?.conditions()?.href() ?: "",
                        product.links?.conditions()?.title() ?: ""
                    )
                    pushFragment(customWebViewFragment)
                }
            }
        }

    }

    /**
     * setup product details view model
     */
    private fun setupViewModel(){
        // The factory gets the base fragment's helpers and the injected config cache. With this
        // fragment as owner, ViewModelProvider returns the same view model when the view is
        // recreated.
        val networkClient = apiClient()
        val loggingManager = loggingManager()
        val productListViewModelFactory = Injection.provideViewModelFactory(
            userConfigHelper = userConfigHelper(),
            mobileConfigCacheManager = mobileConfigCacheManager,
            networkClient = networkClient,
            loggingManager = loggingManager,
            cacheManager = cacheManager()
        )
        viewModel =  ViewModelProvider(this, productListViewModelFactory).get(ProductDetailsViewModel::class.java)
        // Observers are bound to viewLifecycleOwner, so they go away with the view. LiveData
        // replays its latest value to a new observer, which is why the handlers below write a
        // neutral value back after handling.
        viewModel.openBrandList().observe(viewLifecycleOwner){
            onOpenBrandListRequested(it)
        }
        viewModel.selectedImageIndex().observe(viewLifecycleOwner){
           onImageSelected(it)
        }
        viewModel.productLinkEvent().observe(viewLifecycleOwner){
          onProductLinkEvent(it)
        }
        viewModel.specialLinkDetails().observe(viewLifecycleOwner){
            onSpecialLinkClicked(it)
        }

        viewModel.selectedRelatedProduct().observe(viewLifecycleOwner){
            onProductChanged(it)
        }
        viewModel.showToolBarProductName().observe(viewLifecycleOwner){
            updateToolBarTitle(it)
        }
        viewModel.sizePickerRequest().observe(viewLifecycleOwner){
            onSizePickerRequested(it)
        }
        viewModel.variantPickerRequest().observe(viewLifecycleOwner){
            onVariantPickerRequested(it)
        }

        viewModel.loginRequest().observe(viewLifecycleOwner){
            onLoginRequested(it)
        }
        viewModel.contactToPurchaseMessage().observe(viewLifecycleOwner){
            onContactPurchaseRequested(it)
        }
        viewModel.cartResponse().observe(viewLifecycleOwner){ response ->
            onCartUpdated(response)
        }

        viewModel.navigateToBag().observe(viewLifecycleOwner){
            onBagEventChanged(it)
        }
        // Each newly loaded product triggers a fresh check of the wishlist icon.
        viewModel.product().observe(viewLifecycleOwner) {
            onProductLoaded(it)
        }

    }

    /**
     * Resets the flag before calling switchTab(3), so a replayed true does not switch again.
     */
    private fun onBagEventChanged(it: Boolean?) {
        if (it == true){
            viewModel.navigateToBag().value = false
            GenericUserAction.getInstance().switchTab(3)
        }
    }

    private fun onProductLoaded(event: Product?) {
        event ?: return

        checkItemSavedOnWishList()
    }

    /**
     * Resets the flag first, then opens the brand list only if a product is loaded.
     */
    private fun onOpenBrandListRequested(it: Boolean?){
        if (it == true){
           viewModel.openBrandList().value = false
            viewModel.product().value?.let {
                openBrandProducts(it)
            }
        }
    }


    /**
     * event.first requests the picker and event.second is the auto-add flag; writing (false,
     * false) back consumes the request.
     */
    private fun onSizePickerRequested(
        event: Pair<Boolean, Boolean>
    ) {
        if (event.first) {
            val shouldAutoAddToBag = event.second
            viewModel.sizePickerRequest().value = Pair(false, false)
            showSizePicker(shouldAutoAddToBag)
        }
    }


    private fun onVariantPickerRequested(
        it: Boolean?
    ) {
        if (it == true) {
            viewModel.variantPickerRequest().value = false
            showVariantPicker()
        }
    }


    /**
     * The flag is reset in every case, but the login screen launches only when the host is
     * MainActivity.
     */
    private fun onLoginRequested(it: Boolean?) {
        if (it == true) {
           viewModel.loginRequest().value = false

            val activity = activity
            if (activity is MainActivity){

                val options = ActivityOptionsCompat.makeCustomAnimation(
                    activity,
                    R.anim.slide_up_animation,
                    R.anim.fade_in_animation
                )
                // Launches through the base fragment's login launcher, using a slide-up enter
                // animation and a fade-in exit animation.
                loginLauncher().launch(
                    AuthenWebFormActivity.createIntent(
                        activity,
                        mobileConfigCacheManager.loginOption(true),
                        apiClient()),
                    options)
            }
        }
    }



    /**
     * Only a non-empty message triggers an email to the help address. The subject is formatted
     * from the current user's info as JSON plus the message. The stream is cleared before the host
     * check, so a host that is not MainActivity drops the request.
     */
    private fun onContactPurchaseRequested(message: String?) {
        message?.let {
            if (message.isNotEmpty()) {
                viewModel.contactToPurchaseMessage().value = null
                val to = arrayOf(getString(R.string.help_email))
                val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                    data = Uri.parse("mailto:")
                    putExtra(Intent.EXTRA_EMAIL, to)
                    putExtra(
                        Intent.EXTRA_SUBJECT, getString(
                            R.string.contact_to_purchase_email_subject,
                            userInfoForCurrentUserJSONString(
                                userConfigHelper(),
                                mobileConfigCacheManager.currentConfig()
                            ), message
                        )
                    )
                    putExtra(Intent.EXTRA_TEXT, getString(R.string.contact_to_purchase_email_body))
                }
                val activity: MainActivity = activity
                    ?.takeIf { it is MainActivity }
                    ?.let { it as MainActivity } ?: return
                startActivity(
                    Intent.createChooser(
                        emailIntent,
                        activity.getString(R.string.contact_to_purchase)
                    )
                )
            }
        }
    }




    /**
     * Passes the cart's items to the shared user action hub. The stream is cleared only when items
     * is non-null, so a response without items stays set.
     */
    private fun onCartUpdated(response: CartResponse?){
        response?.let{
            val cartResponse = it
            val licensedProducts = cartResponse.items()
            if (licensedProducts !=null){
                viewModel.cartResponse().value = null
                GenericUserAction.getInstance().updateCartItems(
                    licensedProducts.toList()
                )
            }
        }
    }


    /**
     * A value above -1 is an image index to open, and -1 is the idle value written back; for
     * example, 2 opens the pager at position 2.
     */
    private fun onImageSelected(event: Int?) {
        if (event!! > -1) {
            viewModel.selectedImageIndex().value = -1

            val product = viewModel.product().value ?:
                return
            val activity = activity
            // The image pager starts only when the host is MainActivity.
            if (activity is MainActivity) {
                val intent = Intent(
                    context, ProductImagesPagerActivity::class.java
                )
                intent.putExtra(ProductImagesPagerActivity.productExtraKey(), product)
                intent.putExtra(ProductImagesPagerActivity.positionExtraKey(), event)
                activity.startActivity(intent)
            }
        }
    }

    /**
     * Here the event is handled before the stream is cleared, unlike most handlers in this class,
     * which clear first.
     */
    private fun onProductLinkEvent(event: ProductLinkEvent?) {
        event?: return
        handleProductLinkEvent(event)
        viewModel.productLinkEvent().value = null

    }

    /**
     * Opens the special link's URL with an empty title, or an empty URL when the link has none.
     */
    private fun onSpecialLinkClicked(event:  ProductSpecialLinksDetails?) {
        if (event!=null) {
            viewModel.specialLinkDetails().value = null
            pushFragment(
                CustomWebViewFragment.newInstance(
                    event.url() ?: "",
                    ""
                )
            )

        }


    }

    /**
     * Opens a related product as a new details fragment on top of this one. This fragment's
     * referrer becomes the related product's URL. The new fragment gets the current product's self
     * link as its referrer, or an empty string.
     */
    private fun onProductChanged(event: Product?) {
        if (event !=null) {
            val product = event
            viewModel.selectedRelatedProduct().value = null
            viewModel.referrerUrl().setValue(product.links?.self()?.href() ?: "")
            pushFragment(newInstance(Gson().toJson(product),
                viewModel.product().value?.let{ product ->
                    product.links?.self()?.href() ?: ""
                }?: ""))
        }

    }

    /**
     * The parameter is only logged. The title comes from isToolBarProductNameVisible(): when it is
     * true, an empty title and the product are passed; when false, a single space and no product.
     */
    private fun updateToolBarTitle(it: Boolean?) {
        Timber.d("ToolBarViewModel showToolBarProductName $it")
        toolBarViewModel().setTitle(
            viewModel.isToolBarProductNameVisible().let { visible ->
                if (visible)
                    ""
                else
                    " "
            },
            if (viewModel.isToolBarProductNameVisible())
                viewModel.product().value
            else
                null
        )
    }

    /**
     * Handles only the sizing dialog button. It opens the size guide with a tracked screen view,
     * added through MainActivity.addFragment rather than pushFragment. It does nothing without a
     * loaded product, a size guide link or a MainActivity host.
     */
    private fun onPickerDialogTap(event: ProductListUserAction.PickerDialogTapEvent) {
        when (event) {
            ProductListUserAction.PickerDialogTapEvent.SizingDialogButtonClick -> {
                val product = viewModel.product().value ?: return
                val container = product.links?.sizeGuide() ?: return
                val activity = activity
                if (activity is MainActivity) {
                    activity.addFragment(
                        CustomWebViewFragment.newTrackedInstance(
                            container.href() ?: "",
                            container.title() ?: "",
                            FirebaseAnalyticsScreenViewPara(
                                "size_guide",
                                "product",
                                container.href() ?: "",
                                activity.getString(R.string.sizing)
                            )
                        )
                    )
                }
            }
        }
    }





    @OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // setupViewModel must run first, because the composable below reads the lateinit
        // viewModel.
        setupViewModel()
        return ComposeView(requireContext()).apply {
            setContent {
                MainTheme {
                    // The window size class is calculated from the host activity and passed to the
                    // main view together with the view model.
                    ProductDetailsMainView(
                        viewModel,
                        calculateWindowSizeClass(
                            requireActivity()
                        )
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the icon also reflects changes made on screens opened from
        // here.
        checkItemSavedOnWishList()
        /**
         * screen logging, if product data is not loaded yet, skip logging
         */
        val product = viewModel.product().value ?:
            return

        // Skips a repeat screen log when the referrer has not changed since the last logged view
        // and the latest logged screen name is still product. Coming back from a screen that
        // logged another name logs this view again.
        if (viewModel.referrerUrl().value == viewModel.loggedReferrerUrl().value &&
                loggingManager().getLatestLoggedScreenName() == "product"){
            return
        }

        val referredPage = viewModel.referrerUrl().value

        val screenViewLogContext =  WelredorPageTrackerParam(
            product.name,
            product.links?.self()?.href(),
            referredPage,
            WelredorPropertiesConverter.convert(product, "product")
        )

        val loggingManager = loggingManager()
        loggingManager.trackPage(screenViewLogContext)

        val categoryLabel = product.links?.self()?.href()
        loggingManager.initScreenLog(FirebaseAnalyticsScreenViewPara(
            "product",
            "product",
            categoryLabel,
            product.name
        ))

        loggingManager.logProductView(product, "")
        // Storing the referrer that was just logged is what lets the check above skip the next
        // resume.
        viewModel.loggedReferrerUrl().value = viewModel.referrerUrl().value

    }

    override fun onPause() {
        // The screen pause is logged before the superclass call.
        loggingManager().logScreenOnPause()
        super.onPause()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start: the argument product is decoded again, set on the view model, and
        // its details and related products are reloaded.
        arguments?.let { bundle ->
            bundle.getString("ARG_PRODUCT")?.let {
                if (it.isNotEmpty()){
                    val product = Gson().fromJson(it, Product::class.java)
                    viewModel.product().value = product
                    viewModel.loadProductDetails(product.singleEndPoint)
                    viewModel.loadRelatedProducts(product.relatedProducts)
                }
            }

            // The argument referrer is used only when the view model has none, so a referrer set
            // by openBrandProducts or onProductChanged survives a restart.
            val referreUrl = bundle.getString("ARG_REFERREURL")
            val value = viewModel.referrerUrl().value
            if (value == null || value.isEmpty()){
                viewModel.referrerUrl().value = referreUrl ?: ""
            }
        }

        // Resets the wishlist icon to inactive; the asynchronous checks from onProductLoaded and
        // onResume then set the real state.
        updateToolBarCtas(false)
        // Tap events are delivered on the main thread, and the subscription lives until onStop.
        val observable = productListUserAction.pickerDialogTapEvents().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        disposables.add(observable.subscribe{ event ->
            onPickerDialogTap(event)
        })
    }

    override fun onStop() {
        loggingManager().logScreenOnClose()
        // Clearing here pairs with the subscription added in onStart, so each started period holds
        // exactly one.
        disposables.clear()
        super.onStop()
    }

    /**
     * After the base callback, the host's loading view is hidden after one second and a new mobile
     * config is requested. The local wishlist is then sent to the account on a background thread,
     * and login success is announced after one second on a timer thread. Finally the view model
     * and the more list are told to refresh. When the host is not MainActivity, the cast failures
     * are printed and ignored.
     */
    override fun loginCallback(loginSuccessObj: LoginSuccessObj?) {
        super.loginCallback(loginSuccessObj)
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                (activity as MainActivity).loadingView().visibility = View.GONE
            }catch (e: Exception){
                e.printStackTrace()
            }
        }, 1000)

        try {
            (activity as MainActivity).requestMobileConfig(MobileConfigRequestAction(MobileConfigRequestAction.FromPage.LanguageListFragment))
        }catch (e: java.lang.Exception){
            e.printStackTrace()
        }

        Thread{
            userConfigHelper().syncLocalWishlist(wishlistLocalStore.allEntries())
        }.start()

        // The timer thread is not a daemon, and the notification runs on that thread rather than
        // the main thread.
        Timer("", false).schedule(1000){
            GenericUserAction.getInstance().notifyLoginSuccess()
        }

        viewModel.onUserLoggedIn()

        moreListViewModel.refresh()
    }


    /**
     * Rebuilds the whole toolbar with a back icon and the plain wishlist and share icons, in the
     * order onToolBarAction expects. The title and product follow the same visibility rule as
     * updateToolBarTitle.
     */
    override fun onDataSynced(){

        toolBarViewModel().setupToolBar(
            if (viewModel.isToolBarProductNameVisible()) "" else " ",
            ToolBarCta(
                CtaType.Icon,
                "",
                R.drawable.ic_back
            ),
            listOf(
                ToolBarCta(
                    CtaType.Icon,
                    "",
                    R.drawable.ic_wishlist_top
                ),
                ToolBarCta(
                    CtaType.Icon,
                    "",
                    R.drawable.ic_share
                )
            ),
            productBrand = if (viewModel.isToolBarProductNameVisible())
                viewModel.product().value
            else
                null
        )

    }

    /**
     * The start button goes back, the second end button shares the loaded product, and the first
     * end button toggles the wishlist. Back and share need a MainActivity host.
     */
    override fun onToolBarAction(action: ToolBarCtaAction) {
        when(action){
            ToolBarCtaAction.ClickedStartCta -> {
                if (activity is MainActivity) {
                    (activity as? MainActivity?)?.onBackPressed()
                }

            }
            ToolBarCtaAction.ClickedEndSecondCta -> {
                val product = viewModel.product().value ?: return
                if (activity is MainActivity) {
                    ShareHelper.shareProduct(activity as MainActivity, product)
                }
            }
            ToolBarCtaAction.ClickedEndFirstCta ->{
                tapWishListButton()
            }
        }
    }

}
