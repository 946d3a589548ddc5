/*
 * Collects the name and phone number for an in-store pickup and returns them to the caller as a
 * ServiceAddressModel. onCreate reads the store and a previous address from the intent extras,
 * fills the labels and the form, then wires up the observers and listeners. The toolbar's back
 * icon closes the screen, and its other action submits the form. Submitting checks three fields,
 * merges them into the store's address and finishes with RESULT_OK. A non-null address emitted by
 * AddressViewModel returns the same kind of result, and its loading, message and error streams
 * drive the overlay and the dialogs.
 */
package com.quarelix.android.hbx.bag

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.quarelix.android.common.getGlideUrl
import com.quarelix.android.common.ui.utils.showDialog
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.utils.buildPickupText
import com.quarelix.android.hbx.utils.openMap
import com.bumptech.glide.Glide
import com.tallatia.hbstore.compose.view.Toolbar
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.ActivityInstorePickerBinding
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.tallatia.hbstore.pages.morePage.AddressViewModel
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R

class InstorePickerActivity : BaseActivity() {

    private lateinit var binding: ActivityInstorePickerBinding
    private lateinit var viewModel: AddressViewModel

    private var serviceAddress: ServiceAddressModel? = null
    private var selectedAddress: AddressModel? = null

    companion object

    /**
     * Starts from the store's own address object when there is one, so its other fields are kept
     * and only the names and phone are overwritten with trimmed input. Because apply changes that
     * object in place, serviceAddress.address already holds the new values before the caller
     * assigns it.
     */
    private fun buildAddressModel(pickerModel: ServiceAddressModel?) = (pickerModel?.address ?: AddressModel()).apply {
        setFirstName(binding.firstNameVal.getTrimmedText())
        setLastName(binding.lastNameVal.getTrimmedText())
        setPhoneNumber(binding.phoneVal.getTrimmedText())
    }

    private fun hideLoading() {
        binding.loadingView.visibility = View.GONE
    }

    private fun observeViewModel() {
        // viewModel is lateinit and is assigned only here, so this must run before anything reads
        // it.
        viewModel = ViewModelProvider(this, Injection.createViewModelFactory(hbxNewApiClient = hbxNewApiClient2))
            .get(AddressViewModel::class.java)

        viewModel.message.observe(this) {
            // Both the message and the error streams feed one dialog; a null value falls back to
            // the generic server error text.
            showErrorDialog(it ?: getString(R.string.server_error))
        }
        viewModel.error.observe(this) {
            showErrorDialog(it?.message ?: getString(R.string.server_error))
        }
        viewModel.loading.observe(this) {
            // A null loading value counts as not loading and hides the overlay.
            if (it == true) showLoading() else hideLoading()
        }

        // A saved address is sent back as the picker result.
        viewModel.address.observe(this) {
            if (it != null) {
                // Reuses the passed store so its pickup details travel back with the saved
                // address; with no store, an empty model carries the address.
                val pickerModel = serviceAddress ?: ServiceAddressModel()
                pickerModel.address = it
                returnResult(pickerModel)
            }
        }
    }

    private fun setupListeners() {
        binding.storeImage.setOnClickListener {
            // The tap opens a map only when the store has a map query; otherwise it does nothing.
            serviceAddress?.mapQuery?.let { address -> this.openMap(address) }
        }
    }

    private fun loadImage(imageUrl: String) {
        Glide.with(this)
            .load(getGlideUrl(imageUrl))
            .into(binding.storeImage)
    }

    private fun showLoading() {
        binding.loadingView.visibility = View.VISIBLE
    }

    private fun showErrorDialog(errorMessage: String?) {
        // Null and empty text both fall back to the server error string, so the dialog never shows
        // blank.
        if (!errorMessage.isNullOrEmpty()) {
            this.showDialog(errorMessage, false)
        } else {
            this.showDialog(getString(R.string.server_error), false)
        }
    }

