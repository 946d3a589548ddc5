/*
 * Runs a product details screen. It loads one product by URL and then starts the wishlist, size
 * recommendation, same-brand, default-size, button-state and shipping lookups, publishing results
 * as LiveData, Compose state and flows. UI events arrive as ProductDetailsAction values on a
 * shared flow that this view model also collects, so handleAction reacts to clicks while other
 * collectors can react to navigation-style actions. The chosen size lives in selectionFlow, and
 * AddToBagButtonState decides what an add-to-bag click does. Most methods return early while
 * productLiveData is null, so getProductDetails must succeed first.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.config.LocalizedLink
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.product.ProductResponse
import com.quarelix.android.hbx.revamp.product.Variant
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.data.respoitory.CategoryRepository
import com.tallatia.hbstore.data.respoitory.ProductRepository
import com.tallatia.hbstore.data.respoitory.WishlistRepository
import com.tallatia.hbstore.domain.UpdateCartItemUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.logAddToCart
import com.tallatia.hbstore.logging.logAddToWishlist
import com.tallatia.hbstore.logging.logViewItemList
import com.tallatia.hbstore.logging.logSelectItem
import com.tallatia.hbstore.logging.logSelectItemSize
import com.tallatia.hbstore.logging.logViewItem
import com.tallatia.hbstore.pages.productList.getAddToBagButtonState
import com.tallatia.hbstore.pages.productList.getDefaultVariant
import com.tallatia.hbstore.pages.productList.models.ProductDetailsAction
import com.tallatia.hbstore.pages.productList.models.ProductSpecSelection
import com.tallatia.hbstore.pages.productList.models.toAddedToBagDisplayObject
import com.tallatia.hbstore.utils.CacheManager
import com.tallatia.hbstore.utils.DateHelper.Companion.formatDate
import com.tallatia.hbstore.utils.DateHelper.Companion.getDatePattern
import com.tallatia.hbstore.utils.LanguageHelper
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.common.BasicLink
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.store.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.util.Locale
import org.kodein.di.generic.instance

/**
 * Dependencies are normally supplied by the companion Factory from Kodein; loggingManager,
 * mobileConfigCacheManager and cartRepository are nullable, and every logging call is skipped when
 * loggingManager is null.
 */
