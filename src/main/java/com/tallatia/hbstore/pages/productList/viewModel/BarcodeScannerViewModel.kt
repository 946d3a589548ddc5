/*
 * Looks up a product for a scanned or typed barcode and keeps the list of recently scanned product
 * ids. A barcode lookup is a callback-based network call whose result flows into the loading,
 * not-found and product LiveData. A successful lookup also appends the product's id to
 * recentIdsFlow and persists the list through userConfigHelper. The screen calls initialize on
 * opening to reset the LiveData and load the stored ids, and it passes recentIdsState to
 * getProductsByIds to fill recentProductsState. Errors from both network paths go out through
 * errorEvent.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.sdk.api.model.hypebeaststore.SingleProductResponse
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

import org.kodein.di.generic.instance

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class BarcodeScannerViewModel constructor(
    private val hbxNewApiClient: HBXNewApiClient,
    private val userConfigHelper: UserConfigHelper?,
) : BaseViewModel() {

    /**
     * Holds only the latest lookup, because each new barcode overwrites it. An earlier call that
     * is already enqueued is not cancelled and still posts its own result.
     */
    private var barcodeCall: Call<SingleProductResponse>? = null

    /**
     * postValue works from any thread and applies the value later on the main thread. Several
     * posts made before that run collapse to the last one.
     */
    val loadingLiveData = MutableLiveData(false)
    val notFoundLiveData = MutableLiveData(false)
    val productLiveData = MutableLiveData<Product?>()

    /**
     * With no replay, an error emitted while nothing collects is lost. The one-slot buffer lets
     * tryEmit hand one error to a slow collector without suspending.
     */
    private val errorFlow = MutableSharedFlow<Throwable>(extraBufferCapacity = 1)
    val errorEvent: SharedFlow<Throwable> get() = errorFlow

    /**
     * Ids are kept in scan order, oldest first. There are no duplicates as long as ids are added
     * only through getProductsByBarcode.
     */
    private val recentIdsFlow = MutableStateFlow<List<Long>>(listOf())
    val recentIdsState: StateFlow<List<Long>> get() = recentIdsFlow

    private val recentProductsFlow = MutableStateFlow<List<Product>>(listOf())
    val recentProductsState: StateFlow<List<Product>> get() = recentProductsFlow

    fun initialize() {
        loadingLiveData.postValue(false)
        notFoundLiveData.postValue(false)
        // Resets all screen state so a previous scan's result or error does not show on reopening.
        productLiveData.postValue(null)

        // When userConfigHelper is null, no ids are loaded and the flow keeps its current list.
        viewModelScope.launch {
            val productIds = userConfigHelper?.getQrcodeScannedList()
            // A null or empty stored list leaves the current ids unchanged instead of emitting an
            // empty list.
            if (!productIds.isNullOrEmpty()) {
                recentIdsFlow.emit(productIds.toList())
            }
        }
    }

    fun removeAllRecentScans() {
        viewModelScope.launch {
            recentIdsFlow.emit(mutableListOf())
            userConfigHelper?.setQrcodeScannedList(null)
        }
    }

    fun removeRecentScan(product: Product) {
        viewModelScope.launch {
            // Edits a copy and emits it, so the StateFlow receives a new list object and its
            // collectors see the change. Example: ids [5, 9, 12] with 9 removed become [5, 12].
            recentIdsFlow.value.toMutableList().apply {
                remove(product.productId)
                recentIdsFlow.emit(this)
            }

            // Works from the stored list rather than the in-memory flow, so ids present only in
            // storage are also removed.
            val list = userConfigHelper?.getQrcodeScannedList()?.toMutableList()?.apply {
                remove(product.productId)
            }

            // An emptied list is stored as null, the same state removeAllRecentScans leaves
            // behind.
            if (list.isNullOrEmpty()) {
                userConfigHelper?.setQrcodeScannedList(null)
            } else {
                userConfigHelper?.setQrcodeScannedList(list)
            }
        }
    }

    /**
     * get products by barcode value
     */
    fun getProductsByBarcode(barcodeValue: String) {
        // An empty barcode sends no request and leaves the loading flag unchanged.
        if (barcodeValue.isEmpty()) {
            return
        }

        loadingLiveData.postValue(true)
        barcodeCall = hbxNewApiClient.fetchProductBySku(barcodeValue)
        barcodeCall?.enqueue(object : Callback<SingleProductResponse> {
            override fun onFailure(call: Call<SingleProductResponse>, t: Throwable) {
                loadingLiveData.postValue(false)
                errorFlow.tryEmit(t)
                // notFound is raised here and in the unsuccessful branch below. Only initialize
                // sets it back to false.
                notFoundLiveData.postValue(true)
            }

            override fun onResponse(
                call: Call<SingleProductResponse>,
                response: Response<SingleProductResponse>
            ) {
                loadingLiveData.postValue(false)
                val product = response.body()?.product
                // A non-success status or missing product is treated the same as a network
                // failure: not found is shown.
                if (response.isSuccessful && product != null) {
                    productLiveData.postValue(product)
                    // Updates the recent list in a coroutine after the product has been posted.
                    // Example: with recent ids [5, 9], scanning product 9 keeps [5, 9], and
                    // scanning product 12 gives [5, 9, 12].
                    viewModelScope.launch {
                        // Appends the scanned id only if absent, so a product scanned twice keeps
                        // its original position and appears once.
                        val ids = recentIdsFlow.value.toMutableList().apply {
                            if (!contains(product.productId)) {
                                add(product.productId)
                            }
                        }

                        // Persists before emitting so observers of the ids never see a list that
                        // storage does not hold.
                        userConfigHelper?.setQrcodeScannedList(ids)
                        recentIdsFlow.emit(ids)
                    }
                } else {
                    notFoundLiveData.postValue(true)
                }
            }
        })
    }

    /**
     * Fetches the products for the given ids and replaces recentProductsState with them. The
     * launched Job is returned so the caller can wait for the fetch or cancel it.
     */
    fun getProductsByIds(ids: List<Long>): Job = viewModelScope.launch {
        // Emits an empty list without a network call so clearing recent scans also clears the
        // shown products.
        if (ids.isEmpty()) {
            recentProductsFlow.emit(listOf())
            return@launch
        }

        val response = try {
            hbxNewApiClient.fetchProductsByIds(ids)
        } catch (e: Exception) {
            // The exception goes to errorEvent, and recentProductsState is left as it was.
            errorFlow.tryEmit(e)
            return@launch
        }
        // On an unsuccessful or empty response the previous recent products stay as they were.
        if (response.isSuccessful) {
            val products = response.body()
            if (products != null) {
                // Null entries returned by the server are dropped.
                recentProductsFlow.emit(products.filterNotNull().toList())
            }
        }
    }

    companion object {
        val Factory = viewModelFactory {
            initializer {
                // The application taken from the creation extras must be HbxMainApplication, or
                // the cast throws ClassCastException. Its kodein container supplies both
                // dependencies.
                val kodein = (this[AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication).kodein

                // These delegated properties are read in the constructor call below, so both
                // instances are resolved when the factory builds the view model.
                val hbxNewApiClient: HBXNewApiClient by kodein.instance()
                val userConfigHelper: UserConfigHelper by kodein.instance()

                BarcodeScannerViewModel(
                    hbxNewApiClient = hbxNewApiClient,
                    userConfigHelper = userConfigHelper
                )
            }
        }
    }
}
