/*
 * Shows a form for adding or editing an address, and returns the entered address to the calling
 * screen as an activity result. onCreate reads the launching intent's extras, fills the form from
 * any AddressModel passed in and wires the views to an AddressViewModel, whose LiveData drives the
 * loading, error, default-address, removal and saved-address states. Choosing a country sets
 * countryCode, which then decides whether the province is picked from a list or typed, which
 * identification fields the cached mobile config adds, and whether address suggestions are shown.
 * On submit the form is validated; billing and guest forms are returned at once, while a logged-in
 * user's address is saved through the view model first and comes back through the same
 * returnResult path.
 */
package com.quarelix.android.hbx.bag

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider

import com.quarelix.android.common.ui.utils.showDialog
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.bag.models.AddressPredicationDetailsListener
import com.quarelix.android.hbx.bag.view.AddressBookSetDefaultButton
import com.quarelix.android.hbx.config.extraFields.CountriesExtraFieldSet
import com.quarelix.android.hbx.config.extraFields.ExtraField
import com.quarelix.android.hbx.countrylist.CountryListDialogFragment
import com.quarelix.android.hbx.countrylist.CountryListListener
import com.quarelix.android.hbx.countrylist.getCountryName
import com.quarelix.android.hbx.countrylist.getProvinceList
import com.quarelix.android.hbx.revamp.address.AddressAutoCompleteConfig
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.AddressSuggestionDetails
import com.quarelix.android.hbx.revamp.config.ConfigResponse
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserInfoCacheManager
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.tallatia.hbstore.compose.theme.MainTheme
import com.tallatia.hbstore.compose.view.CommonSecondaryTextView
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityCheckoutAddressBinding
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.pages.morePage.AddressViewModel
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.store.R

import org.kodein.di.generic.instance

class CheckoutAddressActivity : BaseActivity() {

    private lateinit var binding: ActivityCheckoutAddressBinding
    private lateinit var viewModel: AddressViewModel

    /**
     * Null means a new address is being created; when it is set, the form edits it and the remove
     * button is shown.
     */
    private var address: AddressModel? = null
    private var isEditing = false

    /**
     * Current country of the form. It is set from the intent's address, from the country dialog,
     * or from the stored user country through resolveCountryName, and every province, extra-field
     * and suggestion lookup keys on it.
     */
    private var countryCode: String? = null
    /**
     * Only meaningful in picker mode; findProvinceCode drops it unless it matches an entry in the
     * current country's province list.
     */
    private var provinceCode: String? = null
    private var userEmail: String? = null
    private var isBillingAddress = false
    /**
     * Only carried through: returnResult puts this value and isShippingCase back into the result
     * intent unchanged, so the caller can tell which case it opened the form for.
     */
    private var editSelectedAddress: Boolean? = false
    private var isShippingCase: Boolean? = false

    /**
     * The identification fields configured for countryCode, in config order. Their index decides
     * which of the two ID slots they are bound to and read from.
     */
    private var extraFields = mutableListOf<ExtraField>()

    private var autoCompleteConfig: AddressAutoCompleteConfig? = null
    /**
     * Read from the user cache when the activity is constructed. If the user is logged in but
     * nothing is cached, onCreate asks the view model to sync, and the user observer fills this
     * field in later.
     */
    private var user: HbxUser? = UserInfoCacheManager.getInstance().getUser()

    /**
     * Injected lazily through Kodein; it is only read when loadExtraFields needs the cached config
     * response.
     */
    private val cacheManager: MobileConfigCacheManager by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckoutAddressBinding.inflate(layoutInflater)
        setInsetsEnabled(false)
        setContentView(binding.root)
        // Must run before resolveCountryName and initViews, because both reach viewModel
        // (bindExtraFields writes viewModel.errorMessage), and the lateinit property would throw
        // if it were still unset.
        observeViewModel()
        setupLanguage()

        // Runs before the intent flags are read, so isBillingAddress is still false here.
        // resolveCountryName also sets countryCode from the stored user country and loads that
        // country's extra fields; initViews later hides the ID section again for billing.
        binding.countryVal.text = resolveCountryName(null)

