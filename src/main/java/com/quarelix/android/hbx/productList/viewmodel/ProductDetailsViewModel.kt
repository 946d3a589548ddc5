/*
 * Holds the state behind a product details screen: it loads a product over Retrofit, may fetch a
 * size recommendation, tracks the shopper's variant selection and drives an add-to-bag button
 * state that ends in a cart repository call. Screen state lives in LiveData fields, with the error
 * text in a Compose MutableState, and is written on the main thread from Retrofit callbacks,
 * viewModelScope coroutines or UI event methods. loadProduct has to run first, because most
 * selection and button methods return early while the product is null. The button moves from Ready
 * to AddingToCart and then to AddedToCart or back to Ready, and updateAddToBagState leaves both
 * cart states alone, so the selection methods reset them explicitly.
 */
package com.quarelix.android.hbx.productList.viewmodel

import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.productList.models.AddedToBagDisplayObject
import com.quarelix.android.hbx.productList.models.ProductLinkEvent
import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.quarelix.android.hbx.productList.models.toAddedToBagDisplayObject
import com.quarelix.android.hbx.productList.viewmodel.ProductDetailsViewModel.Companion.AddToBagButtonState
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.product.ProductResponse
import com.quarelix.android.hbx.revamp.product.ProductSpecialLinksDetails
import com.quarelix.android.hbx.revamp.product.priceAmount
import com.quarelix.android.hbx.sizing.SizeRecommendationResponse
import com.quarelix.android.hbx.utils.CartRepository
import com.quarelix.android.hbx.utils.CartResult
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.logging.logAddToCart
import com.quarelix.android.logging.logProductSizeSelected
import com.quarelix.android.logging.logSelectItem
import com.quarelix.android.logging.logVariantSelected
import com.quarelix.android.logging.logViewItemList
import com.tallatia.hbstore.databinding.viewmodel.HttpViewModel
import com.tallatia.hbstore.life.HbxMainApplication
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import com.zensatix.sdk.api.model.symfony.product.embedded.ProductSpecial
import com.zensatix.store.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The logger, userConfig and cartRepository may be null. A null logger turns off analytics, and a
 * null userConfig turns off both the size recommendation and the login-to-buy state. With a null
 * cartRepository, the add-to-cart coroutine ends without a result.
 */
