/*
 * Looks up a scanned barcode and keeps a list of recently scanned product ids.
 * getProductsByBarcode posts the loading state and then either the found product or a not-found
 * flag. A newly found id is appended to recentIdsFlow and to the stored ids. getProductsByIds
 * turns a list of ids into products in recentProductsFlow. initialize resets the LiveData and
 * loads the stored ids, and the remove methods drop ids from both the flow and storage.
 */
package com.quarelix.android.hbx.productList.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.google.gson.Gson
import com.tallatia.hbstore.databinding.viewmodel.HttpViewModel
import com.zensatix.sdk.api.gson.GsonFactory
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import java.io.IOException

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BarcodeScannerViewModel constructor(
    private val hbxNewApiClient: HBXNewApiClient,
    private val userConfigHelper: UserConfigHelper?,
) : HttpViewModel() {

    /**
     * Each scan replaces this with the newest request.
     */
    private var barcodeCall: Call<SingleProductResponse>? = null
    private val gson: Gson = GsonFactory.newGsonInstance()

    val loadingLiveData = MutableLiveData(false)
    val notFoundLiveData = MutableLiveData(false)
    val productLiveData = MutableLiveData<Product>()

    private val recentIdsFlow = MutableStateFlow<List<Long>>(listOf())
    val recentIdsState: StateFlow<List<Long>> get() = recentIdsFlow

    private val recentProductsFlow = MutableStateFlow<List<Product>>(listOf())
    val recentProductsState: StateFlow<List<Product>> get() = recentProductsFlow

    fun initialize() {
        loadingLiveData.postValue(false)
        notFoundLiveData.postValue(false)
        productLiveData.postValue(null)

        // Null or empty stored ids leave recentIdsFlow as it is, so any earlier list stays.
        viewModelScope.launch {
            val productIds = userConfigHelper?.getRecentScanIds()
            if (!productIds.isNullOrEmpty()) {
                recentIdsFlow.emit(productIds.toList())
            }
        }
    }

    fun removeAllRecentScans() {
        viewModelScope.launch {
            recentIdsFlow.emit(mutableListOf())
            userConfigHelper?.setRecentScanIds(null)
        }
    }

    fun removeRecentScan(product: Product) {
        viewModelScope.launch {
            // Works on a copy so the flow's current list is not changed in place before the new
            // one is emitted.
            recentIdsFlow.value.toMutableList().apply {
                remove(product.productId)
                recentIdsFlow.emit(this)
            }

            // Storage is read again and edited separately from the flow; an empty result is stored
            // as null rather than as an empty list.
            val list = userConfigHelper?.getRecentScanIds()?.apply {
                remove(product.productId)
            }?.toMutableList()

            if (list.isNullOrEmpty()) {
                userConfigHelper?.setRecentScanIds(null)
            } else {
                userConfigHelper?.setRecentScanIds(list)
            }
        }
    }

    /**
     * get products by barcode value
     */
    fun getProductsByBarcode(barcodeValue: String) {
        // An empty barcode makes no request and leaves the loading state untouched.
        if (barcodeValue.isEmpty()) {
            return
        }

        loadingLiveData.postValue(true)
        barcodeCall = hbxNewApiClient.getProductByBarcode(barcodeValue)
        barcodeCall?.enqueue(object : Callback<SingleProductResponse> {
            // A network failure is reported the same way as an unknown barcode.
            override fun onFailure(call: Call<SingleProductResponse>, t: Throwable) {
                loadingLiveData.postValue(false)
                notFoundLiveData.postValue(true)
            }

            override fun onResponse(
                call: Call<SingleProductResponse>,
                response: Response<SingleProductResponse>
            ) {
                loadingLiveData.postValue(false)
                val body = response.body()
                // A non-success status or a null body also counts as not found.
                if (response.isSuccessful && body != null) {
                    productLiveData.postValue(body.product)
                    viewModelScope.launch {
                        // The id is appended only if absent, so [3, 5] stays [3, 5] after scanning
                        // 5 and becomes [3, 5, 7] after scanning 7.
                        val ids = recentIdsFlow.value.toMutableList().apply {
                            if (!contains(body.product.productId)) {
                                add(body.product.productId)
                            }
                        }

                        userConfigHelper?.setRecentScanIds(ids)
                        recentIdsFlow.emit(ids)
                    }
                } else {
                    notFoundLiveData.postValue(true)
                }
            }
        })
    }

    /**
     * Returns the Job so a caller can wait for or cancel the lookup.
     */
    fun getProductsByIds(ids: List<Long>): Job = viewModelScope.launch {
        // An empty id list clears the recent products without a request.
        if (ids.isEmpty()) {
            recentProductsFlow.emit(listOf())
            return@launch
        }

        // Only IOException is caught; it ends the lookup and keeps the previous products.
        val response = try {
            hbxNewApiClient.getProductsByIds(ids)
        } catch (e: IOException) {
            return@launch
        }
        // A non-success status or null body keeps the previous list, and null entries are dropped
        // from a good one.
        if (response.isSuccessful) {
            val products = response.body()
            if (products != null) {
                recentProductsFlow.emit(products.filterNotNull().toList())
            }
        }
    }
}
