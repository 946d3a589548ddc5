/*
 * Starting the view model fires three network loads at once, then exposes their progress through
 * LiveData. Countries are fetched with an enqueued Retrofit callback and saved through
 * userConfigHelper. Regions and service addresses are fetched in viewModelScope coroutines and
 * saved to the PickersCacheManager singleton. canSubmit combines two flags: countriesLoaded, which
 * the countries callback sets, and regionsLoaded, which callers set through setRegionsLoaded. An
 * IOException or an unsuccessful response stores nothing for that load. A countries failure sets
 * errorMessage.
 */
package com.tallatia.hbstore.databinding.viewmodel

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.quarelix.android.hbx.BaseViewModel
import com.quarelix.android.hbx.productList.ProductListCacheManagerRevamp
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.country.CountryResponse
import com.quarelix.android.hbx.revamp.template.HtmlTemplate
import com.quarelix.android.hbx.rx.SearchQueryChangeAction
import com.quarelix.android.hbx.utils.PickersCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper

import kotlinx.coroutines.launch

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainViewModel(
    private val userConfigHelper: UserConfigHelper?,
    private val apiClient: HBXNewApiClient
) : BaseViewModel() {

    val toolbarVisible = MutableLiveData<Boolean>()
    private val cartVisible = MutableLiveData<Boolean>()
    private val emptyState = MutableLiveData<Boolean>()
    private val pickupAddresses = MutableLiveData<Any>()
    val title = MutableLiveData<String>()
    val loading2 = MutableLiveData<Boolean>()
    val searchQueryChange = MutableLiveData<SearchQueryChangeAction>()
    val searchHint = MutableLiveData<String>()
    val searchQuery = MutableLiveData<String>()
    private val message = MutableLiveData<String>()

    private val pickupAreas = MutableLiveData<Any>()
    private val productListCache = MutableLiveData<ProductListCacheManagerRevamp>()
    val errorMessage = MutableLiveData<String>()
    val subtitle = MutableLiveData<String>()

    private val regionsLoaded = MutableLiveData<Boolean>(false)
    val countriesLoaded = MutableLiveData<Boolean>(false)

    // Combined readiness state
    val canSubmit = MediatorLiveData<Boolean>()

    /**
     * The loads start before canSubmit gets its sources. Each source has an initial value of
     * false, so once canSubmit is observed it gets a value at once. After that, every change to
     * either flag recomputes it through isReady().
     */
    init {
        loadCountries()
        getSFAreas()
        getInstorePickupList()



        canSubmit.apply {
            addSource(regionsLoaded) {
                value = isReady()
            }
            addSource(countriesLoaded) {
                value = isReady()
            }
        }

    }

    private fun getInstorePickupList() {
        viewModelScope.launch {
            val response = try {
                apiClient.getServiceAddresses()
            } catch (e: IOException) {
                return@launch
            }
            if (response.isSuccessful) {
                // Only addresses whose type is exactly "in_store_pick_up" are cached. An entry
                // with a null address gives a null type, which fails the comparison and is
                // dropped. If addresses is null, nothing is cached.
                response.body()?.addresses?.let { pickups ->
                    PickersCacheManager.getInstance().setInstorePickupList(pickups.filter { pickup ->
                        pickup.address?.type == "in_store_pick_up"
                    })
                }
            }
        }
    }

    private fun getSFAreas() {
        viewModelScope.launch {
            val response = try {
                apiClient.getSFAreas()
            } catch (e: IOException) {
                return@launch
            }
            if (response.isSuccessful) {
                response.body()?.regions?.let { sfAreas ->
                    PickersCacheManager.getInstance().setSFRegions(sfAreas)
                }
            }
        }
    }


    private fun loadCountries() {
        // Retrofit on Android runs these callbacks on the main thread, which is why the LiveData
        // values can be set directly with .value.
        apiClient.getCountries().enqueue(object : Callback<CountryResponse> {
            override fun onResponse(call: Call<CountryResponse>, response: Response<CountryResponse>) {
                // body() is null for a non-2xx response. In that case countriesLoaded stays false,
                // canSubmit stays false, and errorMessage is not set either.
                response.body()?.let { countryResponse ->
                    countryResponse.countries?.let { countries ->
                        countriesLoaded.value = true
                        userConfigHelper?.saveCountries(countries)


                    }
                }
            }

            override fun onFailure(call: Call<CountryResponse>, t: Throwable) {
                // If the throwable has no message, its toString() is used, so errorMessage is
                // never set to null here.
                errorMessage.value = t.message ?: t.toString()
            }
        })
    }


    /**
     * The template is saved only when the body and its html are non-null and the html is
     * non-empty. Failures are ignored.
     */
    fun loadHtmlTemplate(url: String) {
        apiClient.getHtmlTemplate(url).enqueue(object : Callback<HtmlTemplate> {
            override fun onResponse(call: Call<HtmlTemplate>, response: Response<HtmlTemplate>) {
                response.body()?.let { htmlTemplate ->
                    htmlTemplate.html?.let { templateContent ->
                        if (templateContent.isNotEmpty()) {
                            userConfigHelper?.saveHtmlTemplate(templateContent)

                        }
                    }

                }
            }

            override fun onFailure(call: Call<HtmlTemplate>, t: Throwable) {
            }
        })
    }

    fun setRegionsLoaded(loaded: Boolean) {
        // The value is written only when it changes, so canSubmit is not recomputed for a repeated
        // call. Because this uses .value, it must be called on the main thread.
        if (regionsLoaded.value != loaded) {
            regionsLoaded.value = loaded
        }
    }

    fun isReady(): Boolean {
        // Both flags must be exactly true. A null value counts as not ready.
        return regionsLoaded.value == true && countriesLoaded.value == true
    }
}
