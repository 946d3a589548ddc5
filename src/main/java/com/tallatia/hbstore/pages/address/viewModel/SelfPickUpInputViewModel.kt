/*
 * Drives a pick-up address form in which region, district and point cascade: each choice clears
 * the ones below it, and choosing a district fetches its points. The host opens a listing from
 * openGeneralListingEvent and writes the picked id back through regionId, districtId or pointId.
 * The text fields live in state flows, and addressModel joins them into an AddressModel only once
 * a point and all three contact fields are set. Assigning serviceAddress restores an existing
 * address, including its region, district and points, in a background request. createAddress,
 * updateAddress and removeAddress report through addressEvent and finishEvent, and failures
 * through errorMessage.
 */
package com.tallatia.hbstore.pages.address.viewModel

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.quarelix.android.hbx.address.sfPickUp.SFDistrict
import com.quarelix.android.hbx.address.sfPickUp.SFPoint
import com.quarelix.android.hbx.address.sfPickUp.SFRegion
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.tallatia.hbstore.compose.model.GeneralListingTransferObject
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.utils.base.BaseViewModel
import com.zensatix.store.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.kodein.di.generic.instance

/**
 * Form of an SF Express pick-up address: region, district and pick-up point are chosen in turn
 * through the general listing, then the recipient's name and telephone.
 */
class SelfPickUpInputViewModel(private val addressRepository: AddressRepository) : BaseViewModel() {

    companion object {
        /**
         * The rows are in cascade order, and each one's listing depends on the choice in the row
         * before it.
         */
        enum class Row {
            REGION,
            DISTRICT,
            PICKUPPOINT,
        }

        fun factory(): ViewModelProvider.Factory = viewModelFactory {
            initializer {
                // The repository is resolved from the application's Kodein container when the
                // factory creates the model.
                val addressRepository: AddressRepository by HbxMainApplication.instance.kodein.instance()
                SelfPickUpInputViewModel(addressRepository)
            }
        }
    }

    val openGeneralListingEvent = MutableLiveData<GeneralListingTransferObject?>(null)
    val finishEvent = MutableLiveData<Boolean?>(null)
    val addressEvent = MutableLiveData<AddressModel?>(null)
    val linkEvent = MutableLiveData<String?>(null)

    var editSelectedAddress = false
    var isShippingCase = false

    /**
     * Read from the repository on every access and never cached here.
     */
    private val regions: List<SFRegion> get() = addressRepository.sfRegions
    /**
     * Districts and points stay empty until a region or a district is picked, which keeps the
     * lower rows closed in onRowClick.
     */
    private var districts: List<SFDistrict> = listOf()
    private var pickUpPoints: List<SFPoint> = listOf()

    private var selectedRegion: SFRegion? = null
    private var selectedDistrict: SFDistrict? = null
    private var selectedPoint: SFPoint? = null

    val regionName = MutableStateFlow("")
    val districtName = MutableStateFlow("")
    val pickupPointName = MutableStateFlow("")
    val firstName = MutableStateFlow("")
    val lastName = MutableStateFlow("")
    val telephone = MutableStateFlow("")

    val warningMessage: State<String>
    val htmlMessage: State<String>
    val errorMessage = mutableStateOf("")
    val alertMessage = mutableStateOf("")

    /** The address being edited; null for a new one. Setting it fills the form. */
    var serviceAddress: ServiceAddressModel? = null
        set(value) {
            field = value
            // Setting null leaves the form as it was.
            value?.let { populateFields(it) }
        }

    /**
     * Null for a new address, which makes updateAddress return without sending a request.
     */
    val existingAddressId: Long? get() = serviceAddress?.address?.id

    /**
     * -1 stands for no selection. Assigning an id that is not in regions changes nothing.
     */
    var regionId: Int
        get() = selectedRegion?.id ?: -1
        set(value) = selectRegion(value)

    var districtId: Int
        get() = selectedDistrict?.id ?: -1
        set(value) = selectDistrict(value)

    var pointId: Int
        get() = selectedPoint?.id ?: -1
        set(value) {
            // Only a point already in the loaded list can be chosen; an unknown id is ignored.
            pickUpPoints.find { it.id == value }?.let { setPoint(it) }
        }

    /** The address the form describes, or null while a field is missing. */
    val addressModel: AddressModel?
        get() {
            // Rebuilt on every read, so it always reflects the current field values.
            val point = selectedPoint ?: return null
            if (firstName.value.isEmpty() || lastName.value.isEmpty() || telephone.value.isEmpty()) return null
            return AddressModel().apply {
                // The country and type are fixed for this form; the point id identifies the
                // pick-up location.
                countryCode = "HK"
                serviceAddressType = "sf_express"
                serviceAddressId = point.id
                firstName = this@SelfPickUpInputViewModel.firstName.value
                lastName = this@SelfPickUpInputViewModel.lastName.value
                phoneNumber = telephone.value
            }
        }

    init {
        // The warning and the disclaimer come from the delivery option with the matching type;
        // without one, both stay empty.
        val option = addressRepository.deliveryOptions.find { it.serviceAddressType == "sf_express" }
        warningMessage = mutableStateOf(option?.infoMsg ?: "")
        htmlMessage = mutableStateOf(option?.disclaimer?.bottom ?: "")
    }

