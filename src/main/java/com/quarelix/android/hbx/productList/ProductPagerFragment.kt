/*
 * Shows a paged list of products with one child page per product, and drives the bottom bar
 * (color, size, add-to-bag) and the app bar header (name, price, brand, share, wishlist) from
 * whichever product the pager is on. The product list, the selected index and the chosen variant
 * live in revampCache, which the companion factories set before the fragment is attached.
 * currentProduct reads that cache at the pager's current item, so most methods depend on both the
 * cache and the pager. Child pages and other components talk back through Rx streams on a shared
 * ProductListUserAction; these are subscribed in onStart and disposed in onStop. A page change
 * resets the selection, rebinds the header and recomputes the add-to-bag state. Add-to-bag
 * resolves a variant, posts a cart request and moves the button through AddingToCart to either
 * AddedToCart or Ready.
 */
package com.quarelix.android.hbx.productList

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.compose.runtime.livedata.observeAsState
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.quarelix.android.common.events.SearchButtonVisibilityChangeRequestEvent
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.common.unifiedLogin.LoginSuccessObj
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.appbar.events.AppBarUnderlineVisibilityUpdateEvent
import com.quarelix.android.hbx.di.InjectorUtils
import com.quarelix.android.hbx.morelist.MoreListViewModel
import com.quarelix.android.hbx.productFilters.FilterAction
import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.quarelix.android.hbx.productList.viewmodel.ProductPagerItemViewModel
import com.quarelix.android.hbx.productList.views.AddedToBag
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.product.Variant
import com.quarelix.android.hbx.rx.MobileConfigRequestAction
import com.quarelix.android.hbx.share.ShareSheetFragment
import com.quarelix.android.hbx.share.adapter.model.ContentShareType
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.DIProvider
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.executeCartRequest
import com.quarelix.android.hbx.utils.getUserLoginUrl
import com.quarelix.android.hbx.wishlist.WishlistLocalStore
import com.quarelix.android.hbx.wishlist.WishlistRemoteStore
import com.quarelix.android.hbx.wishlist.models.RemoteWishlistEntry
import com.quarelix.android.hbx.wishlist.models.toWishlistEntry
import com.quarelix.android.logging.logAddToCart
import com.quarelix.android.logging.logAddToWishlist
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.databinding.FragmentProductPagerBinding
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.life.event.EBus
import com.jalritor.loginmodule.ui.UnifiedLoginModuleActivity
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.ProductGroupContainer
import com.zensatix.store.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Timer

import kotlin.concurrent.schedule

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Declared open with mostly protected members, so subclasses can call or reuse the pager, bar and
 * cart logic; its state assumes the lifecycle order attach, create view, start, resume.
 */
open class ProductPagerFragment : BaseFragment() {

    /**
     * Every look of the bottom add-to-bag button. setAddToBagState maps each state to a label,
     * spinner visibility and background color, and Ready and SelectSize render identically. The
     * state is also pushed to userAction so child pages can read it.
     */
    enum class AddToBagButtonState {
        ButtonStateReady,
        ButtonStateSelectSize,
        ButtonStateNonPurchasable,
        ButtonStateAddingToCart,
        ButtonStateAddedToCart,
        ButtonStateSoldOut,
        ButtonStateRestricted
    }

    //<editor-fold desc="dependency injection">
    protected val wishlistLocalStore: WishlistLocalStore by instance()
    /**
     * Wishlist calls use the remote store when the user is logged in and the local store
     * otherwise; both stores come from the Kodein container through the instance() delegate.
     */
    protected val wishlistRemoteStore: WishlistRemoteStore by instance()
    private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()
    //</editor-fold>

    //<editor-fold desc="subviews">
    protected lateinit var productsPager: ViewPager2
    /**
     * Header view that showProductActionBar places in the center of the app bar. It is created in
     * onAttach, so it is null only before attachment; its product setter refreshes every header
     * label.
     */
    protected var actionBarContainer: ActionBarProductContainer? = null
        private set
    //</editor-fold>

    //<editor-fold desc="misc properties">
    private var shareFilename: String? = null
    /**
     * Last known orientation. onConfigurationChanged compares against it to decide whether pages
     * must be rebuilt, and createFragment reads it to choose between landscape and portrait page
     * fragments.
     */
    protected var orientation: Int = Configuration.ORIENTATION_PORTRAIT
        private set
    /**
     * Guards tappedWishlistButton against overlapping toggles. It is set before the background
     * work starts and cleared on the main thread when that work ends, including on early returns.
     */
    protected var wishlistInProgress: Boolean = false
    /**
     * Makes the single-variant preselect in tappedQtyButton run once, so later quantity taps keep
     * whatever variant the user picked since then.
     */
    private var defaultVariantApplied: Boolean = false
    //</editor-fold>

    private var binding: FragmentProductPagerBinding? = null
    /**
     * True while a fade started by hideBottomProductButtons is running. This blocks a second fade
     * from starting before the first one sets the final visibility.
     */
    var bottomButtonsAnimating: Boolean = false
    var productListCache: ProductListCacheManager? = null
    /**
     * Source of the product list, current index, paging info and cached selection. Either
     * newInstanceForProduct or newInstanceForProducts must set it before the view is created;
     * without it the pager has zero pages and currentProduct is null.
     */
    var revampCache: ProductListCacheManagerRevamp? = null
    /**
     * Copied into each child page when the adapter creates it, so a change here only reaches pages
     * created afterwards.
     */
    var swipeLocked: Boolean = false
    private lateinit var viewModel: ProductPagerItemViewModel
    protected lateinit var mobileConfigCacheManager: MobileConfigCacheManager
    protected lateinit var currencyHelper: CurrencyHelper
    protected lateinit var languageHelper: LanguageHelper
    private lateinit var endpointCacheManager: CacheManager
    private var filterAction: FilterAction = FilterAction.instance()
    /**
     * Created lazily through its factory the first time it is read; loginCallback reloads it after
     * a successful login.
     */
    private val moreListViewModel: MoreListViewModel by viewModels {
        InjectorUtils.provideMoreListViewModelFactory(requireContext())
    }
    /**
     * Shared event hub for the product screen. Child pages publish taps and updates on it,
     * registerUserActionSubscriber consumes them, and this fragment publishes the add-to-bag state
     * and the selection back to it.
     */
    protected val userAction: ProductListUserAction = ProductListUserAction.instance()
    /**
     * Holds every subscription made in registerUserActionSubscriber; onStop clears it and onStart
     * subscribes again.
     */
    private val disposables = CompositeDisposable()
    /**
     * Captured from the cache index at the start of each wishlist tap; it is -1 when no cache is
     * set.
     */
    protected var currentProductIndex: Int = -1
    /**
     * Created on first use and bound to this fragment, so its child pages are owned by this
     * fragment's child FragmentManager.
     */
    protected val productsPagerAdapter: ProductsPagerAdapter by lazy { ProductsPagerAdapter(this) }
    /**
     * Color group, variant and quantity chosen for the current product. Dialogs receive a copy, so
     * their edits only land here through their selection listeners.
     */
    protected var specSelection: ProductSpecSelection = ProductSpecSelection(null, null)
    /**
     * Mirrors the last state passed to setAddToBagState. tappedAddToBagButton reads it to decide
     * between adding to the cart and opening the cart tab.
     */
    protected var addToBagState: AddToBagButtonState = AddToBagButtonState.ButtonStateReady
        private set
    private var sessionId: String = ""
    /**
     * Always true here. This turns off touch swiping in onViewCreated and skips the reset branch
     * in resetSpecSelection, so pages change only through setCurrentItem.
     */
    private val readOnly: Boolean = true
    /**
     * Registered in onStart or onResume and unregistered in onPause, so it fires only while the
     * fragment is visible.
     */
    private val onProductsPageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // The order matters. The old page's selection and cached quantity are cleared before the
        // header and buttons are rebuilt for the new product, so no variant carries over between
        // products.
        override fun onPageSelected(position: Int) {
            resetSpecSelection()
            resetCacheSelection()
            val curProduct = currentProduct
            actionBarContainer?.product = curProduct
            updateButtonsForProduct()
            // if we reach near the end, load more
            if (shouldLoadMore) loadMoreProducts()
            updateAppBar()
        }