        if (intent.hasExtra("com.hbx.android.address")) {
            address = intent.getSerializableExtra("com.hbx.android.address") as? AddressModel
            userEmail = intent.getStringExtra("com.hbx.android.email")

            // A guest who is sent the address extra without a usable AddressModel gets an empty
            // one. The form is then treated as editing, and the remove button becomes visible.
            if (!userConfigHelper.isLogin() && address == null) {
                address = AddressModel()
            }

            address?.let {
                isEditing = true
                fillFields(it)
            }
        }

        if (intent.hasExtra("com.hbx.android.editSelectedAddress")) {
            editSelectedAddress = intent.getBooleanExtra("com.hbx.android.editSelectedAddress", false)
        }

        if (intent.hasExtra("com.hbx.android.billingAddress")) {
            isBillingAddress = intent.getBooleanExtra("com.hbx.android.billingAddress", false)
        }

        if (intent.hasExtra("com.hbx.android.isShippingCase")) {
            isShippingCase = intent.getBooleanExtra("com.hbx.android.isShippingCase", false)
        }

        // Called after all intent extras are read, because the visibility of the buttons and
        // fields in initViews depends on address and isBillingAddress.
        initViews()

        if (userConfigHelper.isLogin() && user == null) {
            viewModel.syncUserInfo()
        }

        // Assigned after initViews, but updateSuggestionVisibility first runs in onResume, which
        // comes after onCreate, so the config is in place by then.
        autoCompleteConfig = userConfigHelper.getAddressAutoCompleteConfig()

