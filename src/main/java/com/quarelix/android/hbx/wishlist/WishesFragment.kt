/*
 * Shows the wishes of one wishlist in a scrolling list driven by WishesViewModel. The wishlist
 * arrives in the fragment arguments through newInstance and is handed to the view model in
 * onCreateView. That method also registers observers on the view model's LiveData, and each
 * emission calls one on... handler that updates the binding, the adapter or the toolbar, or opens
 * a dialog or another fragment. Between onStart and onStop the fragment also subscribes to shared
 * Rx event streams (share-menu options, picker taps, filter changes), all held in one
 * CompositeDisposable. The inner adapter and view holder bind each ShopWish row to the same view
 * model through data binding, and a scroll listener both pages in more wishes and fades the
 * floating toolbar.
 */
package com.quarelix.android.hbx.wishlist

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Transformation
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.productFilters.FilterAction
import com.quarelix.android.hbx.productFilters.FilterDialogFragment
import com.quarelix.android.hbx.productList.ProductDetailsFragment
import com.quarelix.android.hbx.productList.ProductListUserAction
import com.quarelix.android.hbx.productList.ProductVariantPickerDialogFragment
import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.quarelix.android.hbx.productList.views.AddedToBag
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.products.ProductListLinkSet
import com.quarelix.android.hbx.share.ShareHelper
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GAHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.applyEnabledState
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.quarelix.android.hbx.wishlist.rx.WishesShareOptionAction
import com.quarelix.android.logging.logAddToCart
import com.quarelix.android.logging.logRemoveWishlistItem
import com.quarelix.android.logging.logViewWishlist
import com.quarelix.android.logging.renberix.RenberixAddedItemObj
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.daimajia.swipe.SwipeLayout
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.FragmentWishesBinding
import com.tallatia.hbstore.databinding.WishesRowSwipeBinding
import com.tallatia.hbstore.databinding.model.ColorError
import com.tallatia.hbstore.databinding.model.MoveWish
import com.tallatia.hbstore.databinding.viewmodel.MainViewModel
import com.tallatia.hbstore.databinding.viewmodel.WishesViewModel
import com.tallatia.hbstore.databinding.viewmodel.data.WishRowItem
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.pages.morePage.CustomWebViewFragment
import com.tallatia.hbstore.utils.CurrencyHelperBinding
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWish
import com.zensatix.sdk.api.model.hypebeaststore.revamp.wishlist.ShopWishlist
import com.zensatix.sdk.api.model.symfony.WishListItem
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Locale
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * KodeinAware so the by instance() properties below are resolved from the container found by
 * closestKodein(). They are only resolved when first read, so each must be available by the time
 * onAttach builds the view model factory.
 */
