/*
 * Backs a product pager item by loading a related-product list from a URL and briefly showing an
 * added-to-bag notice. getRelatedProductList runs the request through executeRequest and is
 * guarded by the loading flag, so calls made while a request is running are dropped until the
 * finishing callback clears the flag. Results are set on the main thread, and a failed response
 * publishes an empty list rather than leaving the old value.
 */
package com.quarelix.android.hbx.productList.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.productList.models.AddedToBagDisplayObject
import com.quarelix.android.hbx.productList.models.ProductSpecSelection
import com.quarelix.android.hbx.productList.models.createAddedToBagDisplayObject
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.tallatia.hbstore.databinding.viewmodel.HttpViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ProductPagerItemViewModel constructor(
    private val hbxNewApiClient: HBXNewApiClient,
    private val crashlyticsHelper: FirebaseCrashlyticsHelper?
) : HttpViewModel() {

    val relatedProducts = MutableLiveData<ArrayList<Product>>()

    val extraProducts = MutableLiveData<ArrayList<Product>>()

    /**
     * Null means no notice is shown; showAddedToBagView sets a value and then clears it again.
     */
    val addedToBag = androidx.lifecycle.MutableLiveData<AddedToBagDisplayObject>(null)


    /**
     * Set before a request starts and cleared only by the finishing callback passed to
     * executeRequest.
     */
    var loading = false

    fun getRelatedProductList(url: String) {
        if (loading) {
            return
        }
        loading = true
        executeRequest({
            val responseRelated = hbxNewApiClient.getProductList(url)
            // setValue must run on the main thread, so the result is published from a coroutine on
            // the Main dispatcher.
            viewModelScope.launch(Dispatchers.Main) {
                if (responseRelated.isSuccessful) {
                    relatedProducts.setValue(responseRelated.body() ?: arrayListOf())
                } else {
                    relatedProducts.setValue(arrayListOf())
                }
            }
        }, { throwable ->
            handleError(throwable)

        }, { loading = false })
    }

    fun showAddedToBagView(
        product: Product,
        productSpecSelection: ProductSpecSelection
    ) {
        addedToBag.postValue(product.createAddedToBagDisplayObject(productSpecSelection))
        // Hide the added-to-bag view again after five seconds
        viewModelScope.launch {
            delay(5000)
            addedToBag.setValue(null)
        }
    }

}
