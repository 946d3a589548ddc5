/*
 * Backs a self pick-up address form: the user picks a region, then a district, then a pick-up
 * point, enters first name, last name and phone, and the result is saved through the API client.
 * The three selections live in Compose state, and three snapshotFlow observers in init cascade
 * them. Choosing a region clears the district and loads that region's districts. Choosing a
 * district fetches its points, or clears the point when the district is null. Choosing a point
 * rebuilds its display text. buildAddressModel validates the inputs for createAddress and
 * editAddress, and results reach the UI through LiveData and formError. editAddress and
 * removeAddress act only after populateFields has stored an address with an id.
 */
package com.quarelix.android.hbx.bag.viewModel

import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.quarelix.android.hbx.BaseViewModel
import com.quarelix.android.hbx.address.sfPickUp.SFDistrict
import com.quarelix.android.hbx.address.sfPickUp.SFPoint
import com.quarelix.android.hbx.address.sfPickUp.SFRegion
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.revamp.error.ErrorResponse
import com.quarelix.android.hbx.utils.PickersCacheManager
import com.tallatia.hbstore.compose.model.GeneralListingTransferObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class SelfPickUpInputViewModel(hbxNewApiClient: HBXNewApiClient) : BaseViewModel() {

    companion object {
        /**
         * Names the picker that requestListing should build a listing for.
         */
        enum class Row{
            REGION,
            DISTRICT,
            PICKUPPOINT,
        }
    }

    val apiClient = hbxNewApiClient

    private var isDefaultAddress = false
    private var isFormValid = false
    var serviceAddress: ServiceAddressModel? = null
        private set

    /**
     * Option lists for the three pickers. Regions come once from the cache in init, districts from
     * the selected region, and pick-up points from the network.
     */
    private val regions = mutableStateOf( listOf<SFRegion>() )
    private val districts = mutableStateOf( listOf<SFDistrict>() )
    private val pickUpPoints = mutableStateOf( listOf<SFPoint>() )

    /**
     * Each requestListing call posts one object holding a type name, the items and the selected id
     * as text, or "-1" when nothing is selected.
     */
    val listingResult = MutableLiveData<GeneralListingTransferObject>()

    val removeSuccess = MutableLiveData<Boolean?>(null)
    val addressSaved = MutableLiveData<AddressModel?>(null)
    val toastMessage = MutableLiveData<String?>(null)

    /**
     * The selections are Compose state so that the snapshotFlow observers in init react to writes.
     * Each paired name flow carries display text, which is empty while nothing is selected.
     */
    private val selectedRegion = mutableStateOf<SFRegion?>(null)
    private val regionName =  MutableStateFlow("")
    private val selectedDistrict = mutableStateOf<SFDistrict?>(null)
    private val districtName = MutableStateFlow("")
    private val selectedPickUpPoint = mutableStateOf<SFPoint?>(null)
    private val pickUpPointName = MutableStateFlow("")

    private val firstNameInput = MutableStateFlow("")
    private val firstNameFlow = firstNameInput.asStateFlow()

    private val lastNameInput = MutableStateFlow("")
    private val lastNameFlow = lastNameInput.asStateFlow()

    private val phoneNumberInput = MutableStateFlow("")
    private val phoneNumberFlow = phoneNumberInput.asStateFlow()

    val formError = mutableStateOf("")
    val deliveryLabel = mutableStateOf("")
    val deliveryDisclaimer = mutableStateOf("")

    init {
        // snapshotFlow emits the current value on collection and again on each change. At
        // construction it emits null, which clears the region name and the district.
        snapshotFlow{
            selectedRegion.value
        }
            .onEach {
                regionName.value = it?.name ?: ""
                // Clearing the district fires the district observer, which clears the point and
                // the point list. If the new region is not found or has no districts, the previous
                // district list is left in place.
                selectedDistrict.value = null
                it?.id?.let { id ->
                    regions.value.find { r -> r.id == id }?.districts?.let { districts ->
                        this@SelfPickUpInputViewModel.districts.value = districts
                    }
                }
            }
            .launchIn(viewModelScope)

        snapshotFlow {
            selectedDistrict.value
        }
            .onEach {
                districtName.value = it?.name ?: ""
                if (it != null){
                    // fetchPickUpPoints reads selectedDistrict itself rather than taking the
                    // emitted value.
                    fetchPickUpPoints()
                } else{
                    selectedPickUpPoint.value = null
                    pickUpPoints.value = listOf()
                }
            }
            .launchIn(viewModelScope)

        snapshotFlow{
            selectedPickUpPoint.value
        }
            .onEach {
                // For a point with code A1, name Mall and address 1 Road, this gives "A1 Mall\n1
                // Road", with the address on a second line.
                pickUpPointName.value = it?.let { point ->  "${point.code} ${point.name}\n${point.address}"} ?: ""
            }
            .launchIn(viewModelScope)

        // The cache is read once, at construction. If sfRegions is null, regions stays empty and
        // selectRegion finds nothing. The label and disclaimer come from the delivery option whose
        // code is sf_express.
        PickersCacheManager.instance.apply {
            sfRegions?.let {
                regions.value = it
            }

            deliveryOptions?.let { options ->
                options.find { option -> option.code == "sf_express" }?.also { deliveryOption ->
                    deliveryLabel.value = deliveryOption.name ?: ""
                    deliveryDisclaimer.value = deliveryOption.disclaimer?.content ?: ""
                }
            }
        }


    }

    /**
     * Returns without a request when no district is selected. On a failed response or a null body,
     * the point list keeps its previous contents.
     */
    private fun fetchPickUpPoints(){
        val districtId = selectedDistrict.value?.id ?: return
        callRequest(
            call = {
                apiClient.getSFPickUpPoints(districtId.toInt()).apply {
                    if (isSuccessful){
                        body()?.points?. let {
                            pickUpPoints.value = it
                        }
                    }
                }
            },
            { },
            { }
        )
    }

    /**
     * Restores the saved selection when an address is edited. The returned points are searched for
     * one whose id equals the given id. The order matters: the region is set first, then a 500 ms
     * wait lets the region observer fill the districts, and only then is the district looked up.
     * The point is set before the district because a non-null district only triggers a fetch and
     * does not clear the point. selectDistrict, by contrast, would clear it.
     */
    private fun loadPickUpPointByAddressId(id: Int){
        callRequest(
            call = {
                apiClient.getSFPickUpPoints(address_id = id).apply {
                    if (this.isSuccessful){
                        val pickUpPoint = this.body()?.points?.find { it.id == id }
                        pickUpPoint?.let {
                            // loading stays true while the region is set, through the wait, until
                            // the district has been assigned.
                            loading.value = true
                            regions.value.find { it.id == pickUpPoint.regionId }?.also { region ->
                                selectedRegion.value = region
                            }
                            // give the region observer time to fill the district list
                            delay(500)
                            selectedPickUpPoint.value = pickUpPoint
                            districts.value.find { it.id == pickUpPoint.districtId }?.also { district ->
                                selectedDistrict.value = district
                            }
                            loading.value = false
                        }
                    }
                }
            },
            { },
            { }
        )
    }

    /**
     * REGION always posts, even when the list is empty. DISTRICT and PICKUPPOINT post nothing
     * while their lists are empty. A selected district with id 7 is passed as "7".
     */
    fun requestListing(type: Row) {
        when(type){
            Row.REGION -> {
                listingResult.value = GeneralListingTransferObject(
                    SFRegion::class.simpleName ?: "",
                    regions.value,
                    if (selectedRegion.value?.id != null) selectedRegion.value?.id.toString() else "-1"
                )
            }
            Row.DISTRICT -> {

                if (districts.value.isNotEmpty()) {
                    listingResult.value = GeneralListingTransferObject(
                        SFDistrict::class.simpleName ?: "",
                        districts.value,
                        if (selectedDistrict.value?.id != null) selectedDistrict.value?.id.toString() else "-1"
                    )
                }
            }
            Row.PICKUPPOINT -> {
                if (pickUpPoints.value.isNotEmpty()) {
                    listingResult.value = GeneralListingTransferObject(
                        SFPoint::class.java.simpleName,
                        pickUpPoints.value,
                        if (selectedPickUpPoint.value?.id != null) selectedPickUpPoint.value?.id.toString() else "-1"
                    )
                }
            }
        }
    }

    /**
     * Clears formError, then fills in the fixed country HK and the shipping method sf_express. It
     * checks the point, then the phone, the first name and the last name, in that order. The first
     * missing value sets the shared message and returns null. Only empty strings fail, so blank
     * text with spaces passes.
     */
    fun buildAddressModel(): AddressModel?{
        formError.value = ""
        val addressModel = AddressModel()
        addressModel.setCountryCode("HK")
        addressModel.setShippingMethod("sf_express")
        if (selectedPickUpPoint.value?.id != null){
            addressModel.setServiceAddressId(selectedPickUpPoint.value?.id!!.toInt())
        } else {
            formError.value = "Please fill all fields"
            return null
        }

        if (phoneNumberInput.value.isNotEmpty()){
            addressModel.setPhoneNumber(phoneNumberInput.value)
        } else {
            formError.value = "Please fill all fields"
            return null
        }

        if (firstNameInput.value.isNotEmpty()){
            addressModel.setFirstName(firstNameInput.value)
        } else {
            formError.value = "Please fill all fields"
            return null
        }

        if (lastNameInput.value.isNotEmpty()){
            addressModel.setLastName(lastNameInput.value)
        } else {
            formError.value = "Please fill all fields"
            return null
        }
        return addressModel
    }

    /**
     * Sends no request when validation fails. The response is handled on the Main dispatcher
     * because the LiveData values are set directly there.
     */
    fun createAddress(){
        val addressModel = buildAddressModel() ?: return
        callRequest(
            call = {
                apiClient.createAddress(createAddressReq = addressModel).apply {
                    viewModelScope.launch (Dispatchers.Main) {
                        if (isSuccessful) {
                            addressSaved.value = body()
                        } else {
                            // A non-null body with an empty message ends handling silently.
                            // Otherwise errorMessages from the converted error body is shown, or
                            // the fallback text. If conversion throws, including when errorBody is
                            // null, the exception's message is shown instead, or the fallback.
                            if (body() != null && body()?.message.isNullOrEmpty()){
                                return@launch
                            }

                            try {
                                formError.value =   apiClient.responseBodyConverter(ErrorResponse::class.java).convert(errorBody()!!)?.errorMessages ?:  "Failed to create address"
                            } catch (e: Exception){
                                formError.value = e.message ?: "Failed to create address"
                            }
                        }
                    }
                }
            },
            { },
            { }
        )
    }

    /**
     * Runs only when serviceAddress holds an address id. On success it posts the locally built
     * model rather than the response body.
     */
    fun editAddress(){
       serviceAddress?.address?.id?.toLong()?.let{ id ->

            val addressModel = buildAddressModel() ?: return
            callRequest(
                call = {
                    apiClient.editAddress(address_id = id, editAddressReq = addressModel).apply {
                        viewModelScope.launch (Dispatchers.Main) {
                            if (isSuccessful) {
                               addressSaved.value = addressModel
                            } else {
                                if (body() != null && body()?.message.isNullOrEmpty()){
                                    return@launch
                                }
                                try {
                                    formError.value =   apiClient.responseBodyConverter(ErrorResponse::class.java).convert(errorBody()!!)?.errorMessages ?:  "Failed to create address"
                                } catch (e: Exception){
                                    formError.value = e.message ?: "Failed to create address"
                                }
                            }
                        }
                    }
                },
                { },
                { }
            )
        }
    }

    /**
     * The stored flag is not consulted by buildAddressModel or by the save calls.
     */
    fun setFormValid(isValid: Boolean){
        isFormValid = isValid
    }

    fun getFormValidState(): Boolean = isFormValid

    /**
     * The name flows are returned as their mutable instances, while the input flows are returned
     * through read-only views.
     */
    fun getRegionNameFlow() = regionName
    fun getDistrictNameFlow() = districtName
    fun getPickUpPointNameFlow() = pickUpPointName
    fun getFirstNameStateFlow() = firstNameFlow
    fun getLastNameStateFlow() = lastNameFlow
    fun getPhoneNumberStateFlow() = phoneNumberFlow

    fun setDefaultAddress(isDefault: Boolean){
        isDefaultAddress = isDefault
    }

    fun isDefaultAddressSet() = isDefaultAddress

    fun setFirstName(newValue: String){
        firstNameInput.value = newValue
    }

    fun setLastName(newValue: String){
        lastNameInput.value = newValue
    }

    fun setPhoneNumber(newValue: String){
        phoneNumberInput.value = newValue
    }

    /**
     * Selecting the same id again, or an id that is not in the list, changes nothing. The current
     * district is kept in both cases.
     */
    fun selectRegion(regionId: Int){
        if (selectedRegion.value?.id == regionId) return
        regions.value.find { it.id == regionId }?.let {
            selectedRegion.value = it
        }
    }

    /**
     * The point is cleared even when the district id is not found. The district observer clears
     * the point only when the district becomes null, so it is cleared here as well.
     */
    fun selectDistrict(districtId: Int){
        if (selectedDistrict.value?.id == districtId) return
        districts.value.find { it.id == districtId }?.let {
            selectedDistrict.value = it
        }
        selectedPickUpPoint.value = null
    }

    fun selectPickUpPoint(pickUpPointId: Int){
        if (selectedPickUpPoint.value?.id == pickUpPointId) return
        pickUpPoints.value.find { it.id == pickUpPointId }?.let {
            selectedPickUpPoint.value = it
        }
    }

    /**
     * Does nothing without a stored address id. On success removeSuccess becomes true, and
     * failures are reported through formError in the same way as in createAddress.
     */
    fun removeAddress(){
        serviceAddress?.address?.id?.toLong()?.let{ id ->
            callRequest(
                call = {
                    apiClient.removeAddress(address_id = id).apply {
                        viewModelScope.launch (Dispatchers.Main) {
                            if (isSuccessful) {
                                removeSuccess.value = true
                            } else {
                                if (body() != null && body()?.message.isNullOrEmpty()){
                                    return@launch
                                }
                                try {
                                    formError.value = apiClient.responseBodyConverter(ErrorResponse::class.java).convert(errorBody()!!)?.errorMessages ?: "Failed to remove address"
                                } catch (e: Exception) {
                                    formError.value = e?.message ?: "Failed to remove address"
                                }
                            }
                        }
                    }
                },
                { },
                { }
            )
        }
    }

    /**
     * Stores the model so that editAddress and removeAddress can find its id, and copies the name
     * and phone fields, with null becoming an empty string. When a service address id exists, the
     * pick-up selection is restored asynchronously.
     */
    fun populateFields(model: ServiceAddressModel){

        serviceAddress = model
        firstNameInput.value = model.address?.firstName ?: ""
        lastNameInput.value = model.address?.lastName ?: ""
        phoneNumberInput.value = model.address?.phoneNumber ?: ""
        model.address?.serviceAddressId?.let {
            loadPickUpPointByAddressId(it.toInt())
        }
    }
}