class ProductDetailsViewModel(
    private val hbxNewApiClient: HBXNewApiClient,
    private val loggingManager: LoggingManager?,
    private val languageHelper: LanguageHelper,
    val userConfigHelper: UserConfigHelper,
    val mobileConfigCacheManager: MobileConfigCacheManager?,
    private val cartRepository: CartRepository?,
    val productRepository: ProductRepository,
    private val categoryRepository: CategoryRepository,
    private val wishlistRepository: WishlistRepository,
    cacheManager: CacheManager,
    private val updateCartItemUseCase: UpdateCartItemUseCase,
) : BaseViewModel() {

    /**
     * These two flags make logRecentOrSameBrand log each list-view event at most once per view
     * model instance.
     */
    private var sameBrandLogged = false
    private var recentlyViewedLogged = false

    /**
     * Becomes true after a detail response that carries a product, and nothing here sets it back
     * to false.
     */
    var productLoaded = false
        private set
    /**
     * Set through setAutoAddToBag when add-to-bag is pressed before a size is chosen;
     * selectVariant consumes it and then adds the new size to the cart.
     */
    private var autoAddToBag = false

    val productLiveData = MutableLiveData<Product?>()

    /**
     * Stays Compact until updateWindowWidth is called, so isCompactWidth returns true by default.
     */
    private var windowWidth: WindowWidthSizeClass = WindowWidthSizeClass.Compact

    /**
     * Starts as Ready and is recomputed by getAddToBagButtonState once a product loads.
     */
    val addToBagButtonState: MutableLiveData<AddToBagButtonState?> =
        MutableLiveData<AddToBagButtonState?>(AddToBagButtonState.ButtonStateReady)

    /**
     * Starts with no size; selectionState is the read-only view that the logging and cart code
     * reads.
     */
    private val selectionFlow = MutableStateFlow(ProductSpecSelection(null))
    val selectionState: StateFlow<ProductSpecSelection> = selectionFlow.asStateFlow()

    val showVariantPicker = mutableStateOf(false)
    val showSizeNotes = mutableStateOf(false)

    /**
     * Holds -1 until an OnGalleryImageClick action stores a real image index.
     */
    val galleryImageIndex = mutableIntStateOf(-1)

    val errorMessage = mutableStateOf("")
    val recentlyViewed = mutableStateListOf<Product>()
    val title = mutableStateOf("")
    val description = mutableStateOf("")
    val ctas = mutableStateListOf<BasicLink>()
    val disclaimer = mutableStateOf("")
    val sameBrandProducts = mutableStateListOf<Product>()
    val columnCount = mutableIntStateOf(3)
    val sameBrandVisible = mutableStateOf(false)
    val recentlyViewedVisible = mutableStateOf(false)
    /**
     * These three values are read from the cache once, at construction; localizedLinks falls back
     * to an empty list when the cache has none.
     */
    val topBarHeight: Int = cacheManager.topBarHeight
    val bottomBarHeight: Int = cacheManager.bottomBarHeight
    val localizedLinks: ArrayList<LocalizedLink> = cacheManager.localizedLinks ?: ArrayList()

    val standardEstimate = mutableStateOf("")
    val expressEstimate = mutableStateOf("")
    /**
     * Stays 0 until loadSizeRecommendation receives a variant and stores its id.
     */
    val sizeRecommendationId = mutableLongStateOf(0L)

    val selfUrl: MutableLiveData<String?> = MutableLiveData<String?>("")
    val productUrl: MutableLiveData<String?> = MutableLiveData<String?>("")
    val referrerUrl: MutableLiveData<String?> = MutableLiveData<String?>("")
    val previousReferrer: MutableLiveData<String?> = MutableLiveData<String?>("")

    /**
     * Read once at construction and used to format shipping estimate dates.
     */
    var locale: Locale = languageHelper.getLocale()

    // One-time actions, emitted through a SharedFlow.
    private val _actions = MutableSharedFlow<ProductDetailsAction>()
    val actions: Flow<ProductDetailsAction> = _actions

    init {
        // The view model collects its own action stream, so any emitAction call, from this class
        // or from the UI, also reaches handleAction.
        viewModelScope.launch {
            _actions.collect { handleAction(it) }
        }
    }

    private fun handleAction(action: ProductDetailsAction) {
        when (action) {
            is ProductDetailsAction.OnAddToBagClick -> {
                // Clicks that arrive before a product has loaded are ignored.
                val product = productLiveData.value ?: return
                when (addToBagButtonState.value) {
                    AddToBagButtonState.ButtonStateLoginToBuy -> emitAction(ProductDetailsAction.OnOpenLogin)
                    AddToBagButtonState.ButtonStateNonPurchasable -> emitAction(ProductDetailsAction.OnStartEmailIntent(product.name ?: ""))
                    AddToBagButtonState.ButtonStateAddedToCart -> emitAction(ProductDetailsAction.NavigateToCheckoutPage)
                    // Without a size, this opens the variant picker with auto-add set, so picking
                    // a size goes straight to addProductToCart.
                    AddToBagButtonState.ButtonStateSelectSize -> setAutoAddToBag(true)
                    AddToBagButtonState.ButtonStateReady -> addProductToCart()
                    else -> Unit
                }
            }
            is ProductDetailsAction.OnGalleryImageClick -> galleryImageIndex.intValue = action.index
            is ProductDetailsAction.OnSelectedSizeClick -> showSizeNotes.value = true
            is ProductDetailsAction.OnSameBrandRowVisible -> logRecentOrSameBrand(true)
            is ProductDetailsAction.OnRecentlyViewRowVisible -> logRecentOrSameBrand(false)
            else -> {}
        }
    }

    /** The toolbar can show the product name only once a product is there. */
    fun shouldShowProductName(): Boolean = productLiveData.value != null

    /**
     * Called after a new size is selected. Both events use the first option value of the selected
     * size, or an empty string. The price sent is the USD amount divided by 100, so an
     * amountOrZero of 12500 is logged as 125.0.
     */
    private fun logProductViewed() {
        val product = productLiveData.value ?: return
        loggingManager?.let {
            val rawSize = selectionState.value.size?.optionValues?.firstOrNull()?.value ?: ""
            it.logSelectItemSize(rawSize, product.productId.toString(), product.priceInUsd.amountOrZero / 100.0)
        }
        loggingManager?.let {
            val rawSize = selectionState.value.size?.optionValues?.firstOrNull()?.value ?: ""
            it.logViewItem(product, "", rawSize)
        }
    }

    /**
     * true logs the same-brand list and false logs the recently viewed list; each list carries a
     * fixed title that matches the titles used in onProductClick.
     */
    private fun logRecentOrSameBrand(isSameBrand: Boolean) {
        if (isSameBrand && !sameBrandLogged) {
            sameBrandLogged = true
            loggingManager?.let {
                it.logViewItemList(
                    0,
                    ArrayList(sameBrandProducts),
                    ResponseMetadata().apply { title = "More from brand" }
                )
            }
        } else if (!isSameBrand && !recentlyViewedLogged) {
            recentlyViewedLogged = true
            loggingManager?.let {
                it.logViewItemList(
                    0,
                    ArrayList(recentlyViewed),
                    ResponseMetadata().apply { title = "Recently viewed" }
                )
            }
        }
    }

    // Shows the added-to-bag view and hides it again after five seconds.
    private fun showAddedToBagView(product: Product, productSpecSelection: ProductSpecSelection) {
        // addedToBagLiveData receives a display object built from the product and the selection,
        // and a coroutine sets it to null again.
        addedToBagLiveData.value = product.toAddedToBagDisplayObject(productSpecSelection)
        viewModelScope.launch {
            delay(5000)
            addedToBagLiveData.value = null
        }
    }

    /**
     * Only SelectSize turns into Ready, and only when a size is selected; every other state is
     * left alone.
     */
    private fun resetAddToBagIfReady() {
        if (selectionState.value.size != null
            && addToBagButtonState.value == AddToBagButtonState.ButtonStateSelectSize) {
            addToBagButtonState.value = AddToBagButtonState.ButtonStateReady
        }
    }

    /**
     * Returns without changing anything when there is no selected size or when the size's code is
     * null or empty, because the code becomes the cart item's sku.
     */
    private fun addProductToCart() {
        val selectedSize = selectionState.value.size ?: return
        val cartItem = ShoppingCartItem(sku = selectedSize.code ?: "", quantity = selectionState.value.qty)
        if (cartItem.sku.isEmpty()) return
        if (selectionState.value.size == null) return

        // While the state is AddingToCart, handleAction falls through to its else branch, so
        // further add-to-bag clicks do nothing until the result arrives.
        addToBagButtonState.value = AddToBagButtonState.ButtonStateAddingToCart
        viewModelScope.launch {
            // A Fail, an Exception or a null result each put the button back to Ready so the user
            // can retry.
            when (val result = updateCartItemUseCase(cartItem)) {
                is CartResult.Success -> {
                    val product = productLiveData.value ?: return@launch
                    val selection = selectionState.value
                    loggingManager?.let { it.logAddToCart(product, selection.size, selection.qty, result.cartResponse, true) }
                    addToBagButtonState.value = AddToBagButtonState.ButtonStateAddedToCart
                    showAddedToBagView(product, selection)
                }
                is CartResult.Fail -> {
                    addToBagButtonState.value = AddToBagButtonState.ButtonStateReady
                    // Shows the first server error, or a fixed fallback text when the error list
                    // is empty.
                    errorMessage.value = result.errors.firstOrNull() ?: "Failed to add item"
                }
                is CartResult.Exception -> {
                    addToBagButtonState.value = AddToBagButtonState.ButtonStateReady
                    // The message is the localized connection error, a blank line, and then the
                    // exception message.
                    errorMessage.value = HbxMainApplication.instance
                        .getString(R.string.connection_error) + "\n\n" + result.message
                }
                null -> addToBagButtonState.value = AddToBagButtonState.ButtonStateReady
            }
        }
    }

    /**
     * Fetches this only once per view model; if the list already has items, reloading the product
     * does not refresh it. Also returns when the product has no same-brand link.
     */
    private fun getSameBrandList() {
        if (sameBrandProducts.isNotEmpty()) return
        val link = productLiveData.value?.links?.sameBrand?.href?.takeIf { it.isNotEmpty() } ?: return

        val request: suspend () -> Unit = {
            val sameBrandResponse = categoryRepository.getProductDetailsPageSameBrand(link)
            sameBrandResponse?.let {
                it.metadata?.let { metadata ->
                    title.value = metadata.title ?: ""
                    description.value = metadata.description ?: ""
                    disclaimer.value = metadata.disclaimer ?: ""
                    ctas.addAll(metadata.ctas)
                }
                val currentProduct = productLiveData.value
                // The current product is filtered out, so it never appears in its own "more from
                // brand" row.
                sameBrandProducts.addAll(
                    it.productList.products.filter { product -> product.productId != currentProduct?.productId }
                )
            }
        }
        // The success and error handlers are empty, so nothing here reacts to the outcome of the
        // request.
        callRequest(request, { }, { })
    }

    /**
     * The estimates are cleared first, so dates from an earlier load do not stay on screen when
     * this returns early or finds nothing.
     */
    private fun getShipment() {
        standardEstimate.value = ""
        expressEstimate.value = ""

        val link = productLiveData.value?.links?.shipments?.href?.takeIf { it.isNotEmpty() } ?: return
        // No shipping estimate is fetched when the product cannot be bought in its current button
        // state.
        if (addToBagButtonState.value == AddToBagButtonState.ButtonStateRestricted
            || addToBagButtonState.value == AddToBagButtonState.ButtonStateLoginToBuy
            || addToBagButtonState.value == AddToBagButtonState.ButtonStateNonPurchasable
            || addToBagButtonState.value == AddToBagButtonState.ButtonStateSoldOut
            || addToBagButtonState.value == AddToBagButtonState.ButtonStateDisable) return

        val request: suspend () -> Unit = {
            val shippingMethods = productRepository.getProductShipment(link)

            val standard = shippingMethods?.firstOrNull { shippingMethod -> shippingMethod.method.code == "standard" }
            val standardDate = standard?.estimationDate.formatDate(locale.getDatePattern(), locale)
            if (standardDate.isNotEmpty()) {
                standardEstimate.value = standardDate

                val express = shippingMethods?.firstOrNull { shippingMethod -> shippingMethod.method.code == "express" }
                val expressDate = express?.estimationDate.formatDate(locale.getDatePattern(), locale)
                expressEstimate.value = expressDate
            }
        }
        callRequest(request, { }, { })
    }

    /**
     * Requests a recommendation only when the product enables it, a size is stored for the user,
     * and height and weight are not both zero.
     */
    private fun loadSizeRecommendation() {
        val product = productLiveData.value ?: return
        if (!product.isSizeRecommendationEnabled || !userConfigHelper.hasSize()) return

        val sizeMeasurement = userConfigHelper.getSize()
        if (sizeMeasurement.height == 0.0 && sizeMeasurement.weight == 0.0) return

        val request: suspend () -> Unit = {
            val productCode = product.code ?: ""
            val response = hbxNewApiClient.fetchProductSizeRecommendation(productCode, sizeMeasurement)
            if (response.isSuccessful) {
                val body = response.body()
                // Only a successful response with a variant changes sizeRecommendationId; other
                // outcomes keep its previous value.
                body?.variant?.let { sizeRecommendationId.longValue = it.id }
            }
        }
        callRequest(request, { }, { })
    }

    /**
     * Logs the selection under the title of the row it came from, saves the product's self link in
     * selfUrl (empty when missing), and then emits OnProductClick for navigation.
     */
    fun onProductClick(product: Product, isSameBrand: Boolean) {
        loggingManager?.let {
            it.logSelectItem(
                product,
                ResponseMetadata().apply {
                    title = if (isSameBrand) "More from brand" else "Recently viewed"
                }
            )
        }

        selfUrl.value = product.links?.self?.href ?: ""

        emitAction(ProductDetailsAction.OnProductClick(product))
    }

    /**
     * Opens the variant picker in every case; the flag only decides whether choosing a size also
     * adds it to the bag.
     */
    fun setAutoAddToBag(shouldAutoAddToBag: Boolean = false) {
        showVariantPicker.value = true
        autoAddToBag = shouldAutoAddToBag
    }

    fun updateWindowWidth(widthSizeClass: WindowWidthSizeClass) { windowWidth = widthSizeClass }

    fun isCompactWidth(): Boolean = windowWidth == WindowWidthSizeClass.Compact

    /**
     * Replaces the whole selection without logging and without changing the button state.
     */
    fun updateSelection(selection: ProductSpecSelection) {
        selectionFlow.value = selection
    }

    /**
     * Picking the size that is already selected just closes the picker and drops auto-add, without
     * logging or changing the state. A new size resets quantity to 1.
     */
    fun selectVariant(variant: Variant) {
        showVariantPicker.value = false
        if (variant == selectionFlow.value.size) {
            autoAddToBag = false
            return
        }

        // After a successful add, changing size makes the button addable again instead of leading
        // to checkout.
        if (addToBagButtonState.value == AddToBagButtonState.ButtonStateAddedToCart) {
            addToBagButtonState.value = AddToBagButtonState.ButtonStateReady
        }
        selectionFlow.value = ProductSpecSelection(variant, 1)
        logProductViewed()
        resetAddToBagIfReady()
        // The flag is cleared before adding, so one deferred click leads to at most one add.
        if (autoAddToBag) {
            autoAddToBag = false
            addProductToCart()
        }
    }

    /**
     * Toggles the wishlist for the loaded product. Guests are handled locally: removed if present,
     * otherwise saved and logged. For a logged-in user with no remote entries, it logs the add and
     * opens the add-to-wishlist page, then returns without a status update. Otherwise the entries
     * are deleted and the inverted status is emitted.
     */
    fun updateWishListStatus() {
        val product = productLiveData.value ?: return
        val productId = product.productId
        viewModelScope.launch(Dispatchers.IO) {
            val isOnWishlist = wishlistRepository.hasWish(productId, userConfigHelper.hasJwt())
            if (!userConfigHelper.hasJwt()) {
                if (isOnWishlist) wishlistRepository.deleteMultiWishForGuest(listOf(productId), true)
                else {
                    wishlistRepository.addWishLocally(product)
                    loggingManager?.let { it.logAddToWishlist(product) }
                }
            } else {
                val entries = wishlistRepository.getRemoteWishEntries(productId)
                if (entries.isEmpty()) {
                    loggingManager?.let { it.logAddToWishlist(product) }
                    emitAction(ProductDetailsAction.OpenAddToWishlistPage(productId))
                    return@launch
                } else {
                    wishlistRepository.deleteWishesForLoginUser(productId, entries, true)
                }
            }
            emitAction(ProductDetailsAction.OnUpdateWishListStatus(!isOnWishlist))
        }
    }

    /**
     * Reports the current wishlist status through an OnUpdateWishListStatus action; it uses 0 as
     * the product id if the product disappears before the coroutine runs.
     */
    fun checkItemOnWishList() {
        if (productLiveData.value == null) return
        viewModelScope.launch(Dispatchers.IO) {
            val productId = productLiveData.value?.productId ?: 0L
            val hasWish = wishlistRepository.hasWish(productId, userConfigHelper.hasJwt())
            emitAction(ProductDetailsAction.OnUpdateWishListStatus(hasWish))
        }
    }

    fun cancelAutoAddToBag() {
        autoAddToBag = false
        showVariantPicker.value = false
    }

    /**
     * Emitting happens in a launched coroutine, so non-suspending callers can use this method.
     */
    fun emitAction(action: ProductDetailsAction) {
        viewModelScope.launch { _actions.emit(action) }
    }

    /**
     * Picks the URL in this order: a non-empty argument, then the loaded product's singleEndPoint,
     * then an empty string. Calling it with no argument after a load fetches the same product
     * again.
     */
    fun getProductDetails(url: String? = null) {
        val productUrl = url?.takeIf { it.isNotEmpty() }
            ?: productLiveData.value?.singleEndPoint?.takeIf { it.isNotEmpty() }
            ?: ""

        callRequest({
            val response = productRepository.getProductDetail(productUrl)
            if (response.isSuccessful && response.body() != null) {
                val productResponse = response.body()
                val product = productResponse?.product ?: return@callRequest
                // productLiveData is set before the follow-up calls because each of them reads the
                // product from it.
                productLoaded = true
                productLiveData.value = product

                // Saving to the recently viewed list runs in its own IO coroutine and does not
                // delay the steps below.
                viewModelScope.launch(Dispatchers.IO) {
                    productRepository.addRecentlyViewProduct(product)
                }
                checkItemOnWishList()
                loadSizeRecommendation()
                getSameBrandList()
                // The product's default variant becomes the selected size.
                product.getDefaultVariant()?.let { defaultVariant ->
                    selectionFlow.value = selectionState.value.copy(size = defaultVariant)
                }
                // The default variant is stored first because the new button state depends on the
                // selected spec, and getShipment runs last because it checks that state.
                addToBagButtonState.value = product.getAddToBagButtonState(
                    currentState = addToBagButtonState.value ?: AddToBagButtonState.ButtonStateReady,
                    isLogin = userConfigHelper.hasJwt(),
                    selectedSpec = selectionState.value,
                )
                getShipment()
            } else {
                // The error body is parsed as a ProductResponse to get its message; a parse
                // exception shows a generic load error, and a missing error body leaves
                // errorMessage unchanged.
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    try {
                        val converted = hbxNewApiClient
                            .getResponseConverter(ProductResponse::class.java)
                            .convert(errorBody)
                        errorMessage.value = (converted?.error?.message ?: "Failed to add item").toString()
                    } catch (e: Exception) {
                        errorMessage.value = "Failed to load item"
                    }
                }
            }
        }, { e ->
            errorMessage.value = HbxMainApplication.instance.getString(R.string.connection_error) + "\n\n" + (e.message ?: "")
        }, { })
    }

    /**
     * Replaces recentlyViewed with what the repository returns for the current product id (null
     * before a load), then clears the stored history.
     */
    fun getRecentlyView() {
        viewModelScope.launch(Dispatchers.IO) {
            recentlyViewed.clear()
            recentlyViewed.addAll(
                productRepository.getRecentlyViewProduct(productLiveData.value?.productId)
            )
            productRepository.clearRecentlyViewHistory()
        }
    }

    companion object {
        /**
         * The creation extras must contain the application under APPLICATION_KEY, and it must be
         * an HbxMainApplication, or the cast below throws.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer { createViewModel(this) }
        }

        private fun createViewModel(extras: CreationExtras): ProductDetailsViewModel {
            val app = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication
            val kodein = app.kodein
            // Each delegated instance is resolved on first access, so all of them are looked up
            // when the constructor call below reads them.
            val apiClient by kodein.instance<HBXNewApiClient>()
            val loggingManager by kodein.instance<LoggingManager>()
            val userConfigHelper by kodein.instance<UserConfigHelper>()
            val mobileConfigCacheManager by kodein.instance<MobileConfigCacheManager>()
            val cartRepository by kodein.instance<CartRepository>()
            val productRepository by kodein.instance<ProductRepository>()
            val categoryRepository by kodein.instance<CategoryRepository>()
            val wishlistRepository by kodein.instance<WishlistRepository>()
            val cacheManager by kodein.instance<CacheManager>()
            val languageHelper by kodein.instance<LanguageHelper>()
            val updateCartItemUseCase by kodein.instance<UpdateCartItemUseCase>()
            return ProductDetailsViewModel(
                apiClient,
                loggingManager,
                languageHelper,
                userConfigHelper,
                mobileConfigCacheManager,
                cartRepository,
                productRepository,
                categoryRepository,
                wishlistRepository,
                cacheManager,
                updateCartItemUseCase
            )
        }

        /**
         * handleAction and getShipment branch on these states. AddingToCart, SoldOut, Restricted
         * and Disable make an add-to-bag click do nothing.
         */
        enum class AddToBagButtonState {
            ButtonStateReady,
            ButtonStateSelectSize,
            ButtonStateNonPurchasable,
            ButtonStateAddingToCart,
            ButtonStateAddedToCart,
            ButtonStateSoldOut,
            ButtonStateRestricted,
            ButtonStateLoginToBuy,
            ButtonStateDisable,
        }
    }
}