    fun displayLoading(): LiveData<Boolean> = loadingState

    fun updateFirstName(value: String) { firstName.value = value }
    fun updateLastName(value: String) { lastName.value = value }
    fun updateTelephone(value: String) { telephone.value = value }

    fun dismissAlert() { alertMessage.value = "" }

    /** Opens the listing of a row; district and point need the row above them chosen first. */
    fun onRowClick(row: Row) {
        when (row) {
            Row.REGION -> openListing(SFRegion::class.qualifiedName, regions, selectedRegion?.id)
            Row.DISTRICT -> if (districts.isNotEmpty()) openListing(SFDistrict::class.qualifiedName, districts, selectedDistrict?.id)
            Row.PICKUPPOINT -> if (pickUpPoints.isNotEmpty()) openListing(SFPoint::class.qualifiedName, pickUpPoints, selectedPoint?.id)
        }
    }

    private fun openListing(classType: String?, content: List<Any>, selected: Int?) {
        // The selected id goes as a string, or as "-1" when nothing is chosen yet.
        openGeneralListingEvent.value = GeneralListingTransferObject(classType ?: "", content, selected?.toString() ?: "-1")
    }

    private fun selectRegion(id: Int) {
        // Picking the same region again keeps the chosen district and point.
        if (selectedRegion?.id == id) return
        val region = regions.find { it.id == id } ?: return
        selectedRegion = region
        regionName.value = region.name ?: ""
        // Districts come with the region itself; only points need a request.
        districts = region.districts ?: listOf()
        selectedDistrict = null
        districtName.value = ""
        clearPoint()
    }

    private fun selectDistrict(id: Int) {
        if (selectedDistrict?.id == id) return
        val district = districts.find { it.id == id } ?: return
        selectedDistrict = district
        districtName.value = district.name ?: ""
        // Points are cleared before the request, so the point row stays closed until the new list
        // arrives, and an unsuccessful response leaves it empty.
        clearPoint()
        callRequest({
            val response = addressRepository.fetchSFPointsByDistrict(id)
            if (response.isSuccessful) pickUpPoints = response.body()?.points ?: listOf()
        }, { err -> errorMessage.value = err.message.orEmpty() })
    }

    private fun clearPoint() {
        selectedPoint = null
        pickUpPoints = listOf()
        pickupPointName.value = ""
    }

    private fun setPoint(point: SFPoint) {
        selectedPoint = point
        // Null and empty parts are dropped: code "A1", no name and address "1 Main St" give "A1\n1
        // Main St".
        pickupPointName.value = listOfNotNull(point.serviceCode, point.serviceName, point.serviceAddr)
            .filter { it.isNotEmpty() }.joinToString("\n")
    }

    private fun populateFields(model: ServiceAddressModel) {
        firstName.value = model.address?.firstName ?: ""
        lastName.value = model.address?.lastName ?: ""
        telephone.value = model.address?.phoneNumber ?: ""
        // Without a saved point id, only the contact fields are restored.
        val pointId = model.address?.serviceAddressId ?: return
        // The saved point tells its region and district, which are restored before the point.
        callRequest({
            val point = addressRepository.fetchSFPointById(pointId).body()?.points?.find { it.id == pointId }
                ?: return@callRequest
            // selectRegion also rebuilds the district list that the next step searches.
            point.regionId?.let { selectRegion(it) }
            // The district is restored directly rather than through selectDistrict, which would
            // clear the point and fetch the points a second time.
            point.districtId?.let { id ->
                districts.find { it.id == id }?.let { district ->
                    selectedDistrict = district
                    districtName.value = district.name ?: ""
                }
                // When the answer has no list, the saved point alone is offered, so pointId and
                // the point row can still find it.
                pickUpPoints = addressRepository.fetchSFPointsByDistrict(id).body()?.points ?: listOf(point)
            }
            setPoint(point)
        }, { err -> errorMessage.value = err.message.orEmpty() })
    }

    /** The form's address, or null after raising the required-fields alert. */
    private fun validAddress(): AddressModel? {
        // Clears any earlier request error before checking the form.
        errorMessage.value = ""
        return addressModel ?: run {
            alertMessage.value = HbxMainApplication.instance.getString(R.string.enter_required_fields)
            null
        }
    }

    fun createAddress() {
        val address = validAddress() ?: return
        callRequest({
            // The event carries whatever model the repository returns for the new address.
            addressEvent.value = addressRepository.createAddress(address)
        }, { err -> errorMessage.value = err.message.orEmpty() })
    }

    fun updateAddress() {
        val id = existingAddressId ?: return
        val address = validAddress() ?: return
        callRequest({
            if (addressRepository.updateAddress(id, address)) {
                // The model that was sent carries no id, so the saved id is set on it before
                // observers receive it.
                address.id = id
                addressEvent.value = address
            }
        }, { err -> errorMessage.value = err.message.orEmpty() })
    }

    fun removeAddress() {
        val address = serviceAddress?.address ?: return
        callRequest({
            // finishEvent fires only when the repository reports success; a false result leaves
            // the screen open and shows no message.
            if (addressRepository.removeAddress(address)) finishEvent.value = true
        }, { err -> errorMessage.value = err.message.orEmpty() })
    }
}
