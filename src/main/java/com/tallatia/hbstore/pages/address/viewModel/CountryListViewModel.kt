/*
 * Lists the shipping countries for picking: priority countries under '#' first, then the rest
 * grouped by initial letter, filtered by a case-insensitive name prefix. loadCountries must run
 * first to split the repository's countries into the two groups before searchCountries builds the
 * list. selectCountry hands the code to the cart use case and reports the outcome through
 * statusLiveData (200 on success) or errorMessage.
 */
package com.tallatia.hbstore.pages.address.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.data.respoitory.CartResult
import com.tallatia.hbstore.domain.UpdateCartShippingCountryUseCase
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.address.model.CountryDisplayObject
import com.tallatia.hbstore.pages.address.model.CountryListState
import com.tallatia.hbstore.pages.shop.models.SearchInputState
import com.tallatia.hbstore.utils.base.BaseViewModel
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

class CountryListViewModel(
    private val userConfig: UserConfigHelper?,
    private val addressRepository: AddressRepository,
    private val updateCartShippingCountryUseCase: UpdateCartShippingCountryUseCase
) : BaseViewModel() {

    /**
     * An empty string means no error.
     */
    var errorMessage = MutableLiveData<String>()
        private set

    /**
     * -1 resets the status; 200 reports a successful country change.
     */
    var statusLiveData = MutableLiveData<Int>()
        private set
    var searchInputState = SearchInputState()
        private set
    private var priorityCountries: MutableList<CountryModel> = ArrayList()
    private var otherCountries: MutableList<CountryModel> = ArrayList()
    val uiState = CountryListState()

    var currentCountryCode = ""
        private set

    fun loadCountries() {
        // A null isFeatured falls into the other countries; each group replaces its list, and a
        // group with no countries leaves the old list untouched.
        addressRepository.countries.value.groupBy { it.isFeatured }.forEach { (isPriority, countries) ->
            if (isPriority == true) {
                // Within each group, countries keep the repository's order, because groupBy keeps
                // the order of first appearance.
                priorityCountries = countries.toMutableList()
            } else {
                otherCountries = countries.toMutableList()
            }
        }
        // Without a user config, no country counts as current.
        currentCountryCode = userConfig?.getCountryCode() ?: ""
        // Rebuilds the display with whatever query is currently typed.
        searchCountries()
        errorMessage.postValue("")
        // -1 clears any earlier status so the 200 posted after a country change is seen as new.
        statusLiveData.postValue(-1)
    }

    fun selectCountry(countryCode: String) {
        // Loading is turned on before the launch, and every result branch turns it off again.
        uiState.isLoading = true
        viewModelScope.launch {
            // The use case saves the code, updates the cart and removes its shipping address; it
            // restores the previous code when the cart update fails.
            when (val result = updateCartShippingCountryUseCase(countryCode)) {
                is CartResult.Success -> {
                    uiState.isLoading = false
                    // The current code changes only after the cart update succeeds.
                    currentCountryCode = countryCode
                    statusLiveData.postValue(200)
                }
                is CartResult.Fail -> {
                    uiState.isLoading = false
                    // Only the first error is shown; an empty error list posts "", which reads as
                    // no error.
                    errorMessage.postValue(result.errors.firstOrNull() ?: "")
                }
                is CartResult.Exception -> {
                    uiState.isLoading = false
                    errorMessage.postValue(result.message)
                }
            }
        }
    }

    // Priority countries are listed under '#', the others grouped by their initial letter.
    fun searchCountries() {
        // The query is not trimmed and matches name prefixes ignoring case: "ca" matches "Canada"
        // and "Cambodia" but not "Africa".
        val query = searchInputState.getQuery
        val displayList = ArrayList<CountryDisplayObject>()
        // With an empty query, even countries without a name pass this filter.
        val filterPriorList = priorityCountries.filter { country ->
            query.isEmpty() || country.name?.startsWith(query, true) == true
        }
        if (filterPriorList.isNotEmpty()) {
            // The '#' group is added only when at least one priority country matches.
            displayList += CountryDisplayObject(
                indexChar = '#',
                countryList = filterPriorList
            )
        }

        val filterOtherList = otherCountries.filter { country ->
            query.isEmpty() || country.name?.startsWith(query, true) == true
        }.groupBy {
            // The key is the upper-cased first character; a null or empty name gives "", a key
            // that is dropped just below.
            it.name?.take(1)?.uppercase() ?: ""
        }
        // Countries without a name have no letter to be filed under.
        filterOtherList.filterKeys { it.isNotEmpty() }.forEach { (initial, countries) ->
            displayList += CountryDisplayObject(
                indexChar = initial[0],
                countryList = countries
            )
        }
        // Groups C, #, A come out as #, A, C; a single group needs no sort.
        if (displayList.size > 1) {
            // '#' sorts before every letter in char order, so the priority group stays first.
            displayList.sortBy { it.indexChar }
        }
        uiState.displayObjects = displayList
    }

    companion object {
        private val FACTORY = viewModelFactory {
            initializer {
                // The creation extras must carry the application under APPLICATION_KEY, and it
                // must be an HbxMainApplication, or this cast throws.
                val kodein = (this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication).kodein
                val userConfigHelper: UserConfigHelper by kodein.instance()
                val addressRepository: AddressRepository by kodein.instance()
                val updateCartShippingCountryUseCase: UpdateCartShippingCountryUseCase by kodein.instance()
                CountryListViewModel(userConfigHelper, addressRepository, updateCartShippingCountryUseCase)
            }
        }

        /**
         * Every call returns the same factory instance.
         */
        fun factory(): ViewModelProvider.Factory = FACTORY
    }
}
