/*
 * Builds the country picker's data and switches the user's country. loadCountries splits the
 * configured countries into priority and other lists and records the selected code. getDisplayList
 * then filters both lists by the search prefix and writes indexed sections into the Compose state.
 * changeCountry saves the new code and sends a cart setting with a shipping address and country
 * name. On success or failure it then clears the cart's shipping address, and only a non-null
 * removal result clears isLoading and posts status 200.
 */
package com.tallatia.hbstore.pages.morePage.viewModel

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.BaseViewModel
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.ShoppingCartSetting
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.quarelix.android.hbx.shop.models.SearchInputState
import com.quarelix.android.hbx.utils.CartRepository
import com.quarelix.android.hbx.utils.CartResult
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.createShippingAddress
import com.quarelix.android.hbx.utils.findCountryNameByCode
import com.tallatia.hbstore.pages.morePage.models.CountryDisplayObject
import com.tallatia.hbstore.pages.morePage.models.CountryListState
import kotlinx.coroutines.launch

class CountryListViewModel(
    private val userConfig: UserConfigHelper?,
    private var apiClient: HBXNewApiClient,
    private val cartRepository: CartRepository?
) : BaseViewModel() {

    var errorMessage = MutableLiveData<String>()
        private set

    var statusCode = MutableLiveData<Int>()
        private set
    var searchInput = SearchInputState()
        private set
    /**
     * Replaced wholesale by loadCountries and only read by getDisplayList.
     */
    private var priorityCountries: MutableList<CountryModel> = ArrayList()
    private var otherCountries: MutableList<CountryModel> = ArrayList()
    private val _state = mutableStateOf(CountryListState())

    private var countryCode = ""

    private fun removeCartShippingAddress() {
        viewModelScope.launch {
            cartRepository?.removeShippingAddress()?.let {
                // Sets isLoading on the existing state object rather than assigning a new state.
                _state.value.isLoading = false
                statusCode.postValue(200)
            }
        }
    }

    fun loadCountries() {
        // Groups whose isPriority is true go to priorityCountries and the remaining groups to
        // otherCountries; with no config or no list, the previous lists are kept.
        userConfig?.countryList?.groupBy { it.isPriority }?.forEach { (isPriority, countries) ->
            if (isPriority == true) {
                priorityCountries = countries.toMutableList()
            } else {
                otherCountries = countries.toMutableList()
            }
        }
        // Falls back to an empty code when no config is present.
        countryCode = userConfig?.selectedCountryCode ?: ""
        getDisplayList()
        errorMessage.postValue("")
        // Clears the error and sets status -1 so observers see a neutral state before any country
        // change.
        statusCode.postValue(-1)
    }

    /**
     * The parameter shadows the field, so the field countryCode is not updated here; only the
     * saved config changes.
     */
    fun changeCountry(context: Context, countryCode: String) {
        userConfig?.saveCountryCode(countryCode)
        _state.value.isLoading = true
        val shoppingCartSetting = ShoppingCartSetting()
        shoppingCartSetting.shippingAddress = countryCode.createShippingAddress()
        // countryName is set only when the code matches a configured country.
        userConfig?.countryList.findCountryNameByCode(countryCode)?.let {
            shoppingCartSetting.countryName = it
        }
        viewModelScope.launch {
            cartRepository?.putCartSetting(shoppingCartSetting)?.let { result ->
                when(result) {
                    is CartResult.Success -> {
                        _state.value.isLoading = true
                        removeCartShippingAddress()
                    }
                    is CartResult.Fail -> {
                        // Only the first error is shown, or an empty string when the list is
                        // empty.
                        errorMessage.postValue(
                            result.errors.firstOrNull() ?: ""
                        )
                        _state.value.isLoading = true
                        removeCartShippingAddress()
                    }
                    is CartResult.Exception -> {
                        // An exception stops loading and skips clearing the shipping address.
                        _state.value.isLoading = false
                        errorMessage.postValue(
                            result.message
                        )
                    }
                }
            }
        }
    }

    fun getCountryCode(): String {
        return countryCode
    }

    // Priority countries are listed under '#', the others grouped by their initial letter.
    fun getDisplayList() {
        val displayList = ArrayList<CountryDisplayObject>()
        val filterPriorList = priorityCountries?.filter { country ->
            if (searchInput.searchText.isEmpty()
            ) true else {
                // Prefix match ignoring case: search "ca" keeps "Canada" but not "Africa".
                country.displayName?.startsWith(searchInput.searchText, true) == true
            }
        } ?: listOf()
        if (filterPriorList.isNotEmpty()) {
            displayList += CountryDisplayObject(
                indexChar = '#',
                countries = filterPriorList
            )
        }

        val filterOtherList = otherCountries?.filter { country ->
            if (searchInput.searchText.isEmpty()
            ) true else {
                country.displayName?.startsWith(searchInput.searchText, true) == true
            }
        }?.groupBy {
            // Sections are keyed by the first letter of name, uppercased, while filtering uses
            // displayName, so "japan" lands under 'J'.
            it.name?.take(1)?.uppercase() ?: ""
        }
        // An empty key from a null or empty name is listed under '#'.
        filterOtherList?.forEach { (t, u) ->
            displayList += CountryDisplayObject(
                indexChar = t.firstOrNull() ?: '#',
                countries = u
            )
        }
        if(displayList.size > 1){
            // '#' sorts before uppercase letters, so the priority section comes first.
            displayList.sortBy { it.indexChar }
        }
        _state.value.items = displayList
    }

    fun getState(): CountryListState {
        return _state.value
    }

    private var lastQuery: String = ""
}