class ProductDetailsViewModel(
    private val hbxNewApiClient: HBXNewApiClient,
    private val logger: LoggingManager?,
    val userConfig: UserConfigHelper?,
    val mobileConfigCache: MobileConfigCacheManager?,
    val cartRepository: CartRepository?
) : HttpViewModel() {

    /**
     * These hold the most recently enqueued calls and are only reassigned when a new request
     * starts.
     */
    private var productCall: Call<ProductResponse>? = null
    private var sizeRecommendationCall: Call<SizeRecommendationResponse>? = null
    /**
     * Plain flag that loadRelatedProducts checks and sets before it launches. onFinished clears
     * it, and callers can also change it through setRelatedRequestInFlight.
     */
    private var relatedRequestInFlight = false

    private val _product = MutableLiveData<Product?>()
    val product: MutableLiveData<Product?> get() = _product

    /**
     * Starts with both fields null, which the methods below treat as no variant selected.
     */
    private val _productSpecSelection = MutableLiveData<ProductSpecSelection?>(ProductSpecSelection(null, null))
    val productSpecSelection: MutableLiveData<ProductSpecSelection?> get() = _productSpecSelection

    private val _addToBagButtonState = MutableLiveData(AddToBagButtonState.ButtonStateReady)
    val addToBagButtonState: MutableLiveData<AddToBagButtonState> get() = _addToBagButtonState

    /**
     * Stays 0 until a successful size recommendation response carries a recommendation.
     */
    private val _recommendedSizeId = MutableLiveData(0L)
    val recommendedSizeId: MutableLiveData<Long> get() = _recommendedSizeId

    private val _sizeSectionVisible = MutableLiveData(true)
    val sizeSectionVisible: MutableLiveData<Boolean> get() = _sizeSectionVisible

    /**
     * Read and set only by logRelatedProductsView, so that method logs at most once for each view
     * model.
     */
    private val _relatedProductsRequested = MutableLiveData(false)
    private val _linkLabel = MutableLiveData("")
    val linkLabel: MutableLiveData<String> get() = _linkLabel

    private val _inputText = MutableLiveData("")
    val inputText: MutableLiveData<String> get() = _inputText

    private val _addedToBagDisplay = MutableLiveData<AddedToBagDisplayObject?>(null)
    val addedToBagDisplay: MutableLiveData<AddedToBagDisplayObject?> get() = _addedToBagDisplay

    private val _sheetVisible = MutableLiveData(false)
    val sheetVisible: MutableLiveData<Boolean> get() = _sheetVisible

    private val _selectedIndex = MutableLiveData(-1)
    val selectedIndex: MutableLiveData<Int> get() = _selectedIndex

    private val _linkEvent = MutableLiveData<ProductLinkEvent?>(null)
    val linkEvent: MutableLiveData<ProductLinkEvent?> get() = _linkEvent

    private val _specialLinks = MutableLiveData<ProductSpecialLinksDetails?>(null)
    val specialLinks: MutableLiveData<ProductSpecialLinksDetails?> get() = _specialLinks

    private val _relatedProduct = MutableLiveData<Product?>(null)
    val relatedProduct: MutableLiveData<Product?> get() = _relatedProduct

    private val _relatedProducts = MutableLiveData<ArrayList<Product>>()
    val relatedProducts: MutableLiveData<ArrayList<Product>> get() = _relatedProducts

    /**
     * The first flag records that a request was made, and requestAutoAddToBag always sets it to
     * true. The second flag says whether the item should be added once a size is picked.
     */
    private val _autoAddToBagRequest = MutableLiveData<Pair<Boolean, Boolean>>(Pair(false, false))
    val autoAddToBagRequest: MutableLiveData<Pair<Boolean, Boolean>> get() = _autoAddToBagRequest

    private val _sizeConfirmed = MutableLiveData(false)
    val sizeConfirmed: MutableLiveData<Boolean> get() = _sizeConfirmed

    private val _loginRequested = MutableLiveData(false)
    val loginRequested: MutableLiveData<Boolean> get() = _loginRequested

    private val _productNameText = MutableLiveData<String?>(null)
    val productNameText: MutableLiveData<String?> get() = _productNameText

    private val _cartResponse = MutableLiveData<CartResponse?>(null)
    val cartResponse: MutableLiveData<CartResponse?> get() = _cartResponse

    private val _dialogVisible = MutableLiveData(false)
    val dialogVisible: MutableLiveData<Boolean> get() = _dialogVisible

    private val _flagged = MutableLiveData(true)

    private val _errorMessage = mutableStateOf("")
    val errorMessage: MutableState<String> get() = _errorMessage

    /**
     * Starts as the same value that shouldShowSizeSection compares against, until
     * setWindowWidthSizeClass replaces it.
     */
    private var windowWidthClass = WindowWidthSizeClass.a.b()

    /**
     * Raises loading and enqueues the product request, and both callbacks lower it again. A
     * success publishes the product and then drives the recommendation, preselection and button
     * updates below; a failure only sets errorMessage.
     */
    fun loadProduct(url: String) {
        loading.value = true
        productCall = hbxNewApiClient.getProduct(url)
        productCall?.enqueue(object : Callback<ProductResponse> {
            override fun onFailure(call: Call<ProductResponse>, t: Throwable) {
                errorMessage.value = "${HbxMainApplication.instance.getString(R.string.connection_error)}\n\n${t.message ?: ""}"
                loading.value = false
            }

            override fun onResponse(
                call: Call<ProductResponse>,
                response: Response<ProductResponse>
            ) {
                loading.value = false
                if (response.isSuccessful && response.body() != null) {
                    // A successful response with no product leaves the current product and button
                    // state as they were.
                    val product = response.body()?.product ?: return
                    _product.value = product
                    // fetchSizeRecommendation reads _product.value, so it has to come after the
                    // assignment above.
                    fetchSizeRecommendation()
                    // Preselects only when there is exactly one variant and it has stock above 0.
                    // For example, one variant with stock 3 is selected; stock 0, or two variants,
                    // leaves the selection null for the shopper to pick.
                    if (product.variants?.size == 1 && product.variants?.firstOrNull()?.stock ?: 0 > 0) {
                        _productSpecSelection.value = _productSpecSelection.value?.copy(
                            variant = product.masterVariant.toVariant()
                        )
                    }
                    // This runs after the preselection so the button sees it: a single in-stock
                    // variant gives Ready rather than SelectSize.
                    updateAddToBagState()
                } else {
                    // If there is no error body, the method returns without setting any message.
                    val errorBody = response.errorBody() ?: return
                    try {
                        // The error body is parsed with the same ProductResponse converter, and
                        // its error message is used when present.
                        val errorResponse = hbxNewApiClient.responseBodyConverter(ProductResponse::class.java)
                            .convert(errorBody)
                        errorMessage.value = (errorResponse?.error?.message ?: "Failed to add item").toString()
                    } catch (e: Exception) {
                        errorMessage.value = "Failed to load item"
                    }
                }
            }
        })
    }

    /**
     * Sends a request only when the product allows recommendations, the user setting does not turn
     * them off and a measurement is stored. The response only updates _recommendedSizeId.
     */
    private fun fetchSizeRecommendation() {
        val variant = _product.value ?: return
        if (!variant.isSizeRecommendationEnabled) {
            return
        }
        // When userConfig is null this check passes, but the measurement lookup on the next line
        // returns anyway.
        if (userConfig != null && !userConfig.isSizeRecommendationEnabled) {
            return
        }
        val measurement = userConfig?.sizeMeasurement ?: return
        // Returns only when both values are 0.0; a height alone, or a weight alone, still sends
        // the request.
        if (measurement.height == 0.0 && measurement.weight == 0.0) {
            return
        }
        // A product with a null code is sent with an empty string.
        sizeRecommendationCall = hbxNewApiClient.getSizeRecommendation((variant.code ?: ""), measurement)
        sizeRecommendationCall?.enqueue(object : Callback<SizeRecommendationResponse?> {
            override fun onFailure(call: Call<SizeRecommendationResponse?>, t: Throwable) {
                errorMessage.value = "${HbxMainApplication.instance.getString(R.string.connection_error)}\n\n${t.message ?: ""}"
            }

            override fun onResponse(
                call: Call<SizeRecommendationResponse?>,
                response: Response<SizeRecommendationResponse?>
            ) {
                if (response.isSuccessful) {
                    // An unsuccessful response, or one without a recommendation, leaves the
                    // previous size id in place.
                    response.body()?.recommendation?.let { _recommendedSizeId.value = it.sizeId }
                }
            }
        })
    }

    /**
     * Uses the first item value of the selected variant as the size label, or an empty string if
     * there is none. The price is divided by 100.0, so a priceAmount of 12900 is logged as 129.0.
     */
    private fun logSelectedVariant() {
        val product = _product.value ?: return
        logger?.logProductSizeSelected(
            _productSpecSelection.value?.variant?.items?.firstOrNull()?.value ?: "",
            product.productId.toString(),
            priceAmount(product.getPriceInUsd()) / 100.0
        )
        logger?.logVariantSelected(
            product,
            "",
            _productSpecSelection.value?.variant?.items?.firstOrNull()?.value ?: ""
        )
    }


    /**
     * Ignores calls while a request is in flight. The response is switched to Dispatchers.Main
     * before the LiveData is set, and both a null body and an unsuccessful response publish an
     * empty list.
     */
    fun loadRelatedProducts(url: String) {
        if (relatedRequestInFlight) {
            return
        }
        relatedRequestInFlight = true
        launchHttp(
            block = {
                val response = hbxNewApiClient.getProductList(url)
                viewModelScope.launch(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        val list = response.body() ?: ArrayList()
                        _relatedProducts.value = list
                    } else {
                        _relatedProducts.value = ArrayList()
                    }
                }
            },
            onError = { postError(it) },
            onFinished = { relatedRequestInFlight = false }
        )
    }

    /**
     * Lets a caller clear or set the in-flight guard used by loadRelatedProducts.
     */
    fun setRelatedRequestInFlight(inFlight: Boolean) {
        relatedRequestInFlight = inFlight
    }

    /**
     * The flag is set before the list is checked, so a call made before related products arrive
     * uses up the single log.
     */
    fun logRelatedProductsView() {
        if (_relatedProductsRequested.value != false) {
            return
        }
        _relatedProductsRequested.value = true
        val products = _relatedProducts.value ?: return
        if (logger != null) {
            val metadata = ResponseMetadata()
            metadata.setTitle(HbxMainApplication.instance.getString(R.string.related_products))
            logger.logViewItemList(0, products, metadata)
        }
    }

    /**
     * Each button state maps to one action. SoldOut, Restricted, AddingToCart and Disable fall
     * into the empty branch, so taps in those states do nothing.
     */
    fun handleAddToBagClick() {
        val variantProduct = _product.value ?: return
        when (_addToBagButtonState.value) {
            AddToBagButtonState.ButtonStateReady -> addSelectedToCart()
            // Passing true asks the UI to add the item automatically once a size has been chosen.
            AddToBagButtonState.ButtonStateSelectSize -> requestAutoAddToBag(true)
            AddToBagButtonState.ButtonStateAddedToCart -> _dialogVisible.value = true
            AddToBagButtonState.ButtonStateNonPurchasable -> _productNameText.value = variantProduct.name
            AddToBagButtonState.ButtonStateLoginToBuy -> _loginRequested.value = true
            else -> {}
        }
    }

    fun showSizeSheet() {
        _sheetVisible.value = true
    }

    fun setSelectedIndex(index: Int) {
        _selectedIndex.value = index
    }

    fun postLinkEvent(event: ProductLinkEvent) {
        _linkEvent.value = event
    }

    /**
     * With no variant selected, it sets the size prompt as the error. A variant whose stock is
     * exactly 0 returns silently, while a null stock passes and confirms the size.
     */
    fun confirmSize() {
        if (_productSpecSelection.value?.variant == null) {
            _errorMessage.value = HbxMainApplication.instance.getString(R.string.select_product_size_prompt)
            return
        }
        _productSpecSelection.value?.let {
            if (it.variant?.stock == 0) {
                return
            }
        }
        _sizeConfirmed.value = true
    }

    /**
     * Logs the selection when a logger exists, then publishes the product's self link, or an empty
     * string, together with the product.
     */
    fun selectRelatedProduct(product: Product) {
        if (logger != null) {
            val metadata = ResponseMetadata()
            metadata.setTitle(HbxMainApplication.instance.getString(R.string.related_products))
            logger.logSelectItem(product, metadata)
        }
        _linkLabel.value = product.getLinks()?.self?.href ?: ""
        _relatedProduct.value = product
    }

    fun requestAutoAddToBag(shouldAutoAddToBag: Boolean = false) {
        _autoAddToBagRequest.value = Pair(true, shouldAutoAddToBag)
    }

    /**
     * If the links or their details are null, the method returns and the previous special links
     * stay.
     */
    fun applySpecialLinks(productSpecial: ProductSpecial) {
        val links = productSpecial.get_links() ?: return
        _specialLinks.value = links.details ?: return
    }

    fun setWindowWidthSizeClass(widthSizeClass: Int) {
        windowWidthClass = widthSizeClass
    }

    /**
     * postValue hands the update to the main thread. The coroutine clears the display after 5000
     * ms, and each call starts its own timer; clearing the view model cancels the timers.
     */
    fun showAddedToBagView(product: Product, productSpecSelection: ProductSpecSelection) {
        _addedToBagDisplay.postValue(product.toAddedToBagDisplayObject(productSpecSelection))
        viewModelScope.launch {
            delay(5000)
            addedToBagDisplay.value = null
        }
    }

    /**
     * Both conditions must hold: the size section flag must be true and WindowWidthSizeClass.j
     * must return true for the stored class.
     */
    fun shouldShowSizeSection(): Boolean {
        return _sizeSectionVisible.value == true &&
                WindowWidthSizeClass.j(windowWidthClass, WindowWidthSizeClass.a.b())
    }

    /**
     * Recomputes the button from the product flags, and the first matching branch wins. For
     * example, a member-only product with a logged-out user shows LoginToBuy even when it is also
     * sold out, and Restricted beats SoldOut.
     */
    fun updateAddToBagState() {
        // Returns without change while a cart request is running or after a successful add, so
        // callers have to reset these states themselves before recomputing.
        if (_addToBagButtonState.value == AddToBagButtonState.ButtonStateAddedToCart ||
            _addToBagButtonState.value == AddToBagButtonState.ButtonStateAddingToCart) {
            return
        }
        val variantProduct = _product.value ?: return
        val state = when {
            // With a null userConfig this branch never matches.
            variantProduct.isMemberOnly == true && userConfig != null && !userConfig.isLoggedIn ->
                AddToBagButtonState.ButtonStateLoginToBuy
            variantProduct.isRestricted == true -> AddToBagButtonState.ButtonStateRestricted
            variantProduct.isSoldOut -> AddToBagButtonState.ButtonStateSoldOut
            variantProduct.nonPurchasable -> AddToBagButtonState.ButtonStateNonPurchasable
            // SelectSize applies only to products with variance and no variant chosen; otherwise
            // the button falls through to Ready.
            variantProduct.hasVariance() &&
                    _productSpecSelection.value?.variant == null -> AddToBagButtonState.ButtonStateSelectSize
            else -> AddToBagButtonState.ButtonStateReady
        }
        _addToBagButtonState.value = state
    }

    fun setFlagged(flagged: Boolean) {
        _flagged.value = flagged
    }

    /**
     * Setting null first means observers receive a null before the new selection. After that, the
     * variant is logged and the button is refreshed.
     */
    fun selectSpec(selected: ProductSpecSelection) {
        _productSpecSelection.value = null
        _productSpecSelection.value = selected
        logSelectedVariant()
        markButtonReadyIfSelected()
    }

    /**
     * Returns when the new selection equals the stored one. The stored copy always has quantity 1,
     * and the item is added automatically only if the recomputed state ends up Ready.
     */
    fun changeSpecSelection(selected: ProductSpecSelection, shouldAutoAddToBag: Boolean) {
        if (selected == _productSpecSelection.value) {
            return
        }
        // Without this reset, updateAddToBagState would keep the AddedToCart state for the new
        // variant.
        if (_addToBagButtonState.value == AddToBagButtonState.ButtonStateAddedToCart) {
            _addToBagButtonState.value = AddToBagButtonState.ButtonStateReady
        }
        _productSpecSelection.value = selected.copy(quantity = 1)
        logSelectedVariant()
        markButtonReadyIfSelected()
        if (shouldAutoAddToBag && _addToBagButtonState.value == AddToBagButtonState.ButtonStateReady) {
            addSelectedToCart()
        }
    }

    /**
     * Forcing Ready first clears any cart state, so updateAddToBagState can recompute instead of
     * returning early. Without a variant, the button is left untouched.
     */
    private fun markButtonReadyIfSelected() {
        if (_productSpecSelection.value?.variant != null) {
            _addToBagButtonState.value = AddToBagButtonState.ButtonStateReady
            updateAddToBagState()
        }
    }

    /**
     * Builds a cart item from the selected variant id and quantity, using 1 when the quantity is
     * null. It returns before any state change when no variant is selected or the id is empty.
     */
    private fun addSelectedToCart() {
        if (_productSpecSelection.value?.variant == null) {
            return
        }
        val cartItem = ShoppingCartItem(
            _productSpecSelection.value?.variant?.id ?: "",
            _productSpecSelection.value?.quantity ?: 1
        )
        if (cartItem.variantId.isEmpty() || _productSpecSelection.value?.variant == null) {
            return
        }
        // Set before the coroutine starts, so further taps hit the empty branch in
        // handleAddToBagClick and updateAddToBagState leaves the state alone.
        _addToBagButtonState.value = AddToBagButtonState.ButtonStateAddingToCart
        viewModelScope.launch {
            val repository = cartRepository ?: return@launch
            val result = repository.addToCart(cartItem)
            if (result == null) {
                return@launch
            }
            when (result) {
                is CartResult.Success -> {
                    // Product and selection are read after addToCart resumes, so they reflect
                    // their values when the call completes.
                    val product = _product.value ?: return@launch
                    val specSelection = _productSpecSelection.value ?: return@launch
                    logger?.logAddToCart(
                        product,
                        specSelection.variant,
                        specSelection.quantity,
                        result.response,
                        true
                    )
                    // After this, tapping the button opens the dialog instead of adding the item
                    // again.
                    _addToBagButtonState.value = AddToBagButtonState.ButtonStateAddedToCart
                    _cartResponse.value = result.response
                    showAddedToBagView(product, specSelection)
                }
                is CartResult.Fail -> {
                    // A failure re-enables the button and shows the first returned error, or a
                    // fallback text if the list is empty.
                    _addToBagButtonState.value = AddToBagButtonState.ButtonStateReady
                    _errorMessage.value = result.errors.firstOrNull() ?: "Failed to add item"
                }
                is CartResult.Exception -> {
                    _addToBagButtonState.value = AddToBagButtonState.ButtonStateReady
                    _errorMessage.value =
                        "${HbxMainApplication.instance.getString(R.string.connection_error)}\n\n${result.errorMessage ?: ""}"
                }
            }
        }
    }

    companion object {
        /**
         * updateAddToBagState chooses among Ready, SelectSize, NonPurchasable, SoldOut, Restricted
         * and LoginToBuy. AddingToCart and AddedToCart are set only by addSelectedToCart.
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
            ButtonStateDisable
        }
    }
}