        override fun onPageScrollStateChanged(state: Int) {
        }

        // True only on the second-to-last page and only when the cache still has a next URL and
        // more pages. Example: with 10 items, page 8, currentPage 2 and totalPages 5, the check 2
        // < 4 passes; on page 7 it is false.
        private val shouldLoadMore: Boolean
            get() {
                return if (productsPager.currentItem != productsPagerAdapter.itemCount - 2) false else {
                    val productListCache = revampCache
                    productListCache != null && !TextUtils.isEmpty(productListCache.nextPageUrl) && productListCache.currentPage < productListCache.totalPages - 1
                }
            }
    }

    /**
     * Looks up the wishlist state off the main thread using the store that matches the login
     * state, then sets the app bar icon on the main thread. It does nothing when the header has no
     * product.
     */
    private fun updateWishListButtonStatus() {
        actionBarContainer?.product?.let { product ->
            CoroutineScope(Dispatchers.IO).launch {
                val isOnWishlist = when(userConfigHelper.isLoggedIn()) {
                    true -> { wishlistRemoteStore.isWishlisted(product.productId) }
                    false -> { wishlistLocalStore.isWishlisted(product.productId) }
                }

                launch(Dispatchers.Main) {
                    setWishlistIcon(isOnWishlist)
                }
            }
        }
    }

    protected fun loadMoreProducts() {

    }

    /**
     * Only HTTP 401 counts as an expired session. It triggers onSessionExpired(true) and returns
     * true; null or any other code (for example 500) returns false with no side effect.
     */
    private fun handleUnauthorizedResponse(code: Int?): Boolean {
        if (code == null || code != 401) {
            return false
        }
        onSessionExpired(true)
        return true
    }

    /**
     * Strips the retrofit wrapper prefix from the message. A null error or a null message yields
     * an empty string.
     */
    private fun extractErrorMessage(error: Throwable?): String = error?.message?.replace("retrofit.RetrofitError: ", "") ?: ""

    /**
     * Opens the size dialog for a fully loaded product only. The recommendation type is UpperBody
     * or LowerBody only when recommendations are enabled and the product's type matches; every
     * other case falls back to None.
     */
    protected fun showSizePicker() {
        val product = currentProduct
        if (product != null && !product.requiresLoading()) {
            val sizeType: ProductVariantPickerDialogFragment.SizeRecommendationType = if (product.isSizeRecommendationEnabled) {
                when(product.sizeRecommendationType) {
                    Product.RecommendationType.UPPER_BODY -> {
                        ProductVariantPickerDialogFragment.SizeRecommendationType.UpperBody
                    }
                    Product.RecommendationType.LOWER_BODY -> {
                        ProductVariantPickerDialogFragment.SizeRecommendationType.LowerBody
                    }
                    else -> {
                        ProductVariantPickerDialogFragment.SizeRecommendationType.None
                    }
                }
            } else ProductVariantPickerDialogFragment.SizeRecommendationType.None

            // The dialog also gets the cache so it can read the shared selection state.
            val pickerDialog = ProductVariantPickerDialogFragment.newSizePicker(product, sizeType)

            // Lets set the current selection to the default
            pickerDialog.setProductListCache(revampCache)
            // A copy is passed so that changes in the dialog stay out of specSelection until the
            // listener below accepts them.
            pickerDialog.setSelection(specSelection.copy())
            pickerDialog.setOnSelectionListener(object : ProductVariantPickerDialogFragment.OnSelectionListener {
                // A new selection that differs from the one just added sends the button back from
                // AddedToCart to Ready, so the next tap adds the new variant instead of opening
                // checkout. Quantity is forced to 1 both here and in the copy stored in the cache.
                override fun onSelectionChanged(spec: ProductSpecSelection) {
                    // If the added item still matches the selection, no need to reset to re-add the item to the cart
                    if (specSelection != spec && addToBagState == AddToBagButtonState.ButtonStateAddedToCart) setAddToBagState(AddToBagButtonState.ButtonStateReady)
                    specSelection = spec
                    refreshSelectionLabels()
                    specSelection.quantity = 1
                    spec.quantity = 1

                    refreshSelectionLabels()

                    // Just update our cache, then inform other components
                    revampCache?.selection = spec.copy()
                    userAction.updateSelection(spec)
                }
            })

            // A detached fragment has no manager, in which case the dialog is silently not shown.
            val fm: FragmentManager? = fragmentManager
            if (fm != null) {
                pickerDialog.show(fm, pickerDialog.tag)
            }
        }
    }

    /**
     * Launch products with a launch link never show the bottom bar, so this returns at once for
     * them. A fade runs only when animated is requested, no fade is running and the container is
     * currently in the opposite state; otherwise visibility is set directly.
     */
    protected fun hideBottomProductButtons(hide: Boolean, animated: Boolean = false) {
        if (isLaunchWithLink(currentProduct)) return
        if (hide) {
            if (animated && !bottomButtonsAnimating && binding!!.bottomProductButtonsContainer.visibility == View.VISIBLE) {
                val btnsOutAnimation = AlphaAnimation(1f, 0f)
                btnsOutAnimation.duration = 150
                btnsOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {

                        // prevent multiple animations at the same time
                        bottomButtonsAnimating = true
                    }

                    // AlphaAnimation only changes the drawn alpha, so the real GONE visibility has
                    // to be applied when the fade ends; the flag is cleared first so the next
                    // request can animate.
                    override fun onAnimationEnd(animation: Animation) {
                        bottomButtonsAnimating = false
                        binding!!.bottomProductButtonsContainer.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                binding!!.bottomProductButtonsContainer.startAnimation(btnsOutAnimation)
            } else {
                binding!!.bottomProductButtonsContainer.visibility = View.GONE
            }
        } else {
            if (animated && !bottomButtonsAnimating && binding!!.bottomProductButtonsContainer.visibility == View.GONE) {
                val btnsInAnimation = AlphaAnimation(0f, 1f)
                btnsInAnimation.duration = 150
                btnsInAnimation.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        bottomButtonsAnimating = true
                    }

                    // Mirrors the fade-out: the container becomes VISIBLE only after the fade-in
                    // completes.
                    override fun onAnimationEnd(animation: Animation) {
                        bottomButtonsAnimating = false
                        binding!!.bottomProductButtonsContainer.visibility = View.VISIBLE
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                binding!!.bottomProductButtonsContainer.startAnimation(btnsInAnimation)
            } else {
                binding!!.bottomProductButtonsContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Toggles the header product on the wishlist. Only one toggle runs at a time, and products
     * that are still loading are ignored. The result is decided on an IO coroutine and the icon is
     * updated on the main thread.
     */
    fun tappedWishlistButton() {
        if (wishlistInProgress) return
        wishlistInProgress = true
        // Captures the cache index at the time of the tap; -1 when no cache is set.
        currentProductIndex = revampCache?.currentProductIdx ?: -1
        val product = actionBarContainer?.product
        // Products that still require loading cannot be wishlisted.
        if (product == null || product.requiresLoading()) {
            wishlistInProgress = false
            return
        }

        val wishlistScope = CoroutineScope(Dispatchers.IO)

        wishlistScope.launch {
            // The value is true when the product was already on the wishlist before this tap; the
            // final block shows the opposite icon state.
            val wasAlreadyOnWishlist: Boolean = when(userConfigHelper.isLoggedIn()) {
                true -> {
                    val isWishlist = wishlistRemoteStore.isWishlisted(product.productId)
                    val wishlistEntry: RemoteWishlistEntry? = wishlistRemoteStore.getEntry(product.productId)
                    // Adding happens on the main thread, and the early return skips the shared
                    // icon update at the bottom, so this path sets the icon and clears the flag
                    // itself.
                    if (!isWishlist) {
                        launch(Dispatchers.Main) {
                            wishlistRemoteStore.addToWishlist(product.productId)
                            setWishlistIcon(true)
                            wishlistInProgress = false
                        }
                        return@launch
                    }
                    firebaseCrashlyticsHelper.log(Log.DEBUG, TAG, "remove productId=${product.productId} from wishlist")
                    // Removes the product and then invalidates its wishlist entry using the id
                    // read before removal; the id may be null when no entry was found.
                    wishlistRemoteStore.removeFromWishlist(product.productId)
                    wishlistRemoteStore.invalidate(wishlistEntry?.wishlistId)
                    isWishlist
                }
                // Logged out: flip the local entry. Only the add path records the analytics event.
                false -> {
                    val isWishlist = wishlistLocalStore.isWishlisted(product.productId)
                    if (isWishlist) {
                        FirebaseCrashlyticsHelper.instance().log(Log.DEBUG, TAG, "remove productId=${product.productId} from wishlist")
                        wishlistLocalStore.removeFromWishlist(product.productId)
                    } else {
                        wishlistLocalStore.addToWishlist(product.toWishlistEntry())
                        logAddToWishlist(loggingManager, product)
                    }
                    isWishlist
                }
            }

            // Example: if the product was wishlisted (true), this shows the inactive icon (false).
            launch(Dispatchers.Main) {
                setWishlistIcon(!wasAlreadyOnWishlist)
                wishlistInProgress = false
            }
        }
    }

    /**
     * Rebuilds the color and size buttons and the add-to-bag state for the current product, and
     * does nothing while the product is still loading. Its final resetSpecSelection call restores
     * the default labels.
     */
    protected fun updateButtonsForProduct() {
        val product: Product = currentProduct ?: return
        if (product.requiresLoading()) {
            return
        }

        if (hasProductGroup(product)) {
            binding!!.colorButton.visibility = View.VISIBLE
        } else {
            binding!!.colorButton.visibility = View.GONE
        }

        if (product.hasVariance()) {
            binding!!.sizeButton.visibility = View.VISIBLE
        } else {
            binding!!.sizeButton.visibility = View.GONE
        }

        // hide buttons completely if neither are visible
        if (!hasProductGroup(product) && !product.hasVariance()) {
            binding!!.variantButtonsContainer.visibility = View.GONE
        } else {
            binding!!.variantButtonsContainer.visibility = View.VISIBLE
        }

        binding!!.variantButtonsContainer.visibility = if (product.hasVariance()) View.GONE else View.GONE

        // update checkout button state
        if (product.nonPurchasable) {
            setAddToBagState(AddToBagButtonState.ButtonStateNonPurchasable)
        } else if (java.lang.Boolean.TRUE.equals(product.isRestricted)) {
            setAddToBagState(AddToBagButtonState.ButtonStateRestricted)
        } else if (product.isSoldOut) {
            setAddToBagState(AddToBagButtonState.ButtonStateSoldOut)
        } else if (product.hasVariance()) {
            setAddToBagState(AddToBagButtonState.ButtonStateSelectSize)
        } else {
            setAddToBagState(AddToBagButtonState.ButtonStateReady)
        }
        resetSpecSelection()
    }

    protected fun resetMainActivityHeader() {
        val activity = activity as? MainActivity ?: return
        activity.resetAppBar()
    }

    /**
     * Pushes the cart lines to the shared user action; a null response or a null item list leaves
     * the cached cart unchanged.
     */
    protected fun cacheCartItems(cartResponse: CartResponse?) {
        cartResponse?.cartItems
            ?.let { items -> GenericUserAction.instance().updateCartItems(items.toList()) }
    }

    /**
     * Restores the main activity's app bar icons and forces a redraw; it does nothing when not
     * hosted in MainActivity.
     */
    protected fun resetMainActivityCart() {
        val activity = activity as? MainActivity ?: return
        activity.resetAppBarIcons()
        activity.invalidateAppBar()
    }

    /**
     * Publishes the state to userAction before touching views, then sets the spinner, label and
     * color. Every branch overwrites the initial success color. It requires a live binding, so
     * callers after async work check binding first.
     */
    protected fun setAddToBagState(state: AddToBagButtonState) {
        userAction.setAddToBagButtonState(state)
        addToBagState = state
        var buttonColor = R.color.success
        val UIState = state


        when (UIState) {
            AddToBagButtonState.ButtonStateReady, AddToBagButtonState.ButtonStateSelectSize -> {
                binding!!.addToBagSpinner.visibility = View.GONE
                binding!!.addToBagLabel.text = getString(R.string.add_to_bag)
                buttonColor = R.color.primary
            }
            AddToBagButtonState.ButtonStateNonPurchasable -> {
                binding!!.addToBagSpinner.visibility = View.GONE
                binding!!.addToBagLabel.text = getString(R.string.contact_to_purchase)
                buttonColor = R.color.primary
            }
            AddToBagButtonState.ButtonStateAddingToCart -> {
                binding!!.addToBagSpinner.visibility = View.VISIBLE
                binding!!.addToBagLabel.text = getString(R.string.add_to_bag)
                buttonColor = R.color.primary
            }
            AddToBagButtonState.ButtonStateAddedToCart -> {
                binding!!.addToBagSpinner.visibility = View.GONE
                binding!!.addToBagLabel.text = getString(R.string.checkout)
                buttonColor = R.color.primary
            }
            AddToBagButtonState.ButtonStateSoldOut -> {
                binding!!.addToBagSpinner.visibility = View.GONE
                binding!!.addToBagLabel.text = getString(R.string.sold_out)
                buttonColor = R.color.error
            }
            AddToBagButtonState.ButtonStateRestricted -> {
                binding!!.addToBagSpinner.visibility = View.GONE
                binding!!.addToBagLabel.text = getString(R.string.not_available_in_country)
                buttonColor = R.color.text_placeholder
            }
        }
        binding!!.addToBagButton.setBackgroundColor(ResourcesCompat.getColor(resources, buttonColor, null))

        // override bottom button with login button if user not logged in and product is member only item
        val isMemberOnly = currentProduct?.isMemberOnly ?: false
        if (isMemberOnly && !userConfigHelper.isLoggedIn()) {
            binding!!.addToBagLabel.text = getString(R.string.login_to_buy)
            binding!!.addToBagButton.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.primary, null))
        }
    }

    /**
     * Hides the activity's app bar icons; updateAppBar uses this for launch products that carry a
     * link.
     */
    protected fun showMainActivityBar() {
        val activity = activity as? MainActivity ?: return
        activity.hideAppBarIcons()
        activity.invalidateAppBar()
    }

    /**
     * While the shown product is loading, the color and size buttons are greyed out with white
     * text; otherwise they use the normal background and text colors.
     */
    protected fun setWishlistHighlight(isLoading: Boolean) {
        if (isLoading) {
            binding!!.colorButton.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.unselected, null))
            binding!!.colorLabel.setTextColor(ResourcesCompat.getColor(resources, android.R.color.white, null))

            binding!!.sizeButton.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.unselected, null))
            binding!!.sizeLabel.setTextColor(ResourcesCompat.getColor(resources, android.R.color.white, null))
        } else {
            binding!!.colorButton.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.background, null))
            binding!!.colorLabel.setTextColor(ResourcesCompat.getColor(resources, R.color.text_primary, null))

            binding!!.sizeButton.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.background, null))
            binding!!.sizeLabel.setTextColor(ResourcesCompat.getColor(resources, R.color.text_primary, null))
        }
    }

    /**
     * A null group or a null variant leaves its label as it was. Choosing a variant moves the
     * button from SelectSize to Ready, but leaves every other state alone.
     */
    protected fun refreshSelectionLabels() {
        // Update the labels displaying the selected color and
        // selected size.
        val loggedSelectionGroup: ProductGroupContainer? = specSelection.productGroup
        if (loggedSelectionGroup != null) {
            android.util.Log.d(TAG, "colorLabel.text=" + loggedSelectionGroup.displayColor)
            binding!!.colorLabel.text = loggedSelectionGroup.displayColor
        }
        val loggedSelectionSize: Variant? = specSelection.variant
        if (loggedSelectionSize != null) {
            android.util.Log.d(TAG, "sizeLabel.text=" + loggedSelectionSize.displaySize)
            binding!!.sizeLabel.text = loggedSelectionSize.displaySize

            // update checkout button state
            if (addToBagState == AddToBagButtonState.ButtonStateSelectSize) {
                setAddToBagState(AddToBagButtonState.ButtonStateReady)
            }
        }
    }

    /**
     * The count is refreshed before the adapter is set, so that getItemCount matches the cache
     * when the pager asks for it. The index is reset to 0 when it exceeds the list size; for
     * example, 3 products with index 5 go to page 0.
     */
    @Synchronized
    protected fun reloadProductPager() {
        productsPagerAdapter.refreshProductCount()
        val pager = productsPager
        pager.adapter = productsPagerAdapter
        pager.adapter?.notifyDataSetChanged()
        revampCache?.let { revampCache ->
            // scroll to the appropriate product page
            val currentPos: Int = revampCache.currentProductIdx
            if (revampCache.products.size < currentPos) {
                revampCache.currentProductIdx = 0
                productsPager.setCurrentItem(0, false)
            } else {
                productsPager.setCurrentItem(revampCache.currentProductIdx, false)
            }
        }
    }

    /**
     * Rebinds the pager from the cache and then rebuilds the bottom buttons for the page it lands
     * on.
     */
    protected fun loadCachedProducts() {
        firebaseCrashlyticsHelper.log(Log.DEBUG, TAG, "load cached products into productsPager")
        reloadProductPager()
        updateButtonsForProduct()
    }

    /**
     * Does nothing when not hosted in MainActivity. The chosen drawable is installed together with
     * the tap handler that toggles the wishlist.
     */
    protected fun setWishlistIcon(isWishlisted: Boolean) {
        val wishlistDrawable = if (isWishlisted) R.drawable.ic_wishlist_active else R.drawable.ic_wishlist_top
        val activity = activity as? MainActivity ?: return
        setWishlistButton(activity, wishlistDrawable)
    }

    /**
     * For REQUEST_SHARE, the temporary share file is deleted and a failed delete is only logged;
     * the filename is cleared either way. For REQUEST_CODE_BOOKMARK, the wishlist icon is
     * refreshed because the entry may have changed elsewhere.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            REQUEST_SHARE -> {
                // clear out the shared product file
                shareFilename?.let { shareFilename ->
                    val cachedProductShareFile: File? = getSharedFile(shareFilename)
                    if (cachedProductShareFile != null && !cachedProductShareFile.delete()) {
                        firebaseCrashlyticsHelper.logException(Log.ERROR, TAG, "failed to delete temporary share file", IOException("Failed to delete temporary shared file; filename=" + cachedProductShareFile.absolutePath))
                    }
                    this.shareFilename = null
                }
            }
            REQUEST_CODE_BOOKMARK -> {
                Timber.d("backpage REQUEST_CODE_BOOKMARK")
                updateWishListButtonStatus()
            }
        }
    }

    /**
     * Sets up helpers, the header view and the lateinit cache managers, which tappedAddToBagButton
     * and getCountryName use later. When the application is not HbxMainApplication, it falls back
     * to the singleton managers and sessionId stays empty.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val currencyHelper = CurrencyHelper.getInstance(context)
        this.currencyHelper = currencyHelper
        val languageHelper = LanguageHelper.with(context).loadDefaultLocaleConfig()
        this.languageHelper = languageHelper
        actionBarContainer = ActionBarProductContainer(context)
        val app = (activity?.application as? HbxMainApplication)
        if (app != null) {
            sessionId = app.sessionId
            val diProvider = DIProvider(app.kodein)
            endpointCacheManager = diProvider.provideCacheManager()
            mobileConfigCacheManager = diProvider.provideMobileConfigCacheManager()
        } else {
            endpointCacheManager = CacheManager.getInstance()
            mobileConfigCacheManager = MobileConfigCacheManager.with(context)
        }
    }

    /**
     * The adapter is rebuilt only on a real orientation change, so pages can switch between
     * portrait and landscape fragments. The bottom bar is hidden on every configuration change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (newConfig.orientation != orientation) {
            orientation = newConfig.orientation
            productsPagerAdapter.refreshProductCount()
            productsPagerAdapter.notifyDataSetChanged()
        }
        hideBottomProductButtons(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retained instance keeps revampCache, specSelection and the other fields across
        // activity recreation, because the factories set them directly rather than through
        // arguments.
        retainInstance = true
    }

    /**
     * The compose lambda reads viewModel only when it composes; viewModel is assigned in
     * onViewCreated, which runs before the view is attached and composed.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentProductPagerBinding.inflate(inflater, container, false)
        binding!!.addedToBagComposeView.setContent {
            AddedToBag(viewModel.addedToBag.observeAsState().value, {})
        }
        return binding!!.root
    }

    /**
     * Clears the cached quantity and selection so that a later reader of the same cache starts
     * with no choice.
     */
    override fun onDestroy() {
        super.onDestroy()
        resetCacheSelection()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // After this, every binding!! access would throw, so view work must not run once the view
        // is destroyed.
        binding = null
    }

    override fun onPause() {
        val pager = productsPager
        // Unregistering and dropping the adapter here pairs with onStart and onResume, which
        // register the callback again and rebuild the adapter through loadCachedProducts.
        pager.unregisterOnPageChangeCallback(onProductsPageChangeListener)
        pager.adapter = null
        super.onPause()
    }

    /**
     * The adapter is null only after onPause without an onStop. In that case the pager is rebuilt
     * and the callback registered again. After onStop, onStart has already done both, so this
     * branch is skipped and no second callback is added.
     */
    override fun onResume() {
        super.onResume()
        hideBottomProductButtons(true)
        EBus.bus()?.post(AppBarUnderlineVisibilityUpdateEvent(true))
        if (productsPager.adapter == null) {
            loadCachedProducts()
            productsPager.registerOnPageChangeCallback(onProductsPageChangeListener)
        }

        updateAppBar()
    }


    /**
     * The order matters: subscriptions go in first so updates are not missed, the pager is loaded
     * so currentProduct works, and then the header, the page callback and the default variant are
     * set up. Launch products with a link keep the bottom bar hidden.
     */
    override fun onStart() {
        super.onStart()
        EBus.bus().post(SearchButtonVisibilityChangeRequestEvent(false))
        hideBottomProductButtons(true)
        registerUserActionSubscriber()

        loadCachedProducts()

        // update action bar buttons according to the new product state
        setupMainActivityShare()
        showProductActionBar()
        productsPager.registerOnPageChangeCallback(onProductsPageChangeListener)
        ensureDefaultVariant()
        binding!!.bottomProductButtonsContainer.visibility = if (isLaunchWithLink(currentProduct)) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /**
     * Each stream is delivered on the main thread because every handler touches views or the
     * binding.
     */
    protected fun registerUserActionSubscriber() {
        disposables.addAll(
            *arrayOf(
                userAction.observeShowProductName()
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { shouldShowProductName ->
                        actionBarContainer?.showProductName(shouldShowProductName)
                    },
                userAction.observeProductUpdated()
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { product ->
                        if (product != null && !product.requiresLoading()) {
                            android.util.Log.d(TAG, "received product update event; product.pricing = " + product.originalPrice)
                            actionBarContainer?.product = product
                            updateButtonsForProduct()
                        }
                        val shownProduct = currentProduct
                        setWishlistHighlight(shownProduct != null && shownProduct.requiresLoading())
                    },
                userAction.observeRelatedProductClick()
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { selectedProduct ->
                        GenericUserAction.instance().notifyRelatedProductSelected(selectedProduct?.links?.self?.href ?: "")

                        // A related product opens as a new single-product pager. The current
                        // product's self link is recorded as its source, tagged as a related
                        // product.
                        val fragment = newInstanceForProduct(
                            selectedProduct,
                            revampCache?.currentProduct?.links?.self?.href ?: "", "related_product"
                        )
                        pushFragment(fragment)
                        EBus.postTitle(" ")
                    },
                userAction.observePickerDialogTap()
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it == ProductListUserAction.PickerDialogTapEvent.SizingDialogButtonClick) {
                            openSizingActivity()
                        }
                    },
                userAction.observeBottomButtonsVisibility()
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // The stream carries "visible", so it is inverted into hide and the change
                        // is always animated.
                        hideBottomProductButtons(!it, true)
                    },
                userAction.observeSizeButtonTap()
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { hasSizeRequest ->
                        if (hasSizeRequest) showSizePicker()
                    },
                userAction.observeQtyButtonTap()
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { hasQtyRequest ->
                        if (hasQtyRequest) tappedQtyButton()
                    },
                userAction.observeAddToBagTap()
                    .subscribeOn(Schedulers.d())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (it) {
                            tappedAddToBagButton()
                        }
                    },
                GenericUserAction.instance().observeRefresh()
                    .subscribeOn(Schedulers.e())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // A refresh only rebuilds the pager when it has no adapter, as happens
                        // between onPause and onResume.
                        if (productsPager.adapter == null) {
                            android.util.Log.d(TAG, "productsPager.apdater is null, calling updateProductListPager()")
                            reloadProductPager()
                        }
                    },
            )
        )
    }

    /**
     * Restores the main activity's header and cart icons, then flags that a refresh is needed for
     * when the screen returns.
     */
    override fun onStop() {
        resetMainActivityHeader()
        resetMainActivityCart()

        userAction.setRefreshNeeded(true)

        disposables.e()
        super.onStop()
    }

    /**
     * Creates the view model, binds the pager and moves to the cached index. The index is applied
     * only when it is inside the list; for example, with 3 products, index 2 opens page 2, while
     * index 3 only logs a warning and leaves the pager on page 0.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val provider = Injection.provideViewModelFactory(
            firebaseCrashlyticsHelper = firebaseCrashlyticsHelper,
            apiClient = apiClient,
            extras = null
        )
        viewModel = ViewModelProvider(this, provider)
            .get(ProductPagerItemViewModel::class.java)

        orientation = resources.configuration.orientation

        val productsPaper = view.findViewById<ViewPager2>(R.id.productsPager)
        productsPager = productsPaper

        binding!!.colorButton.setOnClickListener { }
        binding!!.sizeButton.setOnClickListener { }
        binding!!.addToBagButton.setOnClickListener {
            tappedAddToBagButton()
        }

        // The count must be refreshed before the adapter is attached, because getItemCount returns
        // the stored count rather than reading the cache.
        productsPagerAdapter.refreshProductCount()
        productsPager.isUserInputEnabled = !readOnly
        productsPager.adapter = productsPagerAdapter

        revampCache?.let { cache ->
            // scroll to the appropriate product page
            val currentPos: Int = cache.currentProductIdx
            if (cache.products.size > currentPos) {
                val pager = productsPager
                pager.adapter?.notifyDataSetChanged()
                pager.setCurrentItem(currentPos, false)
            } else {
                Log.w(TAG, "invalid currentProductIdx=" + currentPos + "; totalCachedProducts=" + cache.products.size)
            }
        }
    }

    /**
     * Products that are still loading are not shared. Otherwise the share sheet opens for this one
     * product on the activity's fragment manager.
     */
    protected fun shareProduct(product: Product) {
        firebaseCrashlyticsHelper.log(Log.DEBUG, TAG, "shareProductWithoutPhoto: " + product.name)
        if (product.requiresLoading()) return

        ShareSheetFragment.newInstance(products = listOf(product), shareType = ContentShareType.PRODUCT)
            .show(requireActivity().supportFragmentManager, "WishlistShareFragment")
    }

    /**
     * Puts the header view into the app bar center with the current product; it does nothing
     * outside MainActivity or before attach.
     */
    protected fun showProductActionBar() {
        val activity = activity as? MainActivity ?: return
        Log.d(TAG, "before: showProductActionBarContainer")
        actionBarContainer?.let { container ->
            container.product = currentProduct
            activity.setAppBarCenterView(container)
            Log.d(TAG, "after: showProductActionBarContainer")
        }
    }

    /**
     * Runs after a successful login. It hides the tab bar after one second, asks for a fresh
     * mobile config, and re-applies the button state to drop the login-to-buy label. It also
     * copies local wishlist entries into the user config on a background thread, reloads the
     * more-list view model, and opens any redirect link after one second. Failed casts to
     * MainActivity are caught and only printed.
     */
    override fun loginCallback(response: LoginSuccessObj?) {
        super.loginCallback(response)
        loginInProgress = false
        val instance: ProductPagerFragment = this
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                val mainActivity = instance.activity as MainActivity
                val tabLayout = mainActivity.getTabLayout()
                tabLayout.visibility = View.GONE
            }catch (e: Exception){
                e.printStackTrace()
            }
        }, 1000)
        try {
            val mainActivity = instance.activity as MainActivity
            mainActivity.requestMobileConfig(MobileConfigRequestAction(MobileConfigRequestAction.FromPage.LanguageListFragment))
        }catch (e: Exception){
            e.printStackTrace()
        }
        setAddToBagState(addToBagState)
        Thread {
            instance.userConfigHelper.setWishlistEntries(instance.wishlistLocalStore.allEntries())
        }.start()

        // loginInProgress is cleared again one second later, so ensureDefaultVariant stays blocked
        // no longer than that.
        Timer("", false).schedule(1000) {
            loginInProgress = false
        }

        instance.moreListViewModel.reload()
        response?.redirectLink?.let { localizedLink ->
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    val activity = instance.activity
                    if (activity is MainActivity) {
                        activity.openLink(localizedLink.url)
                        activity.refreshContent()
                    }
                }catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                val userAction = GenericUserAction.instance()
                userAction.notifyLoginRedirect(localizedLink)
            }, 1000)
        }
    }

    /**
     * Installs the share and wishlist actions in the main activity's app bar and makes them
     * visible. Share is ignored when no product is shown.
     */
    protected fun setupMainActivityShare() {
        val activity = activity as? MainActivity ?: return

        // update the first menu item to use a share icon
        activity.setShareIconAction(R.drawable.ic_share) {
            val product = currentProduct ?: return@setShareIconAction
            shareProduct(product)
        }

        // update the second menu item to use the wishlist icon
        setWishlistButton(activity)

        activity.showAppBarIcons()
    }

    /**
     * Returns a File inside a "shared" folder under the app's files directory, creating the folder
     * if needed but not the file. It returns null without a context.
     */
    protected fun getSharedFile(filename: String): File? {
        val context = context
        if (context != null) {
            var directory = File(context.filesDir, "shared")
            if (!directory.exists()) directory.mkdirs()
            directory = File(directory.path, filename)
            return directory
        }
        return null
    }

    /**
     * Passes the current product, which may be null, as the sizing screen's extra.
     */
    protected fun openSizingActivity() {
        val product = currentProduct
        val intent = Intent(context, SizingActivity::class.java)
        intent.putExtra(SizingActivity.EXTRA_PRODUCT, product)
        startActivity(intent)
    }

    /**
     * Handles a tap on the bottom button. Restricted products do nothing. A logged-out user on a
     * member-only item goes to login. Loading products or products with no variants do nothing.
     * Non-purchasable items open an email chooser, and sold-out items do nothing. Otherwise the
     * tap either opens the cart tab or adds the resolved variant to the cart.
     */
    protected fun tappedAddToBagButton() {
        val product = currentProduct ?: return
        if (java.lang.Boolean.TRUE == product.isRestricted) return
        val isMemberOnly = product.isMemberOnly ?: false
        if (isMemberOnly && !userConfigHelper.isLoggedIn()) {

            // open the login view instead
            val activity = activity ?: return
            // Blocks ensureDefaultVariant while the login screen is open; loginCallback clears it.
            loginInProgress = true
            val options = ActivityOptionsCompat.makeCustomAnimation(
                activity,
                R.anim.slide_up_animation, R.anim.fade_in_animation
            )

            val intent = UnifiedLoginModuleActivity.createIntent(
                activity,
                requireContext().getUserLoginUrl(
                    endpointCacheManager.baseUrl,
                    mobileConfigCacheManager,
                    true
                ),
                apiClient
            )
            loginLauncher.launch(
                intent, options
            )
            return
        }
        if (product.requiresLoading()) {
            return
        }
        if ((product.variants?.size ?: 0) < 1) {
            return
        }
        if (product.nonPurchasable) {
            // open the contact form
            val email = getString(R.string.help_email)
            val emailIntent = Intent(Intent.ACTION_SENDTO)
            emailIntent.data = Uri.parse("mailto:")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.contact_to_purchase_email_subject, getCountryName(), product.name))
            emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.contact_to_purchase_email_body))
            startActivity(Intent.createChooser(emailIntent, getString(R.string.contact_to_purchase)))
        } else if (!product.isSoldOut) {
            // After a successful add, the same button acts as checkout and switches to tab 3.
            if (addToBagState == AddToBagButtonState.ButtonStateAddedToCart) {
                GenericUserAction.instance().selectTab(3)
            } else {
                if ((product.hasVariance() && specSelection.variant == null)) {
                    showSizePicker()
                    return
                }

                // fall back to the default variant when none is selected
                if ((specSelection.variant == null)) {
                    ensureDefaultVariant()
                }

                val sku = specSelection.variant?.sku ?: ""
                val quantity = specSelection.quantity
                val item = ShoppingCartItem(sku, quantity)
                setAddToBagState(AddToBagButtonState.ButtonStateAddingToCart)


                // Both callbacks hop to the main thread, and they only touch the button if the
                // view still exists. A 401 response ends the session before the button returns to
                // Ready.
                executeCartRequest(
                    apiClient,
                    context,
                    {
                        val response = apiClient.addToCart(item)
                        CoroutineScope(Dispatchers.Main).launch {
                            val cartResponse = response.body()
                            if (response.isSuccessful && cartResponse != null) {
                                cacheCartItems(cartResponse)
                                logAddToCart(product, specSelection.variant, quantity, cartResponse)
                                if (binding != null) setAddToBagState(AddToBagButtonState.ButtonStateAddedToCart)
                            } else {
                                handleUnauthorizedResponse(response.code())
                                if (binding != null) setAddToBagState(AddToBagButtonState.ButtonStateReady)
                            }
                        }
                    },
                    { error: Throwable ->
                        CoroutineScope(Dispatchers.Main).launch {
                            Log.w(TAG, extractErrorMessage(error))
                            if (binding != null) setAddToBagState(AddToBagButtonState.ButtonStateReady)
                        }
                    }
                )
            }
        }
    }

    /**
     * Launch products with a link get the bare app bar; every other product gets the share and
     * wishlist actions.
     */
    protected fun updateAppBar() {
        if(isLaunchWithLink(currentProduct)) {
            showMainActivityBar()
        } else {
            setupMainActivityShare()
        }
    }

    /**
     * Opens the quantity dialog for the selected variant. Without a variant it prompts the user to
     * choose a size. When the variant's inventory is 0 or unknown, it does nothing.
     */
    protected fun tappedQtyButton() {
        val product = currentProduct ?: return
        if (product.requiresLoading()) {
            return
        }

        // Runs once per fragment: if exactly one variant exists, it is preselected from the master
        // variant.
        if (!defaultVariantApplied) {
            // pre-select the only variant since nothing else can be bought
            currentProduct?.let { shownProduct ->
                if ((shownProduct.variants?.size ?: 0) == 1) {
                    specSelection.variant = shownProduct.masterVariant.toVariant()
                }
            }
            defaultVariantApplied = true
        }

        if (specSelection.variant == null) {
            context?.let {
                DialogBuilder.with(it)
                    .setPositiveAction { dialog, which -> }
                    .showMessage(resources.getString(R.string.select_product_size_prompt))
            }
            return
        }

        // present dialog only if there is inventory
        if ((specSelection.variant?.inventoryLevel ?: 0) == 0) {
            return
        }
        if (specSelection.variant != null) {
            val pickerDialog = ProductVariantPickerDialogFragment.newQuantityPicker(
                product,
                specSelection.variant
            )

            // Lets set the current selection to the default
            pickerDialog.setProductListCache(revampCache)
            pickerDialog.setSelection(specSelection.copy())
            pickerDialog.setOnSelectionListener(object : ProductVariantPickerDialogFragment.OnSelectionListener {
                override fun onSelectionChanged(spec: ProductSpecSelection) {
                    // Unlike the size dialog, this keeps the quantity the dialog returns.
                    specSelection = spec

                    // Update our cache
                    revampCache?.selection = spec.copy()

                    userAction.updateSelection(spec)
                }
            })

            val fm: FragmentManager? = fragmentManager
            if (fm != null) {
                pickerDialog.show(fm, pickerDialog.tag)
            }
        }
    }

    /**
     * True only when the product has at least one product group; a null container counts as empty.
     */
    private fun hasProductGroup(product: Product) =
        (product.productGroupContainer?.size ?: 0) > 0

    /**
     * The request codes are matched in onActivityResult. loginInProgress is shared by every
     * instance of this fragment, so a login started from one pager also blocks default variants in
     * others.
     */
    companion object {
        private const val TAG = "ProductPagerFragment"
        private const val REQUEST_SHARE = 256
        private const val REQUEST_CODE_BOOKMARK = 288
        private var loginInProgress: Boolean = false

        fun newEmptyInstance(): ProductPagerFragment {
            FirebaseCrashlyticsHelper.instance().log(Log.DEBUG, TAG, "newInstance()")
            return ProductPagerFragment()
        }

        /**
         * Builds a single-product pager with a fresh cache. Null or empty link sources are
         * ignored, so the cache keeps its own defaults.
         */
        @JvmStatic
        fun newInstanceForProduct(
            product: Product,
            linkContainerSrc: String?,
            childLinkContainerSrc: String?
        ): ProductPagerFragment {
            val fragment = ProductPagerFragment()
            val cache = ProductListCacheManagerRevamp()

            FirebaseCrashlyticsHelper.instance().log(Log.DEBUG, TAG, "newInstance(product)")
            cache.clear()
            cache.products.add(product)

            if (linkContainerSrc != null && linkContainerSrc.isNotEmpty()) {
                cache.linksSource = linkContainerSrc
            }
            if (childLinkContainerSrc != null && childLinkContainerSrc.isNotEmpty()) {
                cache.childLinksSource = childLinkContainerSrc
            }
            fragment.revampCache = cache

            return fragment
        }

        /**
         * The index is stored without checking it here; onViewCreated moves to it only when it is
         * smaller than the product count.
         */
        fun newInstanceForProducts(products: List<Product>, currentIdx: Int): ProductPagerFragment {
            val fragment = ProductPagerFragment()
            val cache = ProductListCacheManagerRevamp()

            FirebaseCrashlyticsHelper.instance().log(Log.DEBUG, TAG, "newInstance(${products.size} products, currentIdx=$currentIdx)")

            cache.clear()
            cache.products.addAll(products)
            cache.currentProductIdx = currentIdx

            fragment.revampCache = cache
            return fragment
        }

        fun setLoginInProgress(value: Boolean) {
            loginInProgress = value
        }
    }

    /**
     * An inner class so that its product setter can call the fragment's wishlist refresh.
     */
    open inner class ActionBarProductContainer constructor(context: Context) :
        RelativeLayout(context) {
        private val currency: CurrencyHelper

        /**
         * A null product clears nothing and keeps the old labels. A product sets the name, price
         * and brand, shows the price only when one exists, refreshes the wishlist icon, and
         * collapses the view back to the brand.
         */
        var product: Product? = null
            set(value) {
                field = value
                value?.let { product ->
                    Log.d(
                        TAG,
                        "productNameLabel=" + product.name + "; productPrice=" + currency.formatPrice(
                            product
                        ) + "; brandLabel=" + product.brandName)
                    productNameLabel.setText(product.name ?: "")
                    priceLabel.text = currency.formatPrice(product)
                    priceLabel.visibility = if (product.hasPrice()) View.VISIBLE else View.GONE
                    brandLabel.text = product.brandName
                    updateWishListButtonStatus()
                    showProductName(false)
                }
            }

        protected var productNameContainer: ViewGroup

        protected var productNameLabel: TextView

        protected var priceLabel: TextView

        protected var brandLabel: TextView
        val currencyHelper: CurrencyHelper
            get() = currency

        /**
         * Brand and product name are mutually exclusive: exactly one of them is visible.
         */
        fun showProductName(show: Boolean) {
            if (show) {
                brandLabel.visibility = View.GONE
                productNameContainer.visibility = View.VISIBLE
            } else {
                productNameContainer.visibility = View.GONE
                brandLabel.visibility = View.VISIBLE
            }
        }

        /**
         * The layout must be inflated into this view before the findViewById lookups below can
         * succeed.
         */
        init {
            currency = CurrencyHelper.getInstance(context)
            inflate(context, R.layout.actionbar_product_container, this)
            productNameContainer =
                findViewById<View>(R.id.productNameContainer) as ViewGroup
            productNameLabel = findViewById<View>(R.id.productNameLabel) as TextView
            priceLabel = findViewById<View>(R.id.priceLabel) as TextView
            brandLabel = findViewById<View>(R.id.brandLabel) as TextView
        }
    }

    /**
     * True only for launch products whose launch link has a non-empty href.
     */
    protected fun isLaunchWithLink(product: Product?): Boolean {
        if (product != null && product.isLaunch) {
            return !product.launch?.href.isNullOrEmpty()
        }
        return false
    }

    /**
     * Returns the name of the first config subset whose code matches the user's region. It returns
     * an empty string when there is no config, no match or no name.
     */
    protected fun getCountryName(): String {
        val regionCode = userConfigHelper.getRegionCode()
        val configResponse = mobileConfigCacheManager.config ?: return ""
        configResponse.dataSubsets?.forEach { model ->
            if (model.code == regionCode) {
                return model.name ?: ""
            }
        }
        return ""
    }

    /**
     * Clears the cached quantity and selection without touching specSelection.
     */
    private fun resetCacheSelection() {
        revampCache?.selectedQuantity = 0
        revampCache?.selection = null
    }

    /**
     * Null when no cache is set or the pager index is past the end of the list. It reads
     * productsPager, so it must not be called before onViewCreated.
     */
    protected val currentProduct: Product?
        get() {
            revampCache?.let { cache ->
                return if (cache.products.size > productsPager.currentItem) {
                    cache.products[productsPager.currentItem]
                } else null
            }
            return null
        }

    /**
     * The color label shows the display color of the group whose productId matches the product's
     * own; the size label returns to its placeholder text.
     */
    protected fun resetSpecSelection() {
        if (!readOnly) {
            // Fail-safe to reset selections
            specSelection.reset()
            revampCache?.selection?.reset()
        }

        // Reset the selection labels to their initial text
        binding!!.colorLabel.text = getString(R.string.color)
        binding!!.sizeLabel.text = getString(R.string.size)
        val product = currentProduct ?: return
        if (product.requiresLoading()) {
            return
        }

        product.productGroupContainer?.forEach { group ->
            if (group.productId == product.productId) {
                binding!!.colorLabel.text = group.displayColor
            }
        }
    }

    /**
     * Re-registers the wishlist tap handler together with the icon, and ignores taps while no
     * product is shown.
     */
    protected fun setWishlistButton(activity: MainActivity, drawableRes: Int = R.drawable.ic_wishlist_top) {
        activity.setWishlistIconAction(drawableRes) {
            if (currentProduct == null) return@setWishlistIconAction
            tappedWishlistButton()
        }
    }

    /**
     * Uses the master variant as the selection when nothing is chosen and at least one variant
     * exists; it is skipped while a login is in progress.
     */
    private fun ensureDefaultVariant() {
        if (loginInProgress) return
        if (specSelection.variant == null) {
            val product = currentProduct
            if (product != null && (product.variants?.size ?: 0) >= 1) {
                specSelection.variant = product.masterVariant.toVariant()
            }
        }
    }

    /**
     * Page count comes from a stored snapshot, so refreshProductCount must run before any notify
     * or adapter swap.
     */
    protected inner class ProductsPagerAdapter constructor(fragment: Fragment) : FragmentStateAdapter(fragment) {

        private var productCount: Int = 0

        @Synchronized
        fun refreshProductCount() {
            productCount = revampCache?.products?.size ?: 0
        }

        /**
         * The landscape page is used only when the device is in landscape and the landscape layout
         * is enabled. Either kind of page gets the cache, a weak reference back to this fragment,
         * the login launcher and the current swipe lock.
         */
        override fun createFragment(position: Int): Fragment {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && isLandscapeLayoutEnabled()) {
                val frag = ProductPagerItemLandscapeFragment.newInstance(position)
                frag.setProductListCache(revampCache)
                frag.setParentPager(WeakReference(this@ProductPagerFragment))
                frag.setLoginLauncher(loginLauncher)
                frag.setSwipeLocked(swipeLocked)
                return frag
            }
            val frag = ProductPagerItemFragment.newInstance(position)
            frag.setProductListCache(revampCache)
            frag.setParentPager(WeakReference(this@ProductPagerFragment))
            frag.setLoginLauncher(loginLauncher)
            frag.setSwipeLocked(swipeLocked)
            return frag
        }

        override fun getItemCount(): Int {
            return productCount
        }
    }

    /**
     * Forwards to the logging helper with this fragment's logging manager and a fixed true flag.
     */
    protected fun logAddToCart(product: Product, size: Variant?, quantity: Int, cartResponse: CartResponse) {
        logAddToCart(loggingManager, product, size, quantity, cartResponse, true)
    }
}