class WishesFragment : BaseFragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()

    private val gaHelper: GAHelper by instance()
    private val firebaseCrashlyticsHelper by instance<FirebaseCrashlyticsHelper>()
    /**
     * These stores and helpers are not used directly by the fragment apart from logging; onAttach
     * passes them into the WishesViewModel factory.
     */
    private val wishlistLocalStore by instance<WishlistLocalStore>()

    private val wishlistRemoteStore by instance<WishlistRemoteStore>()

    private val mobileConfigCacheManager by instance<MobileConfigCacheManager>()
    /**
     * Shared GenericUserAction instance, used here both as an event source (shareOptions) and as a
     * sink for the cart count and sendAction calls.
     */
    private val genericUserActionDelegate by lazy { GenericUserAction.getInstance() }
    /**
     * Shared instance whose tapEvents stream carries taps made inside the variant picker dialog.
     */
    private val productListUserAction = ProductListUserAction.getInstance()
    /**
     * Holds the three subscriptions made in subscribeEvents. onStop calls clear(), not dispose(),
     * so the same container can take new subscriptions on the next onStart.
     */
    private val disposables = CompositeDisposable()

    /**
     * Called from every onStart. Each stream subscribes on the io scheduler but delivers on the
     * main thread, so the handlers can touch views and the view model directly.
     */
    private fun subscribeEvents() {
        disposables.addAll(
            genericUserActionDelegate.shareOptions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<WishesShareOptionAction>() {
                    // Under the RxJava contract an error ends this subscription, so no further
                    // share options are handled until the next onStart subscribes again.
                    override fun onError(e: Throwable) {
                        Log.e(TAG, "failed to process wishes share option request", e)
                    }

                    override fun onComplete() {}

                    // Maps each menu option to one view model call. ShareList is ignored while
                    // wishlist is null, because there is nothing to share.
                    override fun onNext(t: WishesShareOptionAction) {
                        Log.d("test_wishlist", "t.option=" + t.option)
                        when (t.option) {
                            WishesShareOptionAction.Option.ShareList -> {
                                wishlist?.let { ShareHelper.shareWishList(requireActivity(), it) }
                            }
                            WishesShareOptionAction.Option.EditList -> {
                                // EditList and RemoveSoldOut are skipped while isEditModeVisible()
                                // returns true, which happens whenever the empty-list container is
                                // shown.
                                if (!isEditModeVisible()) {
                                    viewModel.enterEditMode()
                                }
                            }
                            WishesShareOptionAction.Option.RemoveSoldOut -> {
                                if (!isEditModeVisible()) {
                                    viewModel.removeSoldOut()
                                }
                            }
                            // HideSoldOut and RemoveList have no such guard and always reach the
                            // view model.
                            WishesShareOptionAction.Option.HideSoldOut -> {
                                    viewModel.toggleHideSoldOut()
                            }
                             // The outcome comes back through wishlistRemoved and is handled in
                             // onWishlistRemoved.
                             WishesShareOptionAction.Option.RemoveList -> {
                                 viewModel.removeWishlist()
                             }
                        }
                    }
                }),
            productListUserAction.tapEvents
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { action ->
                    handlePickerDialogTap(action)
                },
            filterActionDelegate.filterEvents
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<FilterAction.FilterEventType>() {
                    override fun onError(e: Throwable) {
                        Log.e(TAG, "failed to process filter event", e)
                    }

                    override fun onComplete() {}

                    // FilterSelectionChanged is the only event type. The filters are applied to
                    // the view model first, then the sort and the filter keywords are copied over,
                    // and only then are the products reloaded.
                    override fun onNext(eventType: FilterAction.FilterEventType) {
                        when (eventType) {
                            FilterAction.FilterEventType.FilterSelectionChanged -> {
                                viewModel.applyFilterAction(filterActionDelegate)
                                val sorting = filterActionDelegate.sortingOption
                                // The three sort fields are copied only when the delegate has a
                                // sorting option; a null option leaves the previous sort
                                // untouched.
                                sorting?.let {
                                    viewModel.sortLinkContainer = filterActionDelegate.sortingOption
                                    viewModel.sortingOptionJson = filterActionDelegate.sortingOptionJson
                                    // sortLabel is replaced only when sortKey differs from the new
                                    // label, and a null label is stored as an empty string.
                                    if (viewModel.sortKey != it.label) {
                                        viewModel.sortLabel = it.label ?: ""
                                    }
                                }

                                // Labels for five facets, read from the same delegate and joined
                                // with + in the fixed order brand, category, size, price, color.
                                val brands = viewModel.getFilterLabels("brand", filterActionDelegate)

                                    val categories = viewModel.getFilterLabels("category", filterActionDelegate)

                                    val sizes = viewModel.getFilterLabels("size", filterActionDelegate)

                                    val prices = viewModel.getFilterLabels("price", filterActionDelegate)

                                    val colors = viewModel.getFilterLabels("color", filterActionDelegate)
                                val filteredLabels = brands +  categories +  sizes +  prices +  colors
                                // filterKeyword is written only when the joined value differs from
                                // the current one.
                                if (viewModel.filterKeyword != filteredLabels) {
                                    viewModel.filterKeyword = filteredLabels
                                }
                                // reloadProducts does nothing until isFragmentReady. A change that
                                // arrives earlier still updates the view model's filters but
                                // starts no reload.
                                reloadProducts()
                            }
                        }
                    }
                })
        )
    }

    /**
     * Null events are ignored. The only tap handled is the sizing button, which opens the size
     * guide of viewModel.currentProduct.
     */
    private fun handlePickerDialogTap(action: ProductListUserAction.PickerDialogTapEvent?) {
        val a = action ?: return
        when (a) {
            ProductListUserAction.PickerDialogTapEvent.SizingDialogButtonClick -> {

                openSizeGuide()
            }
        }
    }

    /**
     * Called from onCreateView after the adapter exists. Observers are bound to
     * viewLifecycleOwner, so they only fire while the view is started and are removed with the
     * view. A recreated view registers a fresh set instead of adding duplicates.
     */
    private fun observeViewModel() {
        // mainViewModel is null when the fragment was attached without an activity.
        viewModel.setMainViewModel(mainViewModel)

        // Every handler below returns early on null. This pairs with the reset in onCreateView,
        // which nulls most of these fields.
        viewModel.message.observe(viewLifecycleOwner) { message -> onMessage(message) }
        viewModel.error.observe(viewLifecycleOwner) { error -> onError(error) }
        viewModel.statusCode.observe(viewLifecycleOwner) { statusCode -> onStatusCode(statusCode) }
        viewModel.inFlight.observe(viewLifecycleOwner) { isLoading -> onIsLoading(isLoading) }
        viewModel.wishlistMissing.observe(viewLifecycleOwner) { isMissing -> onIsWishlistMissing(isMissing) }
        viewModel.wishSelected.observe(viewLifecycleOwner) { isSelected -> onIsWishSelected(isSelected) }
        viewModel.renberixAddedItem.observe(viewLifecycleOwner) { addedItem -> logRenberixAddedItem(addedItem) }
        // displayedWishes and editMode are not nulled in onCreateView, so their latest values are
        // delivered again to a recreated view. That is how the list and the toolbar state come
        // back.
        viewModel.displayedWishes.observe(viewLifecycleOwner) { wishes -> onWishesChanged(wishes) }
        viewModel.wishRowItem.observe(viewLifecycleOwner) { item -> onWishRowEvent(item) }
        viewModel.editMode.observe(viewLifecycleOwner) { value -> onEditModeChanged(value) }
        viewModel.wishlistRemoved.observe(viewLifecycleOwner) { value -> onWishlistRemoved(value) }
        viewModel.pendingWishlistName.observe(viewLifecycleOwner) { value -> onPendingWishlistNameChanged(value) }
        viewModel.emptyState.observe(viewLifecycleOwner) { isEmpty -> onEmptyStateChanged(isEmpty) }
        viewModel.moveWish.observe(viewLifecycleOwner) { wish -> onMoveWishChanged(wish) }
        viewModel.soldOutRemoved.observe(viewLifecycleOwner) { value -> onSoldOutRemoved(value) }
        viewModel.selectedWishlistItem.observe(viewLifecycleOwner) { item -> onSelectedWishlistItemChanged(item) }
        viewModel.pagingEnabled.observe(viewLifecycleOwner) { value -> onPagingEnabledChanged(value) }
        viewModel.addToBagButtonStates.observe(viewLifecycleOwner) { adapter -> onAddToBagButtonStatesChanged(adapter) }
        viewModel.sizePickerPosition.observe(viewLifecycleOwner) { position -> onSizePickerPosition(position) }
        viewModel.specChanged.observe(viewLifecycleOwner) { updateVariantView -> onSpecChanged(updateVariantView) }
        viewModel.nonPurchasablePosition.observe(viewLifecycleOwner) { position -> onNonPurchasable(position) }
        viewModel.addedVariantId.observe(viewLifecycleOwner) { variantId -> onAddedToCart(variantId) }
        viewModel.cartItems.observe(viewLifecycleOwner) { data -> onCartItemsChanged(data) }
        viewModel.colorError.observe(viewLifecycleOwner) { value -> onColorError(value) }
        viewModel.moveDialogVisible.observe(viewLifecycleOwner) { value -> onMoveDialogVisibleChanged(value) }
    }

    /**
     * Any non-null value, true or false, opens the filter dialog.
     */
    private fun onMoveDialogVisibleChanged(value: Boolean?) {
        value ?: return
        showFilterDialog()
    }

    private fun onColorError(value: ColorError?) {

    }

    /**
     * The count pushed to the shared action object is the number of CartItem entries in the list.
     */
    private fun onCartItemsChanged(data: ArrayList<CartItem>?) {
        val cartItems = data ?: return
        updateCartCount(cartItems)
    }

    /**
     * Any non-null variant id makes the same sendAction(3) call that closing the added-to-bag view
     * makes.
     */
    private fun onAddedToCart(variantId: Long?) {
        variantId ?: return
        GenericUserAction.getInstance().sendAction(3)
    }

    /**
     * The position is the row index that sendHelpEmail uses to look up the product name for the
     * subject.
     */
    private fun onNonPurchasable(position: Int?) {
        val pos = position ?: return
        sendHelpEmail(pos)
    }

    /**
     * The Boolean is only logged; any non-null value redraws every row.
     */
    private fun onSpecChanged(updateVariantView: Boolean?) {
        val varStateChanged = updateVariantView ?: return
        Log.d("test_wishlist", "updateVariantView = $varStateChanged")
        wishesAdapter.notifyDataSetChanged()
    }

    /**
     * The position indexes the three per-row lookups in showVariantPicker.
     */
    private fun onSizePickerPosition(position: Int?) {
        val pos = position ?: return
        Log.d("test_wishlist", "position = $pos")
        showVariantPicker(pos)
    }

    /**
     * The list itself is not passed on. Every row is rebound, and each row is bound to the view
     * model.
     */
    private fun onAddToBagButtonStatesChanged(adapter: List<ShopWish>?) {
        adapter ?: return
        wishesAdapter.notifyDataSetChanged()
    }

    private fun onPagingEnabledChanged(value: Boolean?) {

    }

    private fun onSelectedWishlistItemChanged(item: WishListItem?) {
        val edittedWish = item ?: return
        onWishItemEdit(edittedWish)
    }

    /**
     * true logs the deleted wishlist's id and name to Crashlytics, false shows the generic error
     * dialog, and null is ignored.
     */
    private fun onSoldOutRemoved(value: Boolean?) {
        value ?: return
        if (value) {
            firebaseCrashlyticsHelper.log(
                Log.DEBUG, TAG,
                "soldout wishes(id=${wishlist?.id}, name=${wishlist?.name}) are deleted."
            )
        } else {
            showErrorDialog(getString(R.string.unknown_error))
        }
    }

    /**
     * Opens the move flow; its result returns through onActivityResult under request code 256.
     */
    private fun onMoveWishChanged(wish: MoveWish?) {
        val moveWishItem = wish ?: return
        openMoveWishDialog(moveWishItem)
    }

    private fun onEmptyStateChanged(isEmpty: Boolean?) {
        isEmpty ?: return
        updateEmptyState(isEmpty)
    }

    /**
     * A non-empty name logs a removal event with the current wishlist's name (empty when wishlist
     * is null) and viewModel.wishPriceUsd; an empty name logs nothing.
     */
    private fun onPendingWishlistNameChanged(wishlistName: String?) {
        val name = wishlistName!!
        if (name.isNotEmpty()) {
            logRemoveWishlistItem(
                loggingManager,
                wishlist?.name ?: "",
                viewModel.wishPriceUsd,
                name
            )
        }
    }

    /**
     * On true the screen is popped through MainActivity.onBackPressed, and only when the host is a
     * MainActivity; false shows the generic error.
     */
    private fun onWishlistRemoved(value: Boolean?) {
        val value = value ?: return
        if (value) {
            val a = activity
            if (a is MainActivity) {
                a.onBackPressed()
            }
        } else {
            showErrorDialog(getString(R.string.unknown_error))
        }
    }

    /**
     * Rows are redrawn first so each row's swipeEnabled picks up the new editMode value. Then the
     * toolbar switches between the done text and the more icon, and the bottom bar is toggled.
     */
    private fun onEditModeChanged(value: Boolean?) {
        val value = value ?: return
        wishesAdapter.notifyDataSetChanged()
        toolBarViewModel.setCtas(buildToolbarCtas(value))
        updateEditMode(value)
    }

    /**
     * Becomes true on the first non-null wish list and is never reset for the lifetime of the
     * fragment instance.
     */
    private var hasLoadedWishes = false
    /**
     * item.position indexes item.products. The chosen product is serialized to JSON with Gson and
     * passed to ProductDetailsFragment, which replaces this fragment.
     */
    private fun onWishRowEvent(item: WishRowItem?) {
        val p = item?.products ?: return
        val str = Gson().toJson(p[item.position])
        replaceFragment(ProductDetailsFragment.createWithProduct(str, null))
    }

    /**
     * A new list replaces the adapter contents entirely, and the empty state follows its size: an
     * empty list shows emptyListContainer, and a list of 3 hides it.
     */
    private fun onWishesChanged(wishes: List<ShopWish>?) {
        val wishes = wishes ?: return
        wishesAdapter.setItems(wishes)
        updateEmptyState(wishes.isEmpty())
        if (!hasLoadedWishes) {
            hasLoadedWishes = true
        }
    }

    /**
     * Null is skipped. Otherwise the product, variant, quantity and cart response of the added
     * item go to logAddToCart.
     */
    private fun logRenberixAddedItem(renberixItem: RenberixAddedItemObj?) {
        renberixItem?.let {
            logAddToCart(
                loggingManager,
                it.product,
                it.variant,
                it.quantity,
                it.cartResponse,
                true
            )
        }
    }

    private fun onIsWishSelected(isSelected: Boolean?) {
        isSelected ?: return
        wishesAdapter.notifyDataSetChanged()
    }

    /**
     * A report, either true or false, stops the refresh spinner; true also shows the empty
     * container.
     */
    private fun onIsWishlistMissing(isMissing: Boolean?) {
        val isMissing = isMissing ?: return
        getBinding().swipeRefreshLayout.isRefreshing = false
        updateEmptyState(isMissing)
    }

    /**
     * The refresh spinner mirrors inFlight exactly.
     */
    private fun onIsLoading(isLoading: Boolean?) {
        val isLoading = isLoading ?: return
        getBinding().swipeRefreshLayout.isRefreshing = isLoading
    }

    /**
     * The status code is shown under the server error text; see showServerError.
     */
    private fun onStatusCode(statusCode: Int?) {
        val statusCode = statusCode ?: return
        showServerError(statusCode)
    }

    private fun onError(error: Throwable?) {
        val error = error ?: return
        showThrowableError(error)
    }

    private fun onMessage(message: String?) {
        val message = message ?: return
        showMessage(message)
    }

    /**
     * Created in onAttach. Every member that reads it must run after onAttach, which holds for all
     * view and lifecycle callbacks here.
     */
    private lateinit var viewModel: WishesViewModel
    /**
     * Shared FilterAction whose filterEvents stream, sorting fields and filter labels the filter
     * handler reads.
     */
    private val filterActionDelegate by lazy { FilterAction.getInstance() }

    private lateinit var currencyHelper: CurrencyHelperBinding
    /**
     * The last filter dialog created, kept so that a visible one can be dismissed before another
     * is shown.
     */
    private var filterDialog: FilterDialogFragment? = null
    private var mainViewModel: MainViewModel? = null
    private var glideManager: RequestManager? = null
    /**
     * Non-null only between onCreateView and onDestroyView. getBinding() throws outside that
     * window.
     */
    private var _binding: FragmentWishesBinding? = null
    /**
     * Created in initWishlistList for each new view. The notifyDataSetChanged callers all run from
     * view-bound observers or from started-state Rx handlers, so they come after that.
     */
    private lateinit var wishesAdapter: WishesRecyclerViewAdapter
    /**
     * The running or finished hide animation of the toolbar, or null once the toolbar has been
     * restored. A non-null started value stops repeated downward scrolls from restarting the fade.
     */
    private var floatingButtonAnimation: Animation? = null

    /**
     * Read from the arguments in onCreateView. It stays null if the key is missing or the value is
     * not a ShopWishlist.
     */
    private var wishlist: ShopWishlist? = null

    /**
     * Builds a new adapter and scroll listener for each view. The listener captures this binding,
     * so it serves only this view.
     */
    private fun initWishlistList(binding: FragmentWishesBinding) {
        wishesAdapter = WishesRecyclerViewAdapter()
        binding.wishesRecyclerView.adapter = wishesAdapter

        // Create the interpolator
        val interpolator = LinearOutSlowInInterpolator()

        // Support scroll to show/hide buttons
        binding.wishesRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Each callback does two independent things: paging first, then the toolbar effect.
            // The paging check runs even before isFragmentReady.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Requires no page load in flight, a position near the bottom and more pages.
                // Without the loading check, the many scroll callbacks during one fling would
                // request the same page repeatedly.
                if (!viewModel.isWishesLoading && isNearBottom()) {
                    if (viewModel.hasMorePages) {
                        viewModel.loadNextPage()
                    }
                }

                if (!isFragmentReady) {
                    return
                }

                fun isScrollingDown(dy: Int): Boolean {
                    return dy > 0
                }

                // Only dy > 0 (scrolling toward the end) starts the fade-out. dy of 0 or less
                // restores the toolbar at once.
                if (isScrollingDown(dy)) {
                    // hasStarted stays true after the animation ends, and the animation stays in
                    // the field until a non-downward scroll clears it. So one downward gesture
                    // fades the toolbar only once.
                    if (floatingButtonAnimation != null && floatingButtonAnimation!!.hasStarted()) {
                        // In-progress animation
                        return
                    }

                    floatingButtonAnimation = object : Animation() {

                        // Both values are read once, when the animation is created. Each frame
                        // scales alpha from 1 to 0 and bottomMargin from borderMargin to 0: with
                        // borderMargin 32 px, interpolatedTime 0.5 gives alpha 0.5 and a margin of
                        // Math.round(16.0) = 16.
                        private val borderMargin =
                            resources.getDimensionPixelOffset(R.dimen.floating_button_border_margin)
                        private val marginParams =
                            binding.wishlistToolbar.layoutParams as ViewGroup.MarginLayoutParams

                        override fun applyTransformation(
                            interpolatedTime: Float,
                            t: Transformation?
                        ) {
                            // Alpha and margin are written straight to the view rather than into
                            // t, so the faded state stays after the animation ends until the else
                            // branch restores it.
                            binding.wishlistToolbar.alpha = 1 - interpolatedTime
                            marginParams.bottomMargin = Math.round(borderMargin * (1 - interpolatedTime))
                            // Reassigning the same params object requests a layout, so the changed
                            // margin takes effect.
                            binding.wishlistToolbar.layoutParams = marginParams
                        }

                    }

                    // The duration comes from a resource, and the shared decelerating interpolator
                    // shapes the fade.
                    floatingButtonAnimation!!.duration = resources.getInteger(
                        R.integer.floating_action_button_animation_interval
                    ).toLong()
                    floatingButtonAnimation!!.interpolator = interpolator
                    binding.wishlistToolbar.startAnimation(floatingButtonAnimation)


                } else {
                    // Only an unfinished animation needs cancelling; clearAnimation also detaches
                    // it from the toolbar.
                    if (floatingButtonAnimation != null && !floatingButtonAnimation!!.hasEnded()) {
                        floatingButtonAnimation!!.cancel()
                        binding.wishlistToolbar.clearAnimation()
                    }
                    floatingButtonAnimation = null
                    // revert the effect of animation
                    val layoutParams = binding.wishlistToolbar.layoutParams as ViewGroup.MarginLayoutParams
                    layoutParams.bottomMargin =
                        resources.getDimensionPixelOffset(R.dimen.floating_button_border_margin)
                    binding.wishlistToolbar.layoutParams = layoutParams
                    binding.wishlistToolbar.alpha = 1f
                }
            }

            // Near the bottom means itemCount <= lastVisible + 5. With 20 items, last visible
            // index 15 gives 20 <= 20 (true), while index 14 gives false. With nothing visible the
            // index is -1, so up to 4 items counts as near the bottom. Layout managers other than
            // LinearLayoutManager never count.
            private fun isNearBottom(): Boolean {
                val recyclerView = binding.wishesRecyclerView
                val layoutManager = recyclerView.layoutManager

                if(layoutManager is LinearLayoutManager){
                    return layoutManager.let { it.itemCount <= (it.findLastVisibleItemPosition() + 5) }
                }

                return false

            }
        })

    }

    /**
     * WISHLIST_ITEM is the argument key shared by newInstance and onCreateView.
     */
    companion object {
        private const val TAG = "WishesFragment"
        private const val WISHLIST_ITEM = "com.hbx.wishes.wishlistItem"

        /**
         * onCreateView reads the wishlist back with getSerializable under the same key.
         */
        fun newInstance(wishlist: ShopWishlist): WishesFragment {
            return WishesFragment().apply {
                arguments = bundleOf(WISHLIST_ITEM to wishlist)
            }
        }
    }

    /**
     * Returns true whenever the empty-list container is visible.
     */
    private fun isEditModeVisible(): Boolean {
        return getBinding().emptyListContainer.visibility == View.VISIBLE
    }

    /**
     * Request code 256 matches the check in onActivityResult, which exits edit mode and reloads
     * when the target reports back.
     */
    private fun openMoveWishDialog(moveWish: MoveWish) {
        val fragment = WishlistMainFragment.newInstance(moveWish)
        fragment.setTargetFragment(this, 256)
        replaceFragment(fragment)
    }

    private fun handleEditItem(isEditMode: Boolean, wishlistItem: WishListItem) {
    }

    private fun onWishItemEdit(wishlistItem: WishListItem?) {
        wishlistItem ?: return
        handleEditItem(true, wishlistItem)
    }

    /**
     * Does nothing without a context. The dialog is built from the loaded product list's link
     * containers and link set, or from empty defaults when none is loaded. It is stored in
     * filterDialog even when no fragmentManager was available to show it.
     */
    private fun showFilterDialog() {
        if (context == null) return
        val _filterDialog = filterDialog
        if (_filterDialog != null && _filterDialog.isVisible) {
            _filterDialog.dismiss()
            filterDialog = null
        }
        val f = fragmentManager
        val linkContainers =
            viewModel.productList?.linkSet?.linkContainers
                ?: ArrayList()
        val linkSet =
            (viewModel.productList?.linkSet ?: ProductListLinkSet())
        val dialog = FilterDialogFragment.newInstance(
            linkContainers,
            linkSet,
            true
        )
        if (f == null) {
            Log.w(TAG, "onFilterButtonClick; fragmentManager is null")
        } else {
            // show it!
            dialog.show(f, dialog.tag)
        }
        filterDialog = dialog
    }
    /**
     * Returns without showing anything if any of the three per-position lookups gives null. The
     * picker gets productSpecSpec.copy() rather than the stored object, and the choice only
     * reaches the view model through onSpecSelected calling updateSpecSelection for this position.
     */
    private fun showVariantPicker(position: Int) {

        val product = viewModel.products2[position] ?: return
        val cacheManager = viewModel.productCaches[position] ?: return
        val productSpecSpec = viewModel.productSpecSelections[position] ?: return

        val recommendationType =
            getRecommendationType(product)
        val fragment = ProductVariantPickerDialogFragment.newVariantInstance(
            product,
            recommendationType
        )
        fragment.cacheManager = cacheManager
        fragment.productSpecSelection = productSpecSpec.copy()
        fragment.selectionListener = object : ProductVariantPickerDialogFragment.OnSelectionListener {
            override fun onSpecSelected(productSpecSelection: ProductSpecSelection) {
                viewModel.updateSpecSelection(position, productSpecSelection)
            }
        }
        val fm = fragmentManager
        fm?.let {
            fragment.show(it, fragment.tag)
        }
    }

    /**
     * Maps to UpperBody or LowerBody only when size recommendation is enabled and the type
     * matches. A disabled recommendation or any other type gives None.
     */
    private fun getRecommendationType(product: Product): ProductVariantPickerDialogFragment.SizeRecommendationType {
        return if (product.isSizeRecommendationEnabled) {
            if (product.sizeRecommendationType == com.zensatix.sdk.api.model.symfony.product.Product.RecommendationType.UPPER_BODY) {
                ProductVariantPickerDialogFragment.SizeRecommendationType.UpperBody
            } else if (product.sizeRecommendationType == com.zensatix.sdk.api.model.symfony.product.Product.RecommendationType.LOWER_BODY) {
                ProductVariantPickerDialogFragment.SizeRecommendationType.LowerBody
            } else {
                ProductVariantPickerDialogFragment.SizeRecommendationType.None
            }
        } else {
            ProductVariantPickerDialogFragment.SizeRecommendationType.None
        }
    }

    /**
     * Skipped until isFragmentReady. Otherwise it logs the reload and lets the view model reset
     * its paging and fetch again.
     */
    private fun reloadProducts() {
        if (!isFragmentReady) {
            return
        }
        firebaseCrashlyticsHelper.log(Log.INFO, TAG, "reloading products")
        viewModel.resetAndReload()
    }

    /**
     * The subject is formatted from the store display name and the product name at itemPosition.
     * The chooser lets the user pick among the apps that take the mailto intent.
     */
    private fun sendHelpEmail(itemPosition: Int) {

        val emailList = arrayOf(this.getString(R.string.help_email))
        val email = Intent(Intent.ACTION_SENDTO).apply {
            data = Uri.parse("mailto:") // only email apps should handle this
            putExtra(Intent.EXTRA_EMAIL, emailList)

            putExtra(
                Intent.EXTRA_SUBJECT,
                getString(
                    R.string.contact_to_purchase_email_subject,
                    viewModel.storeDisplayName,
                    viewModel.getProductName(itemPosition)
                )
            )
            putExtra(Intent.EXTRA_TEXT, getString(R.string.contact_to_purchase_email_body))
        }
        startActivity(Intent.createChooser(email, getString(R.string.contact_to_purchase)))
    }

    private fun updateCartCount(cartItems: ArrayList<CartItem>) {
        genericUserActionDelegate.setCartCount(cartItems.size)
    }

    //region wishlist events
    private fun updateEditMode(inEditMode: Boolean?) {
        // The bottom bar shows only for true; null counts as off.
        getBinding().editWishBottomBar.isVisible = (inEditMode == true)

        getBinding().moveButton.applyEnabledState(!viewModel.isLoggedIn)
    }

    /**
     * listContainer stays visible in both branches, and only emptyListContainer is toggled. Null
     * is treated as not empty.
     */
    private fun updateEmptyState(isEmpty: Boolean?) {
        if (isEmpty == true) {
            getBinding().emptyListContainer.isVisible = true
            getBinding().listContainer.isVisible = true
        } else {
            getBinding().emptyListContainer.isVisible = false
            getBinding().listContainer.isVisible = true
        }
    }
    //endregion

    //region showing error dialog
    private fun showServerError(statusCode: Int) {
        // No dialog is shown without a context. For status 500 the text is the server error
        // string, a blank line, then "error code = 500".
        val context = this.context ?: return
        DialogBuilder.create(context).setPositiveButtonText(getString(R.string.ok))
            .show(
                getString(R.string.server_error) + "\n" + "\n" + "error code = " + statusCode
            )
    }
    //endregion

    //region Picker dialog events

    private fun openSizeGuide() {
        // Needs both a size guide link on currentProduct and a MainActivity host. A null url or
        // label is passed on as an empty string.
        val link = viewModel.currentProduct?.links?.sizeGuide
        if (link != null && activity is MainActivity) {
            (activity as MainActivity).openFragment(
                CustomWebViewFragment.newInstance(
                    link.url ?: "",
                    link.label ?: "",
                    FirebaseAnalyticsScreenViewPara(
                        "size_guide",
                        "product",
                        link.url,
                        (activity as MainActivity).getString(com.zensatix.store.R.string.sizing)
                    )
                )
            )
        }
    }

    /**
     * numOfSelected receives the count of displayed wishes, or 0 before any list is loaded.
     * hideSoldOut defaults to false when unset.
     */
    private fun showMoreDialog() {
        // render bottom sheet
        val activity = activity as? MainActivity ?: return
        val isLogged = viewModel.isLoggedIn
        val numOfSelected = viewModel.displayedWishes.value?.size ?: 0
        val isHideSoldOut = viewModel.hideSoldOut.value ?: false
        val moreDialogFragment =
            WishesMoreDialogFragment.newInstance(isLogged, numOfSelected, isHideSoldOut)
        moreDialogFragment.show(
            activity.supportFragmentManager,
            "WishesMoreDialogFrag"
        )
    }
    //endregion
    //region Other methods
    private fun getBinding(): FragmentWishesBinding {
        // Throws outside the view's lifetime. Observer callbacks are bound to viewLifecycleOwner,
        // and Rx handlers stop at onStop, which runs before onDestroyView, so neither runs in that
        // window.
        return _binding!!
    }

    /**
     * Edit mode gives one text CTA, the done string uppercased with Locale.ROOT so its casing does
     * not depend on the device locale, and no drawable (0). Otherwise it gives an icon CTA with an
     * empty text. The single entry is the one reported as ClickedEndFirstCta.
     */
    private fun buildToolbarCtas(isEditMode: Boolean): List<ToolBarCta> {
        val type = if (isEditMode) CtaType.Text else CtaType.Icon
        val text = if (isEditMode) getString(R.string.done).uppercase(Locale.ROOT) else ""
        val drawable = if (isEditMode) 0 else R.drawable.ic_more_option
        return listOf(ToolBarCta(type, text, drawable))
    }
    //endregion

    override fun onDataSynced() {
        // The title falls back to a single space when wishlist is null. The start CTA is always
        // the back icon.
        toolBarViewModel.updateToolbar(
            wishlist?.name ?: " ",
            ToolBarCta(type = CtaType.Icon, drawable = R.drawable.ic_back),
            buildToolbarCtas(viewModel.isInEditMode)
        )
    }

    /**
     * Both view models are built here, before onCreateView uses them. MainViewModel is scoped to
     * the activity and shared with its other fragments, while WishesViewModel is scoped to this
     * fragment and survives view recreation.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mainViewModel = activity?.let {
            ViewModelProvider(it)[MainViewModel::class.java]
        }
        val factory = Injection.createViewModelFactory(
            userConfigHelper,
            wishlistLocalStore,
            mobileConfigCacheManager,
            wishlistRemoteStore,
            firebaseCrashlyticsHelper,
            hbxNewApiClient,
            loggingManager,
            cartRepository = cartRepository
        )
        // The factory is only used the first time; later calls for the same fragment return the
        // existing WishesViewModel.
        viewModel = ViewModelProvider(this, factory)[WishesViewModel::class.java]
        glideManager = Glide.with(this)
        // Handed to every row binding for price display.
        currencyHelper = CurrencyHelperBinding(context)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached to container; the fragment manager attaches the returned root itself.
        _binding = FragmentWishesBinding.inflate(inflater, container, false)

        // The argument is read on each view creation and pushed into the view model before the
        // list and observers are set up.
        arguments?.run {
            if (containsKey(WISHLIST_ITEM)) {
                wishlist = getSerializable(WISHLIST_ITEM) as? ShopWishlist
            }
        }

        viewModel.wishlist = wishlist

        // The adapter must exist before observeViewModel, since handlers such as onWishesChanged
        // call wishesAdapter.
        initWishlistList(getBinding())

        observeViewModel()

        // Assign the component to a property in the binding class
        getBinding().wishesViewModel = viewModel
        getBinding().mainViewModel = mainViewModel
        // Lets binding expressions in the layout observe LiveData from both view models.
        getBinding().lifecycleOwner = this

        // Compose redraws the added-to-bag view whenever addedToBagDisplay emits. Closing it makes
        // the same sendAction(3) call as onAddedToCart.
        getBinding().addedToBagView.setContent {
            val addedToBagLD = viewModel.addedToBagDisplay.observeAsState()
            AddedToBag(
                addedToBagLD.value,
                onClose = {
                    GenericUserAction.getInstance().sendAction(3)
                },
            )
        }

        // The view model outlives the view, so one-shot values from a previous view would be
        // delivered again to these new observers. Nulling them while the view is not yet started
        // means each observer first receives null and ignores it.
        viewModel.resetProductSpecs()
        viewModel.message.value = null
        viewModel.error.value = null
        viewModel.statusCode.value = null
        viewModel.inFlight.value = null
        viewModel.wishlistMissing.value = null
        viewModel.wishSelected.value = null
        viewModel.selectedWishlistItem.value = null
        viewModel.wishlistRemoved.value = null
        viewModel.emptyState.value = null
        viewModel.moveWish.value = null
        viewModel.soldOutRemoved.value = null
        viewModel.pagingEnabled.value = null
        viewModel.wishRowItem.value = null
        viewModel.addToBagButtonStates.value = null
        viewModel.colorPickerPosition.value = null
        viewModel.sizePickerPosition.value = null
        viewModel.specChanged.value = null
        viewModel.addToBagPosition.value = null
        viewModel.addedVariantId.value = null
        viewModel.nonPurchasablePosition.value = null
        viewModel.cartItems.value = null
        viewModel.colorError.value = null
        viewModel.moveDialogVisible.value = null

        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the binding so views are not held after destruction; getBinding() throws from
        // here on.
        _binding = null
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so each return to this screen logs a screen view and a
        // view-wishlist event.
        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "wishes",
                "wishlist",
                null,
                wishlist?.name
            )
        )

        // The count comes from the wishes in the argument wishlist, or 0 when it is null, not from
        // the list loaded by the view model.
        logViewWishlist(loggingManager, wishlist?.name ?: "", wishlist?.wishes?.size ?: 0)
    }

    override fun onStart() {
        super.onStart()

        // Wishes are reloaded on every start. Subscriptions are made again here and cleared in
        // onStop, giving one set per started period.
        viewModel.loadWishes()

        subscribeEvents()
    }

    override fun onStop() {
        super.onStop()
        // clear() disposes every subscription but keeps the container usable for the next onStart.
        disposables.clear()
    }

    /**
     * Binds one ShopWish row to the fragment's view model and currency helper through data
     * binding.
     */
    inner class WishesViewHolder(private val binding: WishesRowSwipeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private var isSwipeOpened: Boolean? = false

        /**
         * Null wishes leave the row as it was. labelResId receives the adapter position.
         * swipeEnabled follows editMode.value, which is why entering or leaving edit mode redraws
         * every row. executePendingBindings applies the values at once rather than on the next
         * frame.
         */
        fun bind(wish: ShopWish?, position: Int) {
            wish ?: return
            binding.viewModel = viewModel
            binding.currencyHelper = currencyHelper
            binding.wish = wish
            binding.labelResId = position
            binding.swipeEnabled = viewModel.editMode.value ?: false
            binding.executePendingBindings()
        }

        init {
            binding.root.isHapticFeedbackEnabled = true
            // rowContainer becomes the view pulled out with the surface when the row is dragged
            // from its right edge.
            binding.swipeLayout.showMode = SwipeLayout.ShowMode.PullOut
            binding.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, binding.rowContainer)
            binding.swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
                override fun onStartOpen(layout: SwipeLayout) {}
                override fun onOpen(layout: SwipeLayout) {}
                override fun onStartClose(layout: SwipeLayout) {}
                override fun onClose(layout: SwipeLayout) {}
                override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}
                override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {}
            })
        }
    }

    /**
     * Has a single view type, and onCreateViewHolder only creates WishesViewHolder, so the cast in
     * onBindViewHolder holds.
     */
    protected inner class WishesRecyclerViewAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<ShopWish> = ArrayList()
        /**
         * Null becomes an empty list, and every change redraws the whole list.
         */
        fun setItems(item: List<ShopWish>?) {
            items = item ?: ArrayList()
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val wish = items[position]
            (holder as WishesViewHolder).bind(wish, position)
        }


        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Rows are inflated with the fragment's layoutInflater and not attached to parent; the
            // RecyclerView adds them.
            val binding = WishesRowSwipeBinding.inflate(layoutInflater, parent, false)
            return WishesViewHolder(binding)
        }
    }

    /**
     * The end CTA is the done text in edit mode (exit edit mode) or the more icon otherwise (open
     * the more dialog). The back CTA first leaves edit mode, and only outside edit mode pops the
     * screen through MainActivity.
     */
    override fun onToolBarAction(action: ToolBarCtaAction) {
        when (action) {
            ToolBarCtaAction.ClickedEndFirstCta -> {
                if(viewModel.isInEditMode){
                    viewModel.exitEditMode()
                } else {

                    showMoreDialog()
                }
            }
            ToolBarCtaAction.ClickedStartCta -> {
                if (viewModel.isInEditMode) {
                    viewModel.exitEditMode()
                    return
                }

                if (activity is MainActivity) {
                    (activity as MainActivity).onBackPressed()
                }
            }

            // buildToolbarCtas supplies only one end CTA, so this case has no action.
            ToolBarCtaAction.ClickedEndSecondCta -> {}
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 256 is the one set in openMoveWishDialog. Whatever the result code or
        // extras, edit mode is left and the list is reloaded from scratch.
        if (requestCode == 256) {
            data?.getBooleanExtra("move_wish_completed", false)
            viewModel.exitEditMode()
            viewModel.resetAndReload()
        }
    }
}
