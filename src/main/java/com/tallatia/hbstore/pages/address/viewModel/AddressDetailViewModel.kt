/*
 * Holds the state of a form for editing one postal address and turns its submit, remove and
 * set-default buttons into repository calls or actions for the screen. Factory builds the view
 * model from creation extras and the application's DI container, and init copies the given
 * address, if any, into Compose state fields. UI setters then change those fields. The country
 * code drives the province list, the address-finder flag and the extra fields, and setting it
 * clears provinceName and postcode. Results go out through the actions flow, and failed requests
 * go into errorMessage. Billing mode leaves phone, company and extra fields out of validation and
 * of the built address.
 */
package com.tallatia.hbstore.pages.address.viewModel

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.AddressSuggestionDetails
import com.quarelix.android.hbx.revamp.country.CountryModel
import com.quarelix.android.hbx.revamp.country.Province
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.tallatia.hbstore.data.respoitory.AddressRepository
import com.tallatia.hbstore.life.HbxMainApplication
import com.tallatia.hbstore.pages.address.findProvinceByCode
import com.tallatia.hbstore.pages.address.findProvinceByName
import com.tallatia.hbstore.pages.address.getProvincesForCountry
import com.tallatia.hbstore.pages.address.model.AddressDetailAction
import com.tallatia.hbstore.pages.address.model.ExtraFieldValue
import com.tallatia.hbstore.utils.UserInfoCacheManager
import com.tallatia.hbstore.utils.base.BaseViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.kodein.di.generic.instance

/**
 * A null addressModel opens an empty form for a new address. The two mode flags are fixed for the
 * life of the instance, and shippingCase is read in this class only through isShippingCase.
 */
