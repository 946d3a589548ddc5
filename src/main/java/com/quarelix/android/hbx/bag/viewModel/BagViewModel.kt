/*
 * Holds the shopping bag screen's state: the cart, its messages and checkout notes, the selected
 * item, edit mode, the toolbar type and the recommendation list. UI events go into one shared flow
 * through emitAction, and a collector started in init handles those the view model owns. Action
 * types it does not handle fall through, and callers read them from actions. Cart loads and
 * quantity changes run on Dispatchers.Default through cartRepository, and every result funnels
 * into handleCartResult, which refreshes cartState, messages, the toolbar and the related
 * products.
 */
package com.quarelix.android.hbx.bag.viewModel

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.BaseViewModel
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.CartItem
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.ShoppingCartItem
import com.quarelix.android.hbx.revamp.products.Recommendation
import com.quarelix.android.hbx.utils.CartRepository
import com.quarelix.android.hbx.utils.CartResult
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.getSpecialMessageTexts
import com.quarelix.android.logging.logCartItemRemoved
import com.quarelix.android.logging.logCartUpdate
import com.quarelix.android.logging.logRecommendations
import com.tallatia.hbstore.pages.bag.model.BagUIAction
import com.tallatia.hbstore.pages.bag.model.ToolBarType
import com.tallatia.hbstore.pages.bag.view.isCartEmpty
import com.zensatix.commonlib.logger.LoggingManager
import com.zensatix.sdk.api.model.hypebeaststore.common.ResponseMetadata
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import timber.log.Timber

