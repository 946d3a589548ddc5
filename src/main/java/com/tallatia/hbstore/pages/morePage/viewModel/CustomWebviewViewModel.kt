/*
 * Backs a web view screen with a cart refresh and a short-lived added-to-bag banner. getCart runs
 * the cart use case in the application-wide scope. showAddedToBagView maps a cart notification to
 * a display object, publishes it through addedToBagLiveData and clears it four seconds later. The
 * companion Factory takes the use case from the application's Kodein container.
 */
package com.tallatia.hbstore.pages.morePage.viewModel

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.quarelix.android.hbx.revamp.cart.AddedToCartNotificationDisplay
import com.tallatia.hbstore.domain.GetCurrentCartUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.productList.models.AddedToBagDisplayObject
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.priceLabel

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

class CustomWebviewViewModel(private val getCurrentCartUseCase: GetCurrentCartUseCase) : BaseViewModel() {

    fun getCart() {
        // Launched in the application scope rather than viewModelScope, so clearing this view
        // model does not cancel the fetch.
        HbxMainApplication.instance.appScope.launch {
            getCurrentCartUseCase()
        }
    }

    fun showAddedToBagView(displayObj: AddedToCartNotificationDisplay) {
        // A null item leaves image, brand, name and both price texts empty, and shouldShowOriginal
        // false.
        val image = displayObj.item?.image ?: ""
        val brand = displayObj.item?.brand ?: ""
        val name = displayObj.item?.name ?: ""
        val quantity = "${displayObj.quantity}"

        val originalPriceText = displayObj.item?.originalPrice?.priceLabel() ?: ""
        val sellingPriceText = displayObj.item?.price?.priceLabel() ?: ""
        val shouldShowOriginal = displayObj.item?.originalPrice != null
        val bagObject = AddedToBagDisplayObject(image, brand, name, "", quantity, originalPriceText, sellingPriceText, shouldShowOriginal)
        // postValue may be called from any thread; observers receive the value later on the main
        // thread.
        addedToBagLiveData.postValue(bagObject)
        // Hide the added-to-bag view again after 4 seconds
        viewModelScope.launch {
            delay(4000)
            // viewModelScope runs on the main thread, so the value is set directly; a second call
            // within four seconds is cleared by the first call's timer.
            addedToBagLiveData.value = null
        }
    }

    companion object {
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The cast throws if the application is not an HbxMainApplication.
                val application = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication
                // The delegate resolves the use case from Kodein when it is first read, in the
                // constructor call below.
                val getCurrentCartUseCase: GetCurrentCartUseCase by application.kodein.instance()
                CustomWebviewViewModel(getCurrentCartUseCase)
            }
        }
    }
}
