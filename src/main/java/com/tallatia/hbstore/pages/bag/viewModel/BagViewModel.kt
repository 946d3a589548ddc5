/*
 * Drives the shopping bag screen: it holds the cart, recommendations, wishlist, messages and sheet
 * visibility as Compose or LiveData state, and reacts to UI events. Screens send BagUIAction
 * values through emitAction into a shared flow, and a collector started in init handles them one
 * at a time. Loading the cart, changing a quantity and toggling Hypecoins all run a use case on
 * Dispatchers.IO and pass the result to handleCartResult. That handler refreshes the cart, country
 * name and messages, reloads recommendations when the country changes, fetches the wishlist for an
 * empty bag and recomputes the toolbar type.
 */
package com.tallatia.hbstore.pages.bag.viewModel

import android.os.Handler
import android.os.Looper

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CartTax
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.revamp.products.Recommendation
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.data.respoitory.ProductRepository
import com.tallatia.hbstore.domain.GetCurrentCartUseCase
import com.tallatia.hbstore.domain.UpdateCartItemUseCase
import com.tallatia.hbstore.domain.UpdateCartSettingUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.logging.logAddToCart
import com.tallatia.hbstore.logging.logRemoveFromCart
import com.tallatia.hbstore.logging.logViewCart
import com.tallatia.hbstore.logging.logViewItemList
import com.tallatia.hbstore.pages.address.findCountryNameByCode
import com.tallatia.hbstore.pages.bag.model.BagUIAction
import com.tallatia.hbstore.pages.bag.model.ToolBarType
import com.tallatia.hbstore.pages.bag.view.isBagEmpty
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.tallatia.hbstore.utils.getSpecialMessageTexts
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

import timber.log.Timber