        // The window insets are handled by hand, because setInsetsEnabled(false) is called before
        // the content view is set.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot()) { view, windowInsets ->
            applyWindowInsets(view, windowInsets)
        }
    }

    override fun setToolBar() {
        super.setToolBar()
        // The title switches on isBillingAddress. The toolbar has a back icon as its start CTA and
        // a single check icon as its end CTA.
        toolBarViewModel.updateToolBar(
            if (isBillingAddress) getString(R.string.add_new_billing_address) else getString(R.string.add_new_address),
            ToolBarCta(CtaType.Icon, iconResId = R.drawable.ic_back),
            listOf(ToolBarCta(CtaType.Icon, iconResId = R.drawable.checked))
        )

        binding.toolbar.setContent {
            Toolbar(toolBarViewModel)
        }
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        super.onToolBarCtaAction(action)
        // Only the start CTA closes the screen; every other toolbar action, which here means the
        // check icon, submits the form.
        when (action) {
            ToolBarCtaAction.ClickedStartCta -> finish()
            else -> submitAddress()
        }
    }

    override fun onResume() {
        super.onResume()

        firebaseAnalyticsManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "address_form",
                "address_book",
                null,
                getString(R.string.add_new_address)
            )
        )

        // Re-evaluated on every resume, so the suggestion entry and the province input match the
        // current countryCode when the user returns from another screen.
        updateSuggestionVisibility()
        refreshProvinceState()
    }

    override fun onPause() {
        // The keyboard is dismissed in both onPause and onStop, so it does not stay open after the
        // screen loses focus.
        dismissKeyboard()
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        dismissKeyboard()
    }

    private fun observeViewModel() {
        viewModel = ViewModelProvider(
            this,
            Injection.provideViewModelFactory(apiClient = apiClient)
        ).get(AddressViewModel::class.java)

        // Both message and error fall back to the generic server_error text when they carry
        // nothing.
        viewModel.message.observe(this) { message ->
            showError(message ?: getString(R.string.server_error))
        }

        viewModel.error.observe(this) { error ->
            showError(error?.message ?: getString(R.string.server_error))
        }

        viewModel.loading.observe(this) { isLoading ->
            if (isLoading == true) showLoading() else hideLoading()
        }

        viewModel.unauthorized.observe(this) { expired ->
            if (expired == true) showLoginExpiredDialog()
        }

        // A non-null address from the view model means an add or update succeeded; it is handed
        // back to the caller, and the activity finishes.
        viewModel.address.observe(this) { sentAddress ->
            sentAddress?.let { returnResult(it) }
        }

        // After a sync, the fresh user is cached again and the default-address state is recomputed
        // against the user's current default address.
        viewModel.user.observe(this) { hbxUser ->
            hbxUser?.let {
                user = it
                UserInfoCacheManager.getInstance().setUser(it)
                updateDefaultCheckbox()
            }
        }

        // A successful removal only finishes the activity; no result is set, so the caller
        // receives its default cancelled result.
        viewModel.removeSucceeded.observe(this) { success ->
            if (success == true) finish()
        }
    }

    private fun initViews() {
        binding.provinceValPicker.setOnClickListener { onCountryPickerClicked(it) }
        binding.countryVal.setOnClickListener { onCountryClicked(it) }

        // The extra buttons, including set-as-default, are only shown when a logged-in user edits
        // an existing address that is not a billing address.
        binding.additionalButtons.visibility =
            if (userConfigHelper.isLogin() && address != null && !isBillingAddress) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding.removeButton.visibility = if (address == null) View.GONE else View.VISIBLE
        binding.removeButton.setOnClickListener { onRemoveClicked(it) }

        // Billing forms leave out the phone, company and ID inputs. validateForm and
        // buildAddressFromForm skip the same fields when isBillingAddress is set.
        if (isBillingAddress) {
            binding.phoneContainer.visibility = View.GONE
            binding.phoneLabel.visibility = View.GONE
            binding.idFieldsLayout.visibility = View.GONE
            binding.companyContainer.visibility = View.GONE
            binding.companyLabel.visibility = View.GONE
        }

        updateDefaultCheckbox()

        binding.addressAutoComplete.apply {
            setContent { AddressSuggestionContent() }
            setOnClickListener { onSuggestionClicked(it) }
        }

        binding.setDefaultButton.apply {
            setContent {
                // The button's checked state comes from defaultSucceeded. updateDefaultCheckbox
                // seeds it, and the view model updates it after setDefaultAddress.
                val isSetDefault by viewModel.defaultSucceeded.observeAsState()
                AddressBookSetDefaultButton(
                    isDefault = isSetDefault,
                    onClick = {
                        address?.let {
                            // When no user id is known, 0 is sent as the customer id.
                            viewModel.setDefaultAddress(
                                user?.customer?.id ?: 0,
                                it
                            )
                        }
                    }
                )
            }
        }

        binding.addressReminder.apply {
            setContent {
                CommonSecondaryTextView(
                    getString(R.string.address_line_reminder),
                    MainTheme.typography.caption
                ) {}
            }
        }

        binding.idFieldsRemark.apply {
            setContent {
                // Shows the remark of the first configured extra field, which bindExtraFields
                // writes into errorMessage; when there is no remark, an empty string is shown.
                val errorMessage by viewModel.errorMessage.observeAsState()
                CommonSecondaryTextView(
                    errorMessage ?: "",
                    MainTheme.typography.caption
                ) {}
            }
        }
    }

    @Composable
    private fun AddressSuggestionContent() {
    }

    private fun onCountryPickerClicked(view: View) {
        // The click does nothing unless a country is chosen and that country has a province list.
        // Free-text provinces are typed into provinceVal instead.
        if (!countryCode.isNullOrEmpty() && getProvinceList(userConfigHelper, countryCode).isNotEmpty()) {
            CountryListDialogFragment.newProvinceInstance(null, countryCode ?: "", object : CountryListListener {
                override fun onCountrySelected(
                    fragment: CountryListDialogFragment?,
                    name: String?,
                    code: String?
                ) {
                    // Only the code is kept in a field. The name goes straight into the picker
                    // view, where getProvinceView later reads it back for validation and for
                    // building the address.
                    this@CheckoutAddressActivity.provinceCode = code
                    binding.provinceValPicker.text = name ?: ""
                    fragment?.q()
                }
            }).show(supportFragmentManager)
        }
    }

    private fun onCountryClicked(view: View) {
        CountryListDialogFragment.newInstance(object : CountryListListener {
            override fun onCountrySelected(
                fragment: CountryListDialogFragment?,
                name: String?,
                code: String?
            ) {
                // The chosen code is also stored through userConfigHelper, so later forms whose
                // intent carries no country start from this one, via resolveCountryName.
                userConfigHelper.setCountryCode(code)

                this@CheckoutAddressActivity.countryCode = code

                // Both province inputs are cleared, because the old province belongs to the
                // previous country. provinceCode is left as it was, but findProvinceCode ignores
                // it unless it appears in the new country's list.
                binding.provinceVal.setText("")
                binding.provinceValPicker.text = ""
                binding.countryVal.text = resolveCountryName(code)

                fragment?.q()

                // Passing null rebuilds the ID slots for the new country with empty values.
                loadExtraFields(null)
                updateSuggestionVisibility()
                refreshProvinceState()
            }
        }).show(supportFragmentManager)
    }

    private fun onRemoveClicked(view: View) {
        showRemoveDialog { removeAddress() }
    }

    private fun removeAddress() {
        address?.let { viewModel.removeAddress(it) }
    }

    private fun onSuggestionClicked(view: View) {
        val fragment = AddressSuggestionFragment.newInstance(object : AddressPredicationDetailsListener {
            override fun onDetailsReceived(details: AddressSuggestionDetails) {
                // Only the parts the suggestion provides overwrite the form; the fields it leaves
                // null keep what the user typed.
                details.addressLine?.let { binding.addressLineVal.setText(it) }
                details.city?.let { binding.cityVal.setText(it) }
                details.postcode?.let { binding.postcodeVal.setText(it) }

                // For a country without a province list, the suggested name goes into the
                // free-text field as it is. Otherwise it is matched by name, ignoring case: a
                // suggested "ontario" selects a list entry named "Ontario" and takes that entry's
                // code, and a name with no match clears both the code and the picker text.
                details.province?.let { provinceName ->
                    val provinces = getProvinceList(userConfigHelper, countryCode)
                    if (provinces.isEmpty()) {
                        binding.provinceVal.setText(provinceName)
                        return
                    }

                    val matched = provinces.firstOrNull {
                        it.name?.lowercase() == provinceName.lowercase()
                    }

                    if (matched != null) {
                        provinceCode = matched.code
                        binding.provinceValPicker.text = matched.name ?: ""
                    } else {
                        provinceCode = null
                        binding.provinceValPicker.text = ""
                    }
                }
            }
        })

        fragment.setCountryCode(countryCode ?: "")
        fragment.E(supportFragmentManager, "")
    }

    private fun isBlank(textView: TextView): Boolean {
        // Trimmed before the check, so a field holding only spaces counts as blank.
        return getTrimmedText(textView).isEmpty()
    }

    private fun applyWindowInsets(v: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val insets = windowInsets.getInsets(WindowInsetsCompat.Type.h() or WindowInsetsCompat.Type.b())
        val imeVisible = windowInsets.isVisible(WindowInsetsCompat.Type.c())
        val imeHeight = windowInsets.getInsets(WindowInsetsCompat.Type.c()).bottom

        // The bottom padding stays at zero, because the bottom space is applied as a margin on
        // contentLayout below instead.
        v.setPadding(insets.left, insets.top, insets.right, 0)

        val layoutParams = binding.contentLayout.layoutParams as FrameLayout.LayoutParams
        // The bottom margin uses imeHeight while imeVisible is true, and insets.bottom otherwise,
        // so the form content stays above whichever of the two is at the bottom.
        layoutParams.setMargins(
            0,
            0,
            0,
            if (!imeVisible) insets.bottom else imeHeight
        )

        binding.contentLayout.layoutParams = layoutParams
        // Returning CONSUMED stops these insets from being dispatched any further down the view
        // tree.
        return WindowInsetsCompat.CONSUMED
    }

    private fun fillFields(address: AddressModel?) {
        if (address == null) return

        binding.firstNameVal.setText(address.firstName)
        binding.lastNameVal.setText(address.lastName)
        binding.phoneVal.setText(address.phoneNumber)
        binding.companyVal.setText(address.company)
        binding.addressLineVal.setText(address.addressLine)
        binding.postcodeVal.setText(address.postcode)
        binding.cityVal.setText(address.city)

        val addressCountryCode = address.countryCode
        // resolveCountryName falls back to the stored user country when the address has none. It
        // also sets countryCode and loads extra fields with empty values.
        binding.countryVal.text = resolveCountryName(addressCountryCode)

        // The second load passes the address, so the ID slots are filled with its
        // identificationNumber and identificationName.
        if (!addressCountryCode.isNullOrEmpty()) {
            countryCode = address.countryCode
            loadExtraFields(address)
        }
        // getProvinceView picks the picker or the free-text view based on the countryCode set
        // above, so the province name lands in the input that is currently in use.
        getProvinceView().text = address.provinceName
        provinceCode = address.provinceCode
    }

    private fun showRemoveDialog(removeAddress: () -> Unit) {
        DialogBuilder.Companion.create(this)
            .setPositiveText(getString(R.string.remove))
            .setOnPositiveClick { dialog, _ ->
                dialog.dismiss()
                // The dialog is dismissed first; then the callback asks the view model to remove
                // the address, and the removeSucceeded observer finishes the screen.
                removeAddress()
            }
            .setNegativeText(getString(R.string.cancel))
            .setOnNegativeClick { _, _ -> }
            .show(getString(R.string.remove_address_confirmation))
    }

    private fun showLoginExpiredDialog() {
        DialogBuilder.Companion.create(this)
            .setPositiveButton(R.string.ok) {
                // Logs out before finishing, so the caller does not get the form back under an
                // expired session.
                logout()
                finish()
            }
            .show(getString(R.string.login_expired))
    }

    private fun showLoading() {
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        binding.progressBar.visibility = View.GONE
    }

    private fun showError(errorMessage: String?) {
        // An empty or null message falls back to the server_error text, so the dialog never shows
        // blank.
        if (!errorMessage.isNullOrEmpty()) {
            showDialog(errorMessage, false)
        } else {
            showDialog(getString(R.string.server_error), false)
        }
    }

    private fun returnResult(address: AddressModel) {
        val resultIntent = Intent()
        // The caller reads the address, and the two flags it passed in, from these keys.
        resultIntent.putExtra("com.hbx.android.chekcout.address.book.result", address)
        resultIntent.putExtra("com.hbx.android.editSelectedAddress", editSelectedAddress)
        resultIntent.putExtra("com.hbx.android.isShippingCase", isShippingCase)
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    private fun submitAddress() {
        // Nothing is sent or returned until every required field is filled; otherwise a single
        // generic message is shown.
        if (!validateForm()) {
            showError(getString(R.string.enter_required_fields))
            return
        }

        // Billing addresses are never saved through the view model. They are built without phone,
        // company and ID data and returned straight away.
        if (isBillingAddress) {
            returnResult(buildAddressFromForm())
            return
        }

        // For logged-in users the result is not returned here: the view model's address LiveData
        // delivers the saved address, which then reaches returnResult. Guests get the form
        // returned directly.
        if (userConfigHelper.isLogin()) {
            if (isEditing) {
                address?.let { current ->
                    viewModel.updateAddress(current, buildAddressForSave())
                }
            } else {
                viewModel.addAddress(buildAddressForSave())
            }
        } else {
            returnResult(buildAddressFromForm())
        }
    }

    private fun getTrimmedText(textView: TextView): String {
        return textView.text.toString().trim()
    }

    private fun updateDefaultCheckbox() {
        // True when the edited address is the user's default. Both sides are null when there is no
        // address and no known default, and then the comparison also yields true.
        viewModel.defaultSucceeded.value =
            (address?.id) == user?.customer?.defaultAddress?.id
    }

    private fun loadExtraFields(address: AddressModel?) {
        if (isBillingAddress) {
            binding.idFieldsLayout.visibility = View.GONE
            return
        }

        val response: ConfigResponse? = cacheManager.configResponse
        val countriesExtraFieldSet: CountriesExtraFieldSet? = response?.countriesExtraFields
        // The extra fields are looked up by countryCode in the cached config. A missing config, a
        // missing field set or a country with no entry all end in the else branch.
        val fields = countriesExtraFieldSet?.countryFields?.get(countryCode)

        if (fields != null) {
            extraFields = fields
            bindExtraFields(address)
        } else {
            binding.idFieldsLayout.visibility = View.GONE
            // Clearing the list makes validateForm and the build methods skip the ID slots for
            // this country.
            extraFields = mutableListOf()
        }
    }

    private fun bindExtraFields(address: AddressModel?) {
        if (isBillingAddress) {
            binding.idFieldsLayout.visibility = View.GONE
            return
        }

        // Reads the first configured field's remark into errorMessage, which idFieldsRemark
        // displays.
        viewModel.errorMessage.value = extraFields.first().remark

        // Both slots are hidden first, and the loop treats a hidden slot as free. With two fields,
        // the first fills slot 1 and the second fills slot 2; any further field finds no free slot
        // and is skipped.
        binding.idField1Layout.visibility = View.GONE
        binding.idField2Layout.visibility = View.GONE
        binding.idField2Divider.visibility = View.GONE

        extraFields.forEach { extraField ->
            if (binding.idField1Layout.visibility == View.GONE) {
                binding.idField1Label.text = extraField.label
                binding.idField1Val.setText("")

                // Only the two known keys are prefilled from the address; a slot with any other
                // key keeps its label and an empty value.
                when (extraField.key) {
                    "identificationNumber" -> address?.identificationNumber?.let { binding.idField1Val.setText(it) }
                    "identificationName" -> address?.identificationName?.let { binding.idField1Val.setText(it) }
                }

                binding.idField1Layout.visibility = View.VISIBLE
            } else if (binding.idField2Layout.visibility == View.GONE) {
                binding.idField2Label.text = extraField.label
                binding.idField2Val.setText("")

                when (extraField.key) {
                    "identificationNumber" -> address?.identificationNumber?.let { binding.idField2Val.setText(it) }
                    "identificationName" -> address?.identificationName?.let { binding.idField2Val.setText(it) }
                }

                binding.idField2Divider.visibility = View.VISIBLE
                binding.idField2Layout.visibility = View.VISIBLE
            }
        }

        binding.idFieldsLayout.visibility = View.VISIBLE
    }

    private fun updateSuggestionVisibility() {
        // Suggestions are offered only when the config lists countryCode as supported; a null
        // config or a null countryCode hides them.
        val visible = autoCompleteConfig?.supportedCountries?.contains(countryCode) == true
        binding.addressAutoComplete.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun refreshProvinceState() {
        val provinces = getProvinceList(userConfigHelper, countryCode)

        // A country with a province list uses the picker, and any other country uses free text.
        // getProvinceView uses the same rule, so validation and building read the visible input.
        if (provinces.isNotEmpty()) {
            binding.provinceVal.visibility = View.GONE
            binding.provinceValPicker.visibility = View.VISIBLE
        } else {
            binding.provinceVal.visibility = View.VISIBLE
            binding.provinceValPicker.visibility = View.GONE
        }
    }

    private fun validateForm(): Boolean {
        if (isBlank(binding.firstNameVal)) return false
        if (isBlank(binding.lastNameVal)) return false
        // Phone is required for shipping addresses only; postcode and company are never required.
        if (isBlank(binding.phoneVal) && !isBillingAddress) return false
        if (isBlank(binding.addressLineVal)) return false
        if (isBlank(binding.cityVal)) return false
        if (isBlank(getProvinceView())) return false
        // The country is checked on the displayed name only, which stays empty when
        // resolveCountryName found no code.
        if (binding.countryVal.text.isEmpty()) return false

        // ID values are checked without trimming, and only slots that bindExtraFields made visible
        // are checked.
        if (extraFields.isNotEmpty() && !isBillingAddress) {
            if (binding.idField1Layout.visibility == View.VISIBLE &&
                binding.idField1Val.text.toString().isEmpty()
            ) {
                return false
            }
            if (binding.idField2Layout.visibility == View.VISIBLE &&
                binding.idField2Val.text.toString().isEmpty()
            ) {
                return false
            }
        }

        return true
    }

    private fun buildAddressFromForm(): AddressModel {
        val address = AddressModel()
        address.firstName = getTrimmedText(binding.firstNameVal)
        address.lastName = getTrimmedText(binding.lastNameVal)
        address.addressLine = getTrimmedText(binding.addressLineVal)
        address.postcode = getTrimmedText(binding.postcodeVal)
        address.city = getTrimmedText(binding.cityVal)
        address.provinceName = getTrimmedText(getProvinceView())
        address.provinceCode = findProvinceCode()
        address.countryCode = countryCode ?: ""

        // Phone, company and the ID values are only read for non-billing forms, which matches the
        // fields initViews hides.
        if (!isBillingAddress) {
            address.phoneNumber = getTrimmedText(binding.phoneVal)
            address.company = getTrimmedText(binding.companyVal)

            // Reads slots by index the same way bindExtraFields fills them: the field at index 0
            // comes from slot 1, and any later index comes from slot 2. ID values are kept
            // untrimmed.
            for ((index, extraField) in extraFields.withIndex()) {
                when (extraField.key) {
                    "identificationNumber" -> {
                        if (index == 0) address.identificationNumber = binding.idField1Val.text.toString()
                        else address.identificationNumber = binding.idField2Val.text.toString()
                    }
                    "identificationName" -> {
                        if (index == 0) address.identificationName = binding.idField1Val.text.toString()
                        else address.identificationName = binding.idField2Val.text.toString()
                    }
                }
            }
        }

        return address
    }

    /**
     * Same as buildAddressFromForm except that phone, company and the ID values are always
     * included; it is only used on the logged-in save path, which billing forms never reach.
     */
    private fun buildAddressForSave(): AddressModel {
        val address = AddressModel()
        address.firstName = getTrimmedText(binding.firstNameVal)
        address.lastName = getTrimmedText(binding.lastNameVal)
        address.phoneNumber = getTrimmedText(binding.phoneVal)
        address.company = getTrimmedText(binding.companyVal)
        address.addressLine = getTrimmedText(binding.addressLineVal)
        address.postcode = getTrimmedText(binding.postcodeVal)
        address.city = getTrimmedText(binding.cityVal)
        address.provinceName = getTrimmedText(getProvinceView())
        address.provinceCode = findProvinceCode()
        address.countryCode = countryCode ?: ""

        for ((index, extraField) in extraFields.withIndex()) {
            when (extraField.key) {
                "identificationNumber" -> {
                    if (index == 0) address.identificationNumber = binding.idField1Val.text.toString()
                    else address.identificationNumber = binding.idField2Val.text.toString()
                }
                "identificationName" -> {
                    if (index == 0) address.identificationName = binding.idField1Val.text.toString()
                    else address.identificationName = binding.idField2Val.text.toString()
                }
            }
        }

        return address
    }

    private fun resolveCountryName(countryCode: String?): String? {
        // A null argument falls back to the stored user country code.
        val code = countryCode ?: userConfigHelper.getCountryCode()

        return if (!code.isNullOrEmpty()) {
            // Besides returning a display name, this sets countryCode and reloads the extra fields
            // with empty values. Callers rely on these side effects, so it must not be treated as
            // a pure lookup.
            this.countryCode = code
            loadExtraFields(null)
            getCountryName(this, code)
        } else {
            null
        }
    }

    private fun findProvinceCode(): String? {
        // An empty list means free-text mode, where no code is sent. Otherwise the stored
        // provinceCode is returned only when it appears in the list: a code left over from another
        // country gives null.
        val provinces = getProvinceList(userConfigHelper, countryCode)
        if (provinces.isEmpty()) return null

        val matchingProvinces = provinces.filter { it.code == provinceCode }
        return if (matchingProvinces.isNotEmpty()) matchingProvinces[0].code else null
    }

    /**
     * Callers that read or write the province go through this method, so they always use the input
     * that matches the current country's mode.
     */
    private fun getProvinceView(): TextView {
        val provinces = getProvinceList(userConfigHelper, countryCode)
        return if (provinces.isNotEmpty()) binding.provinceValPicker else binding.provinceVal
    }

    private fun dismissKeyboard() {
        // The focused view is cleared first, then the keyboard is hidden using the token of the
        // view that is focused after the clear, if there is one.
        currentFocus?.clearFocus()
        currentFocus?.windowToken?.let { token ->
            (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                ?.hideSoftInputFromWindow(token, 0)
        }
    }

    private fun setupLanguage() {
        // Reapplies the saved locale, so this screen uses the language the app has stored.
        val languageHelper = LanguageHelper.create(this)
        languageHelper.applyAppCompatLocale(languageHelper.getSavedLocale())
    }

    companion object
}