class AddressDetailViewModel(
    private val addressRepository: AddressRepository,
    private val userConfigHelper: UserConfigHelper,
    private val mobileConfigCacheManager: MobileConfigCacheManager,
    private val addressModel: AddressModel?,
    private val billingAddressMode: Boolean,
    private val shippingCase: Boolean
) : BaseViewModel() {

    //region Factory
    companion object {
        /**
         * Each key is its own anonymous object, so callers must pass these exact instances in
         * CreationExtras to supply the values.
         */
        val ADDRESS_KEY: CreationExtras.Key<AddressModel> = object : CreationExtras.Key<AddressModel> {}
        val BILLING_ADDRESS_MODE_KEY: CreationExtras.Key<Boolean> = object : CreationExtras.Key<Boolean> {}
        val SHIPPING_CASE_KEY: CreationExtras.Key<Boolean> = object : CreationExtras.Key<Boolean> {}

        /**
         * Every instance made by this factory goes through createViewModel, which reads the
         * application and the three keyed values from the extras.
         */
        val Factory: ViewModelProvider.Factory = viewModelFactory {
            initializer {
                createViewModel(this)
            }
        }

        private fun createViewModel(extras: CreationExtras): AddressDetailViewModel {
            // The cast throws if the application in the extras is not HbxMainApplication.
            val application = extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY] as HbxMainApplication
            val di = application.kodein
            // These are delegated properties, so the container lookup runs when they are read in
            // the constructor call below.
            val addressRepository: AddressRepository by di.instance()
            val userConfigHelper: UserConfigHelper by di.instance()
            val mobileConfigCacheManager: MobileConfigCacheManager by di.instance()
            // If ADDRESS_KEY is absent this is null, and the form starts empty as a new address.
            val addressModel = extras[ADDRESS_KEY]
            // Both Boolean keys must be supplied: a missing one reads as null and the cast to
            // Boolean throws.
            val billingAddressMode = extras[BILLING_ADDRESS_MODE_KEY] as Boolean
            val shippingCase = extras[SHIPPING_CASE_KEY] as Boolean
            return AddressDetailViewModel(
                addressRepository = addressRepository,
                userConfigHelper = userConfigHelper,
                mobileConfigCacheManager = mobileConfigCacheManager,
                addressModel = addressModel,
                billingAddressMode = billingAddressMode,
                shippingCase = shippingCase
            )
        }
    }
    //endregion

    //region Mode accessors
    val isBillingAddressMode: Boolean get() = billingAddressMode
    val isShippingCase: Boolean get() = shippingCase
    //endregion

    // Loading state
    val showLoading = mutableStateOf(false)

    // Scalar text states — drive Composable recomposition
    val firstName = mutableStateOf("")
    val lastName = mutableStateOf("")
    val phoneNumber = mutableStateOf("")
    val company = mutableStateOf("")
    val addressLine1 = mutableStateOf("")
    val postcode = mutableStateOf("")
    val city = mutableStateOf("")
    val provinceName = mutableStateOf("")
    val countryCode = mutableStateOf("")

    // Show Dialogue for Country/Province Code
    val showProvinceDialog: MutableState<Boolean> = mutableStateOf(false)
    val showCountryList: MutableState<Boolean> = mutableStateOf(false)
    // Show Dialogue for Country/Province Code's selected Index
    val selectedIndex = mutableIntStateOf(0)

    // Name of the country whose code is held in countryCode, falling back to the code itself
    val countryName: State<String> = derivedStateOf {
        // Recomputed when countryCode changes; for example, a code with no matching country shows
        // the code itself as the name.
        addressRepository.countries.value.find { it.code == countryCode.value }?.name ?: countryCode.value
    }

    // UI state
    val errorMessage = mutableStateOf("")
    // Bottom system inset in pixels, kept free below the form
    val bottomInset = mutableIntStateOf(0)
    // Set-default and remove act on the saved address book, which needs a signed-in customer
    val showAddressBookActions = mutableStateOf(userConfigHelper.hasJwt())
    /**
     * Hidden again by applySuggestion once a suggestion is picked.
     */
    val suggestionsVisible = mutableStateOf(false)
    /**
     * Set to true by saveAddress when isFormValid fails.
     */
    val showValidationErrors = mutableStateOf(false)
    /**
     * True only when an address was passed in; saveAddress uses it to choose update over create.
     */
    val isExistingAddress = mutableStateOf(false)
    /**
     * Compares the cached customer's default address id with the edited address id, and
     * setAsDefaultAddress sets it to true after a successful request.
     */
    val isDefaultAddress = mutableStateOf(false)
    /**
     * Written only by setCountryCode.
     */
    val isAddressFinderSupported = mutableStateOf(false)

    // Lists
    val extraFields = mutableStateListOf<ExtraFieldValue>()
    /**
     * Copied from the repository once in init, so later repository changes do not show here.
     */
    val countries = mutableStateListOf<CountryModel>()
    /**
     * This is a plain list, not snapshot state, so changes to it do not trigger recomposition. It
     * is rebuilt only by setCountryCode.
     */
    val provinces = mutableListOf<Province>()

    /**
     * Created with no replay, so an action emitted while nothing collects is lost, and emit
     * suspends until active collectors take it.
     */
    private val actionFlow: MutableSharedFlow<AddressDetailAction> = MutableSharedFlow<AddressDetailAction>()
    val actions: Flow<AddressDetailAction> = actionFlow

    init {
        firstName.value = addressModel?.firstName ?: ""
        lastName.value = addressModel?.lastName ?: ""
        phoneNumber.value = addressModel?.phoneNumber ?: ""
        company.value = addressModel?.company ?: ""
        addressLine1.value = addressModel?.street ?: ""
        city.value = addressModel?.city ?: ""
        // This must run before provinceName and postcode are assigned, because setCountryCode
        // resets both to "" and would wipe the loaded values.
        setCountryCode(addressModel?.countryCode ?: "")
        provinceName.value = addressModel?.provinceName ?: ""
        postcode.value = addressModel?.postcode ?: ""
        // setCountryCode already loaded the extra fields without initial values, so this reload is
        // what pre-fills the identification inputs.
        loadExtraFields(
            initIdentificationName = addressModel?.identificationName,
            initIdentificationNumber = addressModel?.identificationNumber
        )

        val hbxUser = UserInfoCacheManager.getInstance().getUserInfo()
        val customer = hbxUser?.customer
        isDefaultAddress.value = customer?.defaultAddress?.id == addressModel?.id
        isExistingAddress.value = addressModel != null
        // Copies the repository's current list into the state list the UI observes.
        countries.addAll(addressRepository.countries.value)
    }

    /**
     * Used for billing returns, updates and signed-out saves. In billing mode, phone, company and
     * identification fields stay unset on the new model, and no id is assigned here.
     */
    private fun buildAddressModel(): AddressModel {
        val address = AddressModel()
        address.firstName = firstName.value
        address.lastName = lastName.value
        address.street = addressLine1.value
        address.postcode = postcode.value
        address.city = city.value
        address.provinceName = provinceName.value
        // provinceCode stays null when the name in provinceName matches no entry in provinces, for
        // example when the name was typed freely.
        val foundProvince = provinces.findProvinceByName(provinceName.value)
        address.provinceCode = foundProvince?.code
        address.countryCode = countryCode.value
        if (!billingAddressMode) {
            address.phoneNumber = phoneNumber.value
            address.company = company.value
            extraFields.forEach {
                // A country whose extra fields lack these codes leaves both identification values
                // unset.
                if (it.extraField.code == "identificationNumber") {
                    address.identificationNumber = it.input
                }
                if (it.extraField.code == "identificationName") {
                    address.identificationName = it.input
                }
            }
        }
        return address
    }

    /**
     * Unlike buildAddressModel, it always copies phone, company and identification values whatever
     * the mode, and saveAddress uses it only to create a new address.
     */
    private fun buildFullAddressModel(): AddressModel {
        val address = AddressModel()
        address.firstName = firstName.value
        address.lastName = lastName.value
        address.phoneNumber = phoneNumber.value
        address.company = company.value
        address.street = addressLine1.value
        address.city = city.value
        address.provinceName = provinceName.value
        val foundProvince = provinces.findProvinceByName(provinceName.value)
        address.provinceCode = foundProvince?.code
        address.countryCode = countryCode.value
        address.postcode = postcode.value
        extraFields.forEach {
            if (it.extraField.code == "identificationNumber") {
                address.identificationNumber = it.input
            }
            if (it.extraField.code == "identificationName") {
                address.identificationName = it.input
            }
        }
        return address
    }

    /**
     * Postcode and company are never required. For example, a billing address with an empty phone
     * number still passes, because the phone and extra-field checks run only outside billing mode.
     */
    private fun isFormValid(): Boolean {
        if (firstName.value.isEmpty()) return false
        if (lastName.value.isEmpty()) return false
        if (addressLine1.value.isEmpty()) return false
        if (city.value.isEmpty()) return false
        if (provinceName.value.isEmpty()) return false
        if (countryCode.value.isEmpty()) return false

        if (!billingAddressMode) {
            // any returns false on an empty list, so a country without extra fields passes this
            // check.
            val hasEmptyExtraFields = extraFields.any { it.input.isEmpty() }
            if (hasEmptyExtraFields) return false
            if (phoneNumber.value.isEmpty()) return false
        }

        return true
    }

    // ── Setters ──
    fun setFirstName(value: String) { firstName.value = value }
    fun setLastName(value: String) { lastName.value = value }
    fun setPhoneNumber(value: String) { phoneNumber.value = value }
    fun setAddressLine1(value: String) { addressLine1.value = value }
    fun setPostcode(value: String) { postcode.value = value }
    fun setCity(value: String) { city.value = value }
    fun setCompany(value: String) { company.value = value }
    fun setProvinceName(value: String) { provinceName.value = value }

    /**
     * Looks up the entry with the given code in [provinces] and, when it has
     * a name, stores that name in [provinceName].
     */
    fun selectProvince(code: String) {
        val province = provinces.findProvinceByCode(code)
        // An unknown code, or a province with no name, leaves provinceName unchanged.
        if (!province?.name.isNullOrEmpty()) {
            setProvinceName(province?.name!!)
        }
    }

    // ── Dialog state setters ──
    fun setShowProvinceDialog(value: Boolean) { showProvinceDialog.value = value }
    fun setShowCountryList(value: Boolean) { showCountryList.value = value }
    fun setShowLoading(value: Boolean) { showLoading.value = value }

    /**
     * Called from init and from the UI. For example, switching from one country to another
     * rebuilds provinces, clears provinceName and postcode, and reloads the extra fields with
     * empty inputs, which drops typed identification values.
     */
    fun setCountryCode(value: String) {
        this.countryCode.value = value
        // isAddressFinderSupported is false when the config, its supported country list, or the
        // current code is missing from it.
        isAddressFinderSupported.value = userConfigHelper.getAddressAutoCompleteConfig()
            ?.supportedCountries?.contains(this.countryCode.value) ?: false
        // Province entries, provinceName and postcode belong to the previous code, so they are
        // cleared when the code changes.
        this.provinces.clear()
        this.provinces.addAll(addressRepository.countries.value.getProvincesForCountry(this.countryCode.value))
        setProvinceName("")
        // Called without initial values, so each extra field starts empty here.
        loadExtraFields()
        setPostcode("")
    }

    fun setShowValidationErrors(value: Boolean) { showValidationErrors.value = value }

    fun updateExtraField(input: String, code: String) {
        // An unknown code is ignored, and only the first field with that code is updated.
        val index = extraFields.indexOfFirst { it.extraField.code == code }
        if (index == -1) return
        // copy gives a new element, and replacing it in the snapshot list triggers recomposition.
        extraFields[index] = extraFields[index].copy(input = input)
    }

    /**
     * Load extra field definitions from the cached mobile config.
     * Pre-populates the identification name and number from initial address data.
     */
    private fun loadExtraFields(initIdentificationName: String? = null, initIdentificationNumber: String? = null) {
        // Cleared first, so a missing cached config or no field set for the country leaves the
        // list empty.
        extraFields.clear()
        val mobileConfigResponse = mobileConfigCacheManager.getCachedConfig()
        // Field sets are keyed by country code, so the current countryCode selects which
        // definitions apply.
        val fieldsForCountry = mobileConfigResponse?.extraFields?.fieldSets?.get(countryCode.value)

        fieldsForCountry?.let { extraFieldsForCountry ->
            val populatedExtraFields = extraFieldsForCountry.map { extraField ->
                when {
                    // An initial value is used only when non-empty; otherwise the field starts
                    // with "".
                    extraField.code == "identificationName" && !initIdentificationName.isNullOrEmpty() ->
                        ExtraFieldValue(initIdentificationName, extraField)

                    extraField.code == "identificationNumber" && !initIdentificationNumber.isNullOrEmpty() ->
                        ExtraFieldValue(initIdentificationNumber, extraField)

                    else -> ExtraFieldValue("", extraField)
                }
            }
            extraFields.addAll(populatedExtraFields)
        }
    }

    //region Actions
    fun emitAction(action: AddressDetailAction) {
        // Launching in viewModelScope lets non-suspending callers emit, and a pending emit is
        // cancelled when the view model is cleared.
        viewModelScope.launch {
            actionFlow.emit(action)
        }
    }

    // ── Address actions ──

    fun removeAddress() {
        // Does nothing for a new, unsaved address.
        val address = addressModel ?: return
        // The second lambda stores the failure message in errorMessage, where an exception without
        // a message shows as "".
        callRequest({
            val removed = addressRepository.removeAddress(address)
            // Nothing is emitted when removeAddress returns false.
            if (removed) emitAction(AddressDetailAction.OnAddressReturn(null))
        }, { err -> errorMessage.value = err.message.orEmpty() }, {})
    }

    /**
     * Invalid input only turns on validation errors. Billing mode and signed-out users get the
     * locally built address back with no request. Signed-in users update an existing address or
     * create a new one.
     */
    fun saveAddress() {
        if (!isFormValid()) {
            setShowValidationErrors(true)
            return
        }
        if (billingAddressMode) {
            emitAction(AddressDetailAction.OnAddressReturn(buildAddressModel()))
            return
        }
        if (userConfigHelper.hasJwt()) {
            if (isExistingAddress.value) {
                val originalAddress = addressModel ?: return
                // An existing address without an id ends the save with no request and no action.
                if (originalAddress.id == null) return
                val requestAddress = buildAddressModel()
                callRequest(
                    {
                        val isSuccess = addressRepository.updateAddress(originalAddress.id!!, requestAddress)
                        if (isSuccess) {
                            // Emits the request body built here, not a server response, and only
                            // when updateAddress reports success.
                            emitAction(AddressDetailAction.OnAddressReturn(requestAddress))
                        }
                    },
                    { err -> errorMessage.value = err.message.orEmpty() },
                    {}
                )
                return
            }

            callRequest({
                val requestAddress = buildFullAddressModel()
                val createdAddress = addressRepository.createAddress(requestAddress)
                // Emits the address returned by createAddress.
                emitAction(AddressDetailAction.OnAddressReturn(createdAddress))
            }, { err -> errorMessage.value = err.message.orEmpty() }, {})
            return
        }
        // Signed-out path: the form's address goes back to the caller without a request.
        emitAction(AddressDetailAction.OnAddressReturn(buildAddressModel()))
    }

    fun setAsDefaultAddress() {
        // Any missing piece (cached user, customer, edited address or its id) ends the call
        // silently.
        val userInfo = UserInfoCacheManager.getInstance().getUserInfo() ?: return
        val customer = userInfo.customer ?: return
        val customerId = customer.id
        val address = addressModel ?: return
        val addressId = address.id ?: return
        callRequest({
            val isSuccess = addressRepository.setDefaultAddress(customerId, addressId)
            // Only sets the local flag on success, and nothing here ever sets it back to false.
            if (isSuccess) isDefaultAddress.value = true
        }, { err -> errorMessage.value = err.message.orEmpty() }, {})
    }
    //endregion

    fun applySuggestion(predication: AddressSuggestionDetails) {
        // The postcode is written through setPostcode and not setCountryCode, so the country, its
        // provinces and the extra fields stay as they are.
        setSuggestionsVisible(false)
        setAddressLine1(predication.address.orEmpty())
        setCity(predication.city.orEmpty())
        setPostcode(predication.postcode.orEmpty())
        // The suggested province is kept as text, and the build methods later resolve its code by
        // name, leaving provinceCode null when no province in provinces matches.
        setProvinceName(predication.province.orEmpty())
    }

    /**
     * Shows or hides the address suggestions.
     */
    fun setSuggestionsVisible(value: Boolean) { suggestionsVisible.value = value }
}