class BagViewModel(
    private val loggingManager: LoggingManager?,
    private val cacheManager: MobileConfigCacheManager?,
    private val addressRepository: AddressRepository,
    private val cartRepository: CartRepository?,
    private val productRepository: ProductRepository?,
    private val getCurrentCartUseCase: GetCurrentCartUseCase,
    private val updateCartItemUseCase: UpdateCartItemUseCase,
    private val updateCartSettingUseCase: UpdateCartSettingUseCase
) : BaseViewModel() {
    /**
     * Ensures the recommendation list view is logged at most once per ViewModel; nothing in this
     * class sets it back to false.
     */
    var recommendationsLogged : Boolean = false
        private set
    // set by getCart so that the view-cart event is logged once for the loaded cart
    private var awaitingCartLoad : Boolean = false
    /**
     * Replaced by every successful cart result; its countryCode is compared with each new cart to
     * decide whether recommendations must be reloaded.
     */
    val cartState = mutableStateOf(CartResponse())
    val selectedCountryName = mutableStateOf("")
    val recommendationState = mutableStateOf(Recommendation())
    /**
     * URL of the last recommendations request, taken from the raw HTTP response; it stays empty
     * until one completes.
     */
    var lastRequestUrl = ""
        private set
    /**
     * Cleared and refilled on each Success or Fail result, so it only shows errors from the latest
     * cart call.
     */
    val cartMessages = mutableStateListOf<String>()
    /**
     * Filled once in init from the cached checkout config and never changed afterwards.
     */
    val specialMessages = mutableStateListOf<String>()
    val wishlistProducts = mutableStateListOf<Product>()
    val qtySheetVisible = mutableStateOf(false)
    val taxState = mutableStateOf<CartTax?>(null)
    /**
     * Bumped on each RefreshView action so that composables reading it recompose.
     */
    val refreshCounter = mutableIntStateOf(0)

    /**
     * Created with no replay and no buffer, so emit suspends until every current subscriber,
     * including the collector in init, has taken the action.
     */
    private val actionFlow = MutableSharedFlow<BagUIAction>()
    val actions: Flow<BagUIAction> = actionFlow // 只读流

    init {
        // If the cache manager, config, checkout config or message list is null, nothing is added.
        specialMessages.addAll(this.cacheManager?.getCachedConfig()?.checkoutConfig?.cartMessages?.getSpecialMessageTexts() ?: listOf())
        // This collector lives as long as viewModelScope and handles actions in the order they are
        // received.
        viewModelScope.launch {
            actionFlow.collect { action ->
                when(action){
                    is BagUIAction.RefreshView -> {
                        refreshCounter.intValue++
                        Timber.d("BagUIAction.RefreshView ${refreshCounter.intValue}")
                    }
                    is BagUIAction.OnCartItemSelected -> {
                        // Tapping the item that is already selected deselects it; tapping any
                        // other item selects that one instead.
                        if (action.item.id == this@BagViewModel.selectedItem.value?.id) {
                            this@BagViewModel.selectedItem.value = null
                        } else {
                            this@BagViewModel.selectedItem.value = action.item
                        }

                    }
                    is BagUIAction.OnCartItemRemoveClicked -> {
                        this@BagViewModel.removeCartItem(action.item)
                    }
                    is BagUIAction.OnCartItemQtyBoxTapped -> {
                        qtyEditItem.value = action.item
                        qtySheetVisible.value = true
                    }
                    is BagUIAction.OnRecommendationListVisible -> {
                        if (!recommendationsLogged) {
                            val metaData = ResponseMetadata()
                            metaData.title = recommendationState.value.name
                            // Logs at list index 0; a null product list is logged as an empty
                            // list.
                            loggingManager?.let { it.logViewItemList(0, ArrayList(recommendationState.value.products ?: emptyList()), metaData) }
                            recommendationsLogged = true
                        }
                    }
                    is BagUIAction.OnQtyChanged -> {
                        qtySheetVisible.value = false
                        // This returns only from handling this action, so the collector keeps
                        // running for later ones.
                        val item = qtyEditItem.value ?: return@collect
                        val itemId = item.id
                        val oldQty = item.quantity
                        val newQty = action.qty
                        // The item is looked up again in the current cart so that logging and the
                        // update use its latest product and variant. If it has left the cart,
                        // nothing is logged or sent, but the edit item is still cleared.
                        cartState.value.items?.firstOrNull {
                            it.id == itemId
                        }?.let { foundItem ->
                            val product = foundItem.product
                            if (product != null) {
                                // Logs only the difference: going from 3 to 1 logs a removal of 2,
                                // and going from 1 to 4 logs an add of 3.
                                if (oldQty > newQty) {
                                    val previousVariant =
                                        foundItem.variant.optionValues.firstOrNull()?.value

                                    loggingManager?.let {
                                        it.logRemoveFromCart(
                                            product,
                                            previousVariant,
                                            quantity = (oldQty - newQty),
                                            cartId = cartState.value.id
                                        )
                                    }

                                } else if (oldQty < newQty) {
                                    loggingManager?.let {
                                        it.logAddToCart(
                                            product,
                                            foundItem.variant,
                                            newQty - oldQty,
                                            cartState.value,
                                            false
                                        )
                                    }

                                }
                            }
                            // Equal quantities skip the network call. The update is still sent
                            // when the product is null; only the logging is skipped.
                            if (oldQty != newQty) {
                                updateCartItemQty(ShoppingCartItem(foundItem.variant.code, newQty))
                            }
                        }
                        qtyEditItem.value = null
                    }
                    is BagUIAction.OnQtySheetDismissed ->{
                        qtyEditItem.value = null
                        qtySheetVisible.value = false
                    }
                    is BagUIAction.OnTaxBottomSheetTapped -> {
                        // Keeps the tapped tax; nothing in this class sets it back to null.
                        taxState.value = action.tax
                    }
                    is BagUIAction.OnHypecoinsApplyCheckboxClicked -> {
                        handleApplyHypecoins()
                    }
                    else -> {}
                }
            }
        }


    }

    /**
     * Makes the request inside the lambda given to callRequest, then reads the response in an IO
     * coroutine. It keeps the previous recommendation when no entry has the code
     * "top-picks-for-you".
     */
    private fun getRelatedProducts(){
        callRequest({
            val response = this.cartRepository?.getRecommendations()
            viewModelScope.launch(Dispatchers.IO){
                if (response != null) {
                    if (response.raw() != null) {
                        lastRequestUrl = response.raw().request.url.toString()
                    }

                    response.body()?.recommendationList?.firstOrNull{
                        it.code == "top-picks-for-you"
                    }?.let {
                        recommendationState.value = it
                    }
                }
            }
        }, {}, {}, false)
    }
    /**
     * Replaces the wishlist contents as a whole; if the repository is null or returns nothing, the
     * old list stays.
     */
    private fun getWishlistProduct(){
        viewModelScope.launch(Dispatchers.IO){
            val prods = productRepository?.getWishlistProduct() ?: return@launch
            if (prods != null) {
                wishlistProducts.clear()
                wishlistProducts.addAll(prods)
            }
        }
    }

    /**
     * Marks the cart as pending in the repository; isCartSyncing reads this flag and updateToolBar
     * passes it to isBagEmpty.
     */
    fun invalidateCart(){
        cartRepository?.isPending = true
    }

    /**
     * Launches the emit so callers never suspend, even while the collector is still busy with an
     * earlier action.
     */
    fun emitAction(action: BagUIAction) {
        viewModelScope.launch {
            actionFlow.emit(action)
        }
    }




    /**
     * Sets awaitingCartLoad so that only the result of an explicit load logs the view-cart event.
     * Later quantity or setting results do not log it again.
     */
    fun getCart() {
        loadingState.value = true
        awaitingCartLoad = true

        viewModelScope.launch(Dispatchers.IO){
            getCurrentCartUseCase().handleCartResult()
        }


    }

    /**
     * Handles results from every cart use case. The loading flag is cleared on the main looper
     * first, whatever the outcome. A null result only drops the pending view-cart log.
     */
    private fun CartResult?.handleCartResult() {
        Handler(Looper.getMainLooper()).post {
            loadingState.value = false
        }

        this ?: return run { awaitingCartLoad = false }
        when (this) {
            is CartResult.Success -> {
                val cart = this.cartResponse

                if (awaitingCartLoad) {
                    loggingManager?.let { it.logViewCart(cart) }
                    awaitingCartLoad = false
                }
                // This comparison must happen before cartState is replaced, or the old and new
                // country codes would always match.
                if (cart.countryCode != cartState.value.countryCode) {
                    getRelatedProducts()
                }
                cartState.value = cart

                // A missing country code is looked up as an empty string, and a code not found in
                // the country list gives an empty name.
                selectedCountryName.value = findCountryNameByCode(
                    inputList = addressRepository.countries.value,
                    code = cart.countryCode ?: ""
                ) ?: ""

                cartMessages.clear()
                cart.getErrorList()?.let { errors ->
                    cartMessages.addAll(errors)
                }
                // The wishlist is fetched only for a cart that loaded without failure and has null
                // or no items.
                if(!cart.hasFailed()){
                    if(cart.items.isNullOrEmpty()){
                        getWishlistProduct()
                    }
                }

                // Recomputed after each successful result, so the toolbar follows the bag emptying
                // or filling.
                updateToolBar()
            }

            is CartResult.Fail -> {
                // A failed call replaces the messages but leaves cartState as it was.
                cartMessages.clear()
                cartMessages.addAll(this.errors)
            }

            is CartResult.Exception -> {

            }
        }
    }


    /**
     * Returns false when there is no repository.
     */
    fun isCartSyncing(): Boolean {
        return cartRepository?.isPending ?: false
    }

    /**
     * With an argument it removes that item; without one it removes the selected item. If nothing
     * is selected either, it just leaves edit mode.
     */
    fun removeCartItem(cartItem: CartItem? = null) {
        // True only when no item was passed and an item is selected.
        val callingFromBinButton = !(cartItem != null || selectedItem.value == null)
        val item = if (cartItem != null) cartItem else selectedItem.value
        if (item == null) {
            setEditMode(false)
            return
        }
        item.product?.let { prod ->
            loggingManager?.let {
                it.logRemoveFromCart(
                    prod,
                    item.variant.optionValues.firstOrNull()?.value,
                    quantity = item.quantity,
                    cartId = cartState.value.id
                )
            }
        }

        // Removing with the bin clears the selection. Removing a row clears it only if that row is
        // the selected one, so another item stays selected.
        if (callingFromBinButton) {
            selectedItem.value = null
        } else if (item.id == selectedItem.value?.id) {
            selectedItem.value = null
        }

        // Removal is sent as a quantity update to 0 for the item's variant code.
        updateCartItemQty(ShoppingCartItem(item.variant.code, 0))
    }

    /**
     * Uses postValue, so it can be called off the main thread. The LiveData values change on a
     * later main-thread pass, but the UpdateToolBar action is emitted right away. Both entering
     * and leaving edit mode clear the selection.
     */
    fun setEditMode(toEditMode: Boolean) {
        val mode = if (toEditMode) ToolBarType.Edit else ToolBarType.Normal
        selectedItem.postValue(null)
        this.editModeState.postValue(toEditMode)
        this.toolBarType.postValue(mode)
        emitAction(BagUIAction.UpdateToolBar(mode))
    }

    /**
     * Sets the loading flag, then runs the update off the main thread; its result goes through the
     * same handler as a full cart load.
     */
    private fun updateCartItemQty(item: ShoppingCartItem) {
        loadingState.value = true

        viewModelScope.launch(Dispatchers.IO){
            updateCartItemUseCase(item).handleCartResult()
        }
    }

    /**
     * toolBarType starts as EmptyBag and only setEditMode writes it. Until that is called, a
     * non-empty cart emits Normal from the second branch.
     */
    private fun updateToolBar() {
        if (cartState.value.isBagEmpty(isCartSyncing())) {
           emitAction(BagUIAction.UpdateToolBar(ToolBarType.EmptyBag))
        }else if(this.toolBarLiveData.value == ToolBarType.EmptyBag){
            //if toolbar is showing "empty bag" we need to reset it
            emitAction(BagUIAction.UpdateToolBar(ToolBarType.Normal))
        } else {
            emitAction(BagUIAction.UpdateToolBar(this.toolBarLiveData.value ?: ToolBarType.Normal))
        }
    }

//  cart item quantity selection handling

    val selectedItem: MutableLiveData<CartItem?> = MutableLiveData<CartItem?>(null)

    /**
     * Holds the item whose quantity sheet is open; it is set when the quantity box is tapped and
     * cleared when a quantity is chosen or the sheet is dismissed.
     */
    val qtyEditItem: MutableLiveData<CartItem?> = MutableLiveData<CartItem?>(null)
//  edit mode handling

    private val editModeState: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Read-only view of the edit mode flag; only setEditMode changes it.
     */
    val isEditMode: LiveData<Boolean> = editModeState

//    toolbar handling


    private val toolBarType: MutableLiveData<ToolBarType> = MutableLiveData<ToolBarType>(ToolBarType.EmptyBag)
    /**
     * Read-only view of the toolbar type, which updateToolBar reads to choose what to emit.
     */
    val toolBarLiveData: LiveData<ToolBarType> = toolBarType



//    Hypecoins
    private fun handleApplyHypecoins() {
        val cart =  this.cartState.value
        // Does nothing when no coins are applied and the user has 0 active coins.
        if( cart.loyaltyCoinsTotal == 0 && cart.user?.activeCoins == 0) return
        val cartSetting = ShoppingCartSetting()
        // Toggles coins: with none applied (total 0) and 500 active coins it sends 500; with 500
        // applied it sends 0 to remove them.
        cartSetting.loyaltyCoins = if(cart.loyaltyCoinsTotal == 0) cart.user?.activeCoins else 0
        loadingState.value = true
        viewModelScope.launch(Dispatchers.IO){
            updateCartSettingUseCase(cartSetting).handleCartResult()

        }

    }

    companion object {
        /**
         * Takes the application from the creation extras, casts it to HbxMainApplication and
         * resolves each dependency from its kodein container. The delegated properties are
         * resolved when the constructor call reads them.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication
                val dependency = app.kodein
                val mobileConfigCacheManager: MobileConfigCacheManager by dependency.instance()
                val loggingManager: LoggingManager by dependency.instance()
                val addressRepository: AddressRepository by dependency.instance()
                val cartRepository: CartRepository by dependency.instance()
                val productRepository: ProductRepository by dependency.instance()
                val getCurrentCartUseCase: GetCurrentCartUseCase by dependency.instance()
                val updateCartItemUseCase:  UpdateCartItemUseCase by dependency.instance()
                val updateCartSettingUseCase: UpdateCartSettingUseCase by dependency.instance()

                BagViewModel(loggingManager, mobileConfigCacheManager, addressRepository, cartRepository, productRepository, getCurrentCartUseCase, updateCartItemUseCase, updateCartSettingUseCase)
            }
        }
    }

}
