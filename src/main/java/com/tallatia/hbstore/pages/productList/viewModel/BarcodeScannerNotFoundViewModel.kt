/*
 * Keeps a short list of new-arrival products for the user's current store. The store's
 * new-arrivals endpoint is looked up in the cached mobile config, page 1 is fetched from it, and
 * the response's title and first products are posted as LiveData. Calls to updateEndpoint drive
 * this flow, and it refetches only when the resolved endpoint changes. Factory builds the view
 * model from dependencies held in the application's Kodein container.
 */
package com.tallatia.hbstore.pages.productList.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.sdk.api.model.hypebeaststore.revamp.product.Product
import org.kodein.di.generic.instance
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import com.quarelix.android.hbx.revamp.products.ProductsResponse

class BarcodeScannerNotFoundViewModel(
    private val hbxNewApiClient: HBXNewApiClient,
    private val mobileConfigCacheManager: MobileConfigCacheManager,
    private val userConfigHelper: UserConfigHelper,
) : BaseViewModel() {
    /**
     * Reassigned on every fetch to the newest call.
     */
    private var productsCall: Call<ProductsResponse>? = null
    val products = MutableLiveData<List<Product>>()
    val title = MutableLiveData<String>()
    /**
     * Starts empty, so an updateEndpoint that finds no config or no matching store resolves "" and
     * returns without fetching.
     */
    var newArrivalsEndpoint = ""
        private set

    private fun fetchNewArrivals() {
        productsCall = hbxNewApiClient.buildProductsCall(newArrivalsEndpoint, pageNum = 1)
        productsCall?.enqueue(object : Callback<ProductsResponse> {
            // A failed request leaves products and title unchanged.
            override fun onFailure(call: Call<ProductsResponse>, t: Throwable) {}

            override fun onResponse(call: Call<ProductsResponse>, response: Response<ProductsResponse>) {
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    val products = body.productList.products

                    // The title falls back to "" when metadata or its title is null.
                    title.postValue(body.metadata?.title ?: "")
                    // Qualified to reach the field rather than the local list. For example, 20
                    // returned products post only the first 8.
                    this@BarcodeScannerNotFoundViewModel.products.postValue(products.take(PRODUCT_LIMIT))
                }
            }
        })
    }

    fun updateEndpoint() {
        val currentStore = userConfigHelper.getStore()
        // Uses the first data subset whose store matches, and any null along the chain gives "".
        val newEndpoint = mobileConfigCacheManager.cachedConfig?.dataSubsets?.firstOrNull { it.store == currentStore }?.endpointList?.newArrivalsEndpoint ?: ""
        if (newEndpoint == newArrivalsEndpoint) return

        newArrivalsEndpoint = newEndpoint
        // Observers see an empty list until the new response is posted.
        products.postValue(emptyList())
        fetchNewArrivals()
    }

    companion object {
        const val PRODUCT_LIMIT = 8

        val Factory = viewModelFactory {
            initializer {

                // Data Injection
                val kodein = (this[AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication).kodein

                // These delegates resolve when first read, which happens at the constructor call
                // below.
                val hbxNewApiClient: HBXNewApiClient by kodein.instance()
                val mobileConfigCacheManager: MobileConfigCacheManager by kodein.instance()
                val userConfigHelper: UserConfigHelper by kodein.instance()

                BarcodeScannerNotFoundViewModel(
                    hbxNewApiClient = hbxNewApiClient,
                    mobileConfigCacheManager = mobileConfigCacheManager,
                    userConfigHelper = userConfigHelper
                )
            }
        }
    }


}