    private fun returnResult(pickerModel: ServiceAddressModel) {
        val returnIntent = Intent()
        // The caller has to read the result with this exact key string.
        returnIntent.putExtra("com.hbx.android.chekcout.address.book.picker.result", pickerModel)
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    private fun submit() {
        // On failure nothing is returned and the form stays open for editing.
        if (!validateFields()) {
            showErrorDialog(getString(R.string.enter_required_fields))
            return
        }

        hideKeyboard()

        val pickerModel = serviceAddress ?: ServiceAddressModel()
        pickerModel.address = buildAddressModel(serviceAddress)
        returnResult(pickerModel)
    }

    /**
     * Trimming makes whitespace-only input count as empty; for example, "  " becomes "" and fails
     * validation.
     */
    private fun TextView.getTrimmedText() = this.text.toString().trim()

    private fun isFieldEmpty(textView: TextView) = textView.getTrimmedText().isEmpty()

    private fun validateFields(): Boolean {
        // The fields are checked in order and the first empty one stops the check; every failure
        // shows the same message.
        if (isFieldEmpty(binding.firstNameVal)) return false
        if (isFieldEmpty(binding.lastNameVal)) return false
        if (isFieldEmpty(binding.phoneVal)) return false
        return true
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        super.onToolBarCtaAction(action)

        // The start CTA is the back icon. Any other action, including the checked icon at the end,
        // submits the form.
        if (action == ToolBarCtaAction.ClickedStartCta) {
            finish()
        } else {
            submit()
        }
    }

    override fun setToolBar() {
        super.setToolBar()

        toolBarViewModel.updateToolBar(getString(R.string.in_store_pickup), ToolBarCta(CtaType.Icon, resource = R.drawable.ic_back), listOf(ToolBarCta(CtaType.Icon, resource = R.drawable.checked)))

        binding.toolbarView.setContent {
            Toolbar(toolBarViewModel = toolBarViewModel)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityInstorePickerBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        changeNavStatBarTheme()

        // Both extras are read only when the picker extra is present. The safe casts leave a field
        // null if its extra has another type.
        if (intent.hasExtra("com.hbx.android.picker")) {
            serviceAddress = intent.getSerializableExtra("com.hbx.android.picker") as? ServiceAddressModel
            selectedAddress = intent.getSerializableExtra("com.hbx.android.instore.selectedAddress") as? AddressModel
        }

        // The store details are shown only for fields that are not null.
        serviceAddress?.let {
            it.addressLine?.let { address ->
                binding.addressLineLabel.setText(address)
            }

            binding.pickupLabel.setText(it.buildPickupText(this, false))

            val intructions = it.instructions

            intructions?.let { intructions ->
                binding.instructionsLabel.setText(intructions)
            }

            it.imageUrl?.let { imageUrl ->
                loadImage(imageUrl)
            }
        }

        // Prefills the editable fields from the previous address, each one only when it is
        // present.
        selectedAddress?.let {

            it.getFirstName()?.let { firstName ->
                binding.firstNameVal.setText(firstName)
            }

            it.getLastName()?.let { lastName ->
                binding.lastNameVal.setText(lastName)
            }

            it.getPhoneNumber()?.let { phone ->
                binding.phoneVal.setText(phone)
            }
        }

        // Observers and listeners are attached only after the views have been filled.
        observeViewModel()
        setupListeners()
    }

    protected fun hideKeyboard() {
        val view = currentFocus
        // With a focused view, the keyboard is hidden through that view's window token. Without
        // one, the window's soft input mode is set to keep the keyboard hidden.
        if (view != null) {
            view.clearFocus()
            val inputMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMgr.hideSoftInputFromWindow(view.windowToken, 0)
        } else this.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    override fun onPause() {
        // The keyboard is hidden before super.onPause runs.
        hideKeyboard()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // A screen view is logged on every resume, not only the first.
        loggingManager2.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "pick_up_form",
                "address_book",
                null,
                this.getString(R.string.in_store_pickup),
            ),
        )
    }

    override fun onStop() {
        super.onStop()
        currentFocus?.clearFocus()
        // The token comes from whichever view holds focus after clearFocus; when none does, the
        // keyboard call is skipped.
        val windowToken = currentFocus?.windowToken
        if (windowToken != null) {
            val inputMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMgr?.hideSoftInputFromWindow(windowToken, 0)
        }
    }
}
