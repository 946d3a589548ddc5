/*
 * Loads a short product list for the barcode-not-found screen from an endpoint chosen for the
 * current config user. refreshNewArrivals resolves that endpoint from the cached mobile config
 * and, only when it differs from the last one, clears productsLiveData and calls fetchProducts,
 * which posts the response title and products.
 */
package com.quarelix.android.hbx.productList.viewmodel

import androidx.lifecycle.MutableLiveData

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.products.ProductsResponse
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.databinding.viewmodel.HttpViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BarcodeScannerNotFoundViewModel(
    private val hbxNewApiClient: HBXNewApiClient,
    private val mobileConfigCacheManager: MobileConfigCacheManager?,
    private val userConfigHelper: UserConfigHelper?,
): HttpViewModel() {

    private var call: Call<ProductsResponse>? = null
    /**
     * Last resolved endpoint; it starts empty, so a first refresh that also resolves to an empty
     * string returns early and fetches nothing.
     */
    private var newArrivalsEndpoint = ""

    val productsLiveData = MutableLiveData<List<Product>>()
    val titleLiveData = MutableLiveData<String>()

    val query: String
        get() = newArrivalsEndpoint

    private fun fetchProducts() {
        call = hbxNewApiClient.getProducts(query = newArrivalsEndpoint, page = 1)
        call?.enqueue(object : Callback<ProductsResponse> {
            override fun onResponse(
                call: Call<ProductsResponse>,
                response: Response<ProductsResponse>
            ) {
                // A missing body or a non-success status leaves both LiveData values unchanged.
                val body = response.body() ?: return
                if (!response.isSuccessful) return

                titleLiveData.postValue(body.metadata?.title ?: "")
                // Only the first eight products of page one are posted; a page of 20 yields 8, a
                // page of 3 yields 3.
                productsLiveData.postValue(body.productList.products.take(8))
            }

            override fun onFailure(call: Call<ProductsResponse>, t: Throwable) {
                // Failures are ignored; the current state is kept.
            }

        })
    }


    fun refreshNewArrivals() {
        val configUserId = userConfigHelper?.getConfigUserId()

        // Takes the first data subset whose user id equals the config user id; a null manager,
        // null subsets, no match or a null endpoint all give an empty string.
        val endpoint =
            mobileConfigCacheManager?.getConfigResponse()?.dataSubsets?.let {
                it.firstOrNull { model -> configUserId == model.getUserId() }?.getEndpointList()?.newArrivalsEndpoint
            } ?: ""

        // An unchanged endpoint means no request, so repeated refreshes keep the current list.
        if (endpoint == newArrivalsEndpoint) return
        newArrivalsEndpoint = endpoint
        // Clears the old endpoint's products while the new request is running.
        productsLiveData.postValue(listOf())

        fetchProducts()
    }
}
