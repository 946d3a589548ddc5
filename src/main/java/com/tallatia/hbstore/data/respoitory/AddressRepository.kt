/*
 * Wraps an HTTP client for address book calls: create, fetch, update, delete and set-default each
 * return a result on success and otherwise throw an exception built from the error body with a
 * call-specific message, or a bare Exception when there is no error body. Lookup data is kept in
 * memory alongside: delivery options supplied by callers, SF regions, in-store pickup addresses
 * filtered from the address book, and a country list exposed as a StateFlow. Countries start from
 * the list stored by the user config helper and are replaced, and stored again, whenever a country
 * fetch returns items. Both address book fetches refresh the pickup cache as a side effect.
 */
package com.tallatia.hbstore.data.respoitory

import com.quarelix.android.hbx.address.sfPickUp.SFRegion
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.address.AddressBookListResponse
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.AddressPredication
import com.quarelix.android.hbx.revamp.address.AddressSuggestionDetails
import com.quarelix.android.hbx.revamp.address.DefaultAddressRequest
import com.quarelix.android.hbx.revamp.address.DeliveryOption
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.buildErrorException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.instance

class AddressRepository(context: HbxMainApplication) : KodeinAware {
    override val kodein: LazyKodein = context.kodein

    /**
     * Resolved from the Kodein container on first access; the init block reads this one, so it
     * resolves during construction.
     */
    private val hbxNewApiClient: HBXNewApiClient by instance()
    private val userConfigHelper: UserConfigHelper by instance()

    /**
     * Holds only what updateDeliveryOptions last received; nothing here loads it from the network.
     */
    var deliveryOptions: List<DeliveryOption> = listOf()
        private set

    var sfRegions: List<SFRegion> = listOf()
        private set

    /**
     * Replaced only when a fetched address book carries non-null serviceAddresses, so a failed
     * fetch keeps the previous list.
     */
    var inStorePickUpAddresses: List<ServiceAddressModel> = listOf()
        private set

    private val mutableCountries = MutableStateFlow<List<CountryModel>>(listOf())

    val countries: StateFlow<List<CountryModel>> = mutableCountries.asStateFlow()

    init {
        //load default countries (from cache)
        val cachedCountries = userConfigHelper.getCountryList() ?: listOf()
        // Seeds the flow so collectors see cached countries before any fetch completes; with no
        // cache they get an empty list.
        mutableCountries.value = cachedCountries
    }

    // A null list clears the delivery options
    fun updateDeliveryOptions(options: List<DeliveryOption>?) {
        deliveryOptions = options ?: listOf()
    }

    private fun filterInStorePickUp(result: AddressBookListResponse?) {
        // A missing response or service list leaves the existing cache as it was instead of
        // clearing it.
        if (result == null || result.serviceAddresses == null) return

        // Entries whose nested address is null fail the comparison and are dropped along with
        // other types.
        inStorePickUpAddresses =
            result.serviceAddresses.filter { it.address?.serviceAddressType == "in_store_pick_up" }

    }

    /**
     * Create Address
     */
    suspend fun createAddress(addressModel: AddressModel): AddressModel {
        val response = hbxNewApiClient.createAddress(addressModel)
        // A successful status with an empty body also falls through to the throw below.
        if (response.isSuccessful && response.body() != null)
            return response.body()!!

        throw response.errorBody()?.let {
            it.buildErrorException(
                hbxNewApiClient,
                "Fail to create address"
            )
        } ?: Exception()
    }


    /**
     * Address Book Fetch
     */
    suspend fun getAddressBookList(): AddressBookListResponse? {
        var response = hbxNewApiClient.fetchAddressBook()

        if (response.isSuccessful && response.body() != null) {
            // Refreshes the pickup cache before handing the body back, so callers reading
            // inStorePickUpAddresses afterwards see this response.
            filterInStorePickUp(response.body())
            return response.body()
        }
        throw response.errorBody()?.let {
            it.buildErrorException(
                hbxNewApiClient,
                "Fail to get address book"
            )
        } ?: Exception()
    }

    /**
     * Country fetch
     */
    suspend fun fetchCountryList() {
        // Failures are not thrown here: an unsuccessful or empty response leaves both the stored
        // list and the flow unchanged.
        val result = hbxNewApiClient.fetchCountries().body()
        if (result != null && result.items != null) {
            // Stored before emitting so a later construction starts from the same list collectors
            // now see.
            userConfigHelper.setCountryList(result.items)
            mutableCountries.value = result.items
        }
    }

    /**
     * In Store Pick up Address
     */
    suspend fun loadInStorePickUpList(): Unit? {
        // Null signals that no body arrived; Unit signals the cache was offered the new response.
        val result = hbxNewApiClient.fetchAddressBook().body() ?: return null
        filterInStorePickUp(result)
        return Unit
    }

    /**
     * Address search predictions
     */

    suspend fun getPredicationDetails(
        url: String,
        sessionToken: String,
        placeId: String
    ): AddressSuggestionDetails? = hbxNewApiClient.fetchAddressPredictionDetails(
        url,
        sessionToken,
        placeId
    ).body()


    /**
     * A missing body becomes an empty list, so a failed call looks the same as a search with no
     * matches.
     */
    suspend fun getPredicationList(
        url: String,
        key: String,
        sessionToken: String,
        countryCode: String
    ): List<AddressPredication> =
        hbxNewApiClient.fetchAddressPredictions(
            url,
            key,
            sessionToken,
            countryCode
        ).body() ?: listOf()

    /**
     * SF
     */

    suspend fun loadSFAreas() {
        var result = hbxNewApiClient.fetchSfAreas().body()
        // Regions are replaced only when present; otherwise the earlier list stays.
        result?.regions?.let { sfRegions = it }
    }

    /**
     * Returns the raw response; the same endpoint is queried by district here and by a single
     * pickup point below.
     */
    suspend fun fetchSFPointsByDistrict(districtId: Int) =
        hbxNewApiClient.fetchSfPoints(districtId = districtId)

    suspend fun fetchSFPointById(pointId: Int) =
        hbxNewApiClient.fetchSfPoints(pickupPointId = pointId)

    /**
     * Service Address
     */

    suspend fun fetchServiceAddress(url: String) = hbxNewApiClient.fetchServiceAddressInfo(url)


    /**
     * Delete Address
     */
    suspend fun removeAddress(address: AddressModel): Boolean {
        // An address without an id is sent as id 0.
        val id = address.id ?: 0L
        val response = hbxNewApiClient.removeAddress(id)
        // Only the status is checked; any response body is ignored.
        if (response.isSuccessful) {
            return true
        }

        throw response.errorBody()?.let {
            it.buildErrorException(
                hbxNewApiClient,
                "Fail to remove address"
            )
        } ?: Exception()
    }


    /**
     * Set Default Address
     */
    suspend fun setDefaultAddress(customerId: Int, addressId: Long): Boolean {
        val model = DefaultAddressRequest(addressId)
        val response = hbxNewApiClient.setDefaultAddress(customerId, model)
        if (response.isSuccessful) {
            return true
        }

        throw response.errorBody()?.let {
            it.buildErrorException(
                hbxNewApiClient,
                "Fail to set as default address"
            )
        } ?: Exception()
    }


    /**
     * Update Address
     */
    suspend fun updateAddress(addressId: Long, model: AddressModel): Boolean {

        val response = hbxNewApiClient.updateAddress(addressId, model)

        if (response.isSuccessful) {
            return true
        } else {
            throw response.errorBody()?.let {
                it.buildErrorException(
                    hbxNewApiClient,
                    "Fail to update address"
                )
            } ?: Exception()

        }

    }
}
