/*
 * Tracks which bottom navigation tab is selected and keeps the bag tab's badge in step with the
 * cart. The selection is held in a Compose int state and mirrored into LiveData, so both Compose
 * and LiveData observers can read it. On construction the view model subscribes to the
 * repository's cart flow in viewModelScope. Each emission replaces the bag item in the observable
 * item list. The companion Factory gets the repository from the application's Kodein container.
 */
package com.tallatia.hbstore.compose.viewModel

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.tallatia.hbstore.compose.model.BottomNavigationBarItemModel
import com.tallatia.hbstore.data.respoitory.CartRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.tallatia.hbstore.utils.getTotalQuantity
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import org.kodein.di.generic.instance

class BottomNavigationBarViewModel(
    private val cartRepository: CartRepository,
) : BaseViewModel() {
    /**
     * -1 means no tab is selected. It stays -1 until selectItem finds a matching key.
     */
    private val selectedIndex: MutableIntState = mutableIntStateOf(-1)
    val selectedIndexLiveData = MutableLiveData(-1)
    val items = mutableStateListOf<BottomNavigationBarItemModel>(
        BottomNavigationBarItemModel.Home(),
        BottomNavigationBarItemModel.Search(),
        BottomNavigationBarItemModel.Wishlist(),
        BottomNavigationBarItemModel.Bag(),
        BottomNavigationBarItemModel.Account()
    )

    init {
        observeCart()
    }

    val selectedIndexState: MutableIntState
        get() = selectedIndex

    fun getSelectedIndex(): Int = selectedIndex.intValue

    fun selectItem(model: BottomNavigationBarItemModel) {
        val index =
            items.indexOfFirst { item -> model.key == item.key }
                .takeIf { it != -1 }
        // The index is null when no item shares the model's key, and null is not in the range. A
        // miss, or selecting the current tab again, changes neither state. This is why the !!
        // below never sees null.
        if (index in 0..items.lastIndex && index != selectedIndex.intValue) {
            selectedIndex.intValue = index!!
            selectedIndexLiveData.value = index
        }
    }

    private fun observeCart() {
        cartRepository.cartFlow
            .onEach { response ->
                // Prefer the reported item count, otherwise sum the quantities of the cart items
                val count = if (response.itemsCount > 0) {
                    // An itemsCount of 0 falls through to getTotalQuantity over the items, and a
                    // null or empty list gives 0.
                    response.itemsCount
                } else if (!response.items.isNullOrEmpty()) {
                    response.items.getTotalQuantity()
                } else {
                    0
                }
                updateBagBadge(count)
            }
            .launchIn(viewModelScope)
    }

    private fun updateBagBadge(count: Int) {
        val index = items.indexOfFirst { it is BottomNavigationBarItemModel.Bag }.takeIf { it != -1 }
        if (index != null) {
            val currentBag = items[index] as BottomNavigationBarItemModel.Bag
            // Assigning a new element into the snapshot list is the change that Compose readers of
            // items observe.
            items[index] = currentBag.withBadgeCount(count)
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // This requires the running application to be HbxMainApplication, or the cast
                // throws.
                val application = this[APPLICATION_KEY] as HbxMainApplication
                val cartRepository by application.kodein.instance<CartRepository>()
                BottomNavigationBarViewModel(cartRepository)
            }
        }
    }
}