class BagViewModel(
    internal val apiNewClient: HBXNewApiClient,
    internal val loggingManager: LoggingManager?,
    private val cacheManager: MobileConfigCacheManager?,
    internal val cartRepository: CartRepository?
) : BaseViewModel() {

    /**
     * Replaced as a whole by each successful cart result, never edited in place, so its version
     * can be compared with the next response.
     */
    val cartState = mutableStateOf(CartResponse())
    val recommendation = mutableStateOf(Recommendation())
    /**
     * Set from the raw response of the related products request, and only when that response has a
     * raw part.
     */
    var requestUrl = ""
        private set

    /**
     * Cart messages after a success, or error texts after a failure; each result clears the list
     * before refilling it.
     */
    val messages = mutableStateListOf<String>()
    val checkoutNotes = mutableStateListOf<String>()

    /**
     * Bumped once per RefreshView action, so observers of this count can redraw even when the cart
     * itself is unchanged.
     */
    val refreshCounter = mutableIntStateOf(0)

    /**
     * Has no replay, so an action emitted before anyone collects is not kept for later collectors.
     */
    private val mutableActions = MutableSharedFlow<BagUIAction>()
    val actions: Flow<BagUIAction> = mutableActions

    private val mutableEditMode = MutableLiveData<Boolean>(false)
    val editMode: LiveData<Boolean> =  mutableEditMode

    /**
     * Guards the recommendation impression log, so it runs at most once for the life of this view
     * model.
     */
    private var recommendationsVisible = false

    val isRecommendationsVisible: Boolean
        get() = recommendationsVisible

    val selectedItem = MutableLiveData<CartItem?>(null)

    private val mutableToolBarType = MutableLiveData<ToolBarType>(ToolBarType.EmptyBag)
    val toolBarType: LiveData<ToolBarType> = mutableToolBarType

    init {
        loadRelatedProducts()
        // Falls back to an empty list when there is no cache manager, config or special messages.
        checkoutNotes.addAll(
            cacheManager?.config?.checkoutConfig?.specialMessages?.let {
                getSpecialMessageTexts(it)
            } ?: listOf()
        )

        viewModelScope.launch {
            mutableActions.collect {
                when (it) {
                    is BagUIAction.RefreshView -> {
                        refreshCounter.intValue++
                        Timber.d("BagUIAction.RefreshView ${refreshCounter.intValue}")
                    }
                    is BagUIAction.OnCartItemSelected -> {
                        // Works as a toggle: picking the item that is already selected clears the
                        // selection.
                        selectedItem.value = if (selectedItem.value?.id == it.item.id ) null else it.item
                    }
                    is BagUIAction.OnCartItemRemoveClicked -> {
                        removeCartItem(it.item)
                    }
                    is BagUIAction.OnQtyPickerUpdated -> {
                        val cartItemId = it.cartItemId
                        val oldQty = it.previousQuantity
                        val newQty = it.newQuantity
                        val currentProduct = cartState.value.items?.find { item -> item.id == cartItemId }
                        if(currentProduct == null) {
                            // Skips only this action; the collector keeps running for later ones.
                            return@collect
                        }
                        val product = currentProduct.product

                        // Logs by the size of the change: going from 5 to 3 passes 2 to
                        // logCartUpdate, and going from 3 to 5 passes 2 to logCartItemRemoved.
                        if(product != null && oldQty > newQty && loggingManager != null) {
                            loggingManager.logCartUpdate(
                                product,
                                currentProduct.detail.variants?.firstOrNull()?.id,
                                oldQty - newQty,
                                cartState.value.id
                            )
                        }
                        else if(product != null && oldQty < newQty && loggingManager != null) {
                            logCartItemRemoved(
                                loggingManager,
                                product,
                                currentProduct.detail,
                                newQty - oldQty,
                                cartState.value,
                                false
                            )
                        }
                        // Sends nothing to the repository when the picker lands back on the old
                        // quantity.
                        if(oldQty != newQty) {
                            updateCartItemQty(
                                ShoppingCartItem(
                                    currentProduct.detail.cartItemId,
                                    newQty
                                )
                            )
                        }
                    }
                    is BagUIAction.OnRecommendationListVisible -> {
                        if (!recommendationsVisible) {
                            val responseMetadata = ResponseMetadata()
                            responseMetadata.title = recommendation.value.title
                            loggingManager?.logRecommendations(
                                0,
                                ArrayList(recommendation.value.products ?: listOf()),
                                responseMetadata
                            )
                            recommendationsVisible = true
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    private fun loadRelatedProducts() {
        // The body builds no result of its own; it launches a coroutine that writes requestUrl and
        // recommendation as side effects.
        callRequest(api = {
            val response = apiNewClient.getRelatedProducts()

             viewModelScope.launch(Dispatchers.Default) {
                response.raw()?.let {
                    requestUrl = it.request().url().toString()
                }
                 // Keeps the last recommendation when no entry has the key top-picks-for-you.
                 response.body()?.recommendations?.find { it.key == "top-picks-for-you" }?.let {
                     recommendation.value = it
                 }
            }
        }, error = {}, {}, false)
    }

    private fun handleCartResult(it: CartResult?) {
        // Clears loading on the main thread, because this runs from a Dispatchers.Default
        // coroutine.
        Handler(Looper.getMainLooper()).post {
            loading.value = false
        }
        when(it) {
            is CartResult.Exception -> {}
            is CartResult.Fail -> {
                messages.clear()
                messages.addAll(it.errors)
            }
            is CartResult.Success -> {
                // Fetches related products again only when the cart version changes, so a repeated
                // identical response makes no extra request.
                if(cartState.value.version != it.cartResponse.version) {
                    loadRelatedProducts()
                }
                cartState.value = it.cartResponse
                messages.clear()
                it.cartResponse.messages?.let {
                    messages.addAll(it)
                }
                // Runs after cartState is replaced, because the emptiness check reads cartState.
                updateToolBar()
                val items = it.cartResponse.items?.toList() ?: listOf()
                GenericUserAction.getInstance().updateItems(items)
            }
            null -> {}
        }
    }

    /**
     * A null argument means remove the selected item. With no argument and no selection, nothing
     * is removed and edit mode is turned off instead.
     */
    fun removeCartItem(item: CartItem? = null) {
        var itemToBeRemoved = item
        val isToRemoveItemInTheSelectedItems = if(itemToBeRemoved == null && selectedItem.value != null) {
            itemToBeRemoved = selectedItem.value
            true
        } else {
            false
        }

        itemToBeRemoved?.let {
            it.product?.let { currentProduct ->
                loggingManager?.logCartUpdate(
                    currentProduct,
                    it.detail.cartItemId,
                    it.quantity,
                    cartState.value.id
                )
            }
        }

        itemToBeRemoved?.let {
            if (!isToRemoveItemInTheSelectedItems){
                // Removing an item by passing it directly still clears the selection when that
                // same item is the selected one.
                if(selectedItem.value != null && it.id == selectedItem.value?.id) {
                    selectedItem.value = null
                }
            }
            else
                selectedItem.value = null

            // Removal is a quantity update to 0 for the item's cartItemId.
            updateCartItemQty(
                ShoppingCartItem(
                    it.detail.cartItemId,
                    0
                )
            )
        } ?: run {
            setEditMode(false)
        }
    }

    private fun updateCartItemQty(item: ShoppingCartItem) {
        // Set before the launch, so the UI shows loading at once; handleCartResult clears it.
        loading.value = true

        viewModelScope.launch(Dispatchers.Default) {
            cartRepository?.updateCartItem(item)?.let {
                handleCartResult(it)
            }
        }
    }

    /**
     * An empty cart always gets EmptyBag. A non-empty cart leaves EmptyBag for Normal and
     * otherwise keeps its current type, so Edit survives a refresh. Only an UpdateToolBar action
     * is emitted here; mutableToolBarType is not changed.
     */
    private fun updateToolBar() {
        if(isCartEmpty(cartState.value)) {
            emitAction(BagUIAction.UpdateToolBar(ToolBarType.EmptyBag))
        }
        else if(toolBarType.value == ToolBarType.EmptyBag) {
            emitAction(BagUIAction.UpdateToolBar(ToolBarType.Normal))
        }
        else {
            emitAction(BagUIAction.UpdateToolBar(toolBarType?.value ?: ToolBarType.Normal))
        }
    }

    fun setEditMode(toEditMode: Boolean) {

        val toolBarType = if(toEditMode)ToolBarType.Edit else ToolBarType.Normal
        // Uses postValue so this is safe to call from any thread; values posted in quick
        // succession may merge, and only the last is delivered.
        selectedItem.postValue(null)
        mutableEditMode.postValue(toEditMode)
        mutableToolBarType.postValue(toolBarType)
        emitAction(BagUIAction.UpdateToolBar(toolBarType))
    }

    fun emitAction(action: BagUIAction) {
        // Emits from a new coroutine, so callers need not suspend; emit waits until current
        // collectors take the action.
        viewModelScope.launch {
            mutableActions.emit(action)
        }
    }

    fun loadCart() {
        // Follows the same path as updateCartItemQty: it shows loading, fetches off the main
        // thread, and lets handleCartResult apply the outcome.
        loading.value = true

        viewModelScope.launch(Dispatchers.Default) {
            cartRepository?.getCart()?.let {
                handleCartResult(it)
            }
        }
    }
}
