/*
 * Shows an address book as a Compose screen backed by AddressListingViewModel, and turns the view
 * model's actions into launches of the address detail, in-store picker and self pick-up
 * activities. The checkout flag and any preselected address come in through the fragment arguments
 * and are stored in the view model in onViewCreated. Results from the launched activities come
 * back through two result launchers, which either pass an address to the host activity as its
 * result and finish it, or store it as the selection and go back. The view model must exist before
 * setContent, onViewCreated and the toolbar callbacks read it, which is why onCreateView creates
 * it first.
 */
package com.tallatia.hbstore.pages.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.ButtonTextColor
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.databinding.FragmentAddressBookBinding
import com.tallatia.hbstore.pages.address.model.AddressListingAction
import com.tallatia.hbstore.pages.address.view.AddressListingScreen
import com.tallatia.hbstore.pages.address.viewModel.AddressListingViewModel
import com.tallatia.hbstore.utils.base.BaseFragment
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.store.R
import kotlinx.coroutines.launch

class AddressBookListingFragment : BaseFragment() {
    private lateinit var listingViewModel: AddressListingViewModel

    private lateinit var binding: FragmentAddressBookBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Must run before setContent captures listingViewModel and before later lifecycle
        // callbacks touch the lateinit field, or they throw UninitializedPropertyAccessException.
        initViewModel()
        binding = FragmentAddressBookBinding.inflate(inflater, container, false)
        binding.composeContent.setContent {
            AddressListingScreen(addressListingViewModel = listingViewModel)
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()

        loggingManager.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "address_book",
                "address_book",
                null,
                getString(R.string.address_book)
            )
        )

        // Runs on every resume, including after returning from any activity this fragment
        // launched.
        listingViewModel.onScreenResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments both values keep their view model defaults; the keys match those
        // written by newInstance, and a missing or non-AddressModel value becomes null through the
        // safe cast.
        arguments?.let {
            listingViewModel.isFromCheckout.value =
                it.getBoolean("com.hbx.android.address.book.from.checkout", false)
            listingViewModel.selectedAddress.value =
                it.getSerializable("com.hbx.android.address.book.address") as? AddressModel
        }

        subscribeUi()
    }

    private fun subscribeUi() {
        // Collection is tied to the view lifecycle, so it stops when the view is destroyed and
        // starts again when onViewCreated runs for a new view.
        viewLifecycleOwner.lifecycleScope.launch {
            listingViewModel.actions.collect {
                when (it) {
                    is AddressListingAction.OnAddNewAddressClicked -> openAddressDetail()

                    is AddressListingAction.OpenAddressDetails -> {
                        openAddressDetail(
                            it.address,
                            it.isSelectedAddress
                        )
                    }

                    is AddressListingAction.OnInstorePickUpAddressSelected -> {
                        // isEligible is nullable, so both null and false ignore the tap.
                        if (it.address.isEligible == true) {
                            openInstorePicker(it.address)
                        }
                    }

                    is AddressListingAction.OpenSelfServiceAddressDetails -> {
                        openSelfPickUp(
                            it.address,
                            it.isSelectedAddress
                        )
                    }

                    is AddressListingAction.OnAddNewSelfServiceAddressClicked -> openSelfPickUp()

                    is AddressListingAction.OnSelectedAddressUpdate -> {
                        navigateBack()
                    }

                    else -> {
                        // other actions are ignored here
                    }
                }
            }
        }
    }

    /**
     * Inside MainActivity only a back press is dispatched and no result is set; any other host
     * gets the current selection as its result and is finished, and a detached fragment does
     * nothing.
     */
    fun navigateBack() {
        val currentActivity = activity
        if (currentActivity is MainActivity) {
            if (activity is MainActivity) {
                (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
            }
        } else {
            setSelectedAddressResult()
            currentActivity?.finish()
        }
    }

    /**
     * Only an AddressBookListingActivity host receives the result; a null selectedAddress is still
     * put, as a null extra.
     */
    fun setSelectedAddressResult() {
        (activity as? AddressBookListingActivity)?.setResult(
            Activity.RESULT_OK, Intent().apply {
                putExtra(
                    "com.hbx.android.chekcout.address.book.result",
                    listingViewModel.selectedAddress.value
                )
            }
        )
    }

    /**
     * Registered as a property initializer so that registration happens while the fragment is
     * being constructed, which the Activity Result API requires.
     */
    private val instorePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        val data = it.data

        // A cancelled picker or missing data leaves the listing open and unchanged.
        if (it.resultCode == Activity.RESULT_OK && data != null) {
            if (data.hasExtra("com.hbx.android.chekcout.address.book.picker.result")) {
                val address: ServiceAddressModel? =
                    data.getSerializableExtra("com.hbx.android.chekcout.address.book.picker.result") as? ServiceAddressModel

                // The picked ServiceAddressModel is unwrapped to its inner address and returned
                // under the same result key the detail path uses, so the caller reads a single
                // key; a null pick gives a null extra.
                activity?.let { hostActivity ->
                    hostActivity.setResult(
                        Activity.RESULT_OK, Intent().apply {
                            putExtra(
                                "com.hbx.android.chekcout.address.book.result",
                                address?.address
                            )
                        }
                    )
                    hostActivity.finish()
                }
            }
        }
    }

    /**
     * Shared by the address detail and self pick-up launches, so both results are handled the same
     * way.
     */
    private val addressDetailLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Outside selection mode any OK result that carries the key is forwarded to the host and
        // the host finishes; in selection mode the flags in the returned data decide.
        if (!listingViewModel.isSelectionMode()) {
            val data = it.data
            if (it.resultCode == Activity.RESULT_OK && data != null && data.hasExtra(
                    "com.hbx.android.chekcout.address.book.result"
                )
            ) {
                val result: AddressModel? =
                    data.getSerializableExtra("com.hbx.android.chekcout.address.book.result") as? AddressModel

                activity?.let { hostActivity ->
                    hostActivity.setResult(
                        Activity.RESULT_OK, Intent().apply {
                            putExtra(
                                "com.hbx.android.chekcout.address.book.result",
                                result
                            )
                        }
                    )
                    hostActivity.finish()
                }
            }
        } else {
            val data = it.data
            // Both flags are read from the returned data, not from the launch intent, and default
            // to false when data is null.
            val editSelectedAddressFromCheckout =
                data?.getBooleanExtra("com.hbx.android.editSelectedAddress", false)
                        ?: false
            val isShippingCase =
                data?.getBooleanExtra("com.hbx.android.isShippingCase", false) ?: false
            // For example, RESULT_OK with both flags false is ignored and the listing stays open,
            // while RESULT_OK with isShippingCase true and the result key present updates the
            // selection and leaves.
            if (it.resultCode == Activity.RESULT_OK && (editSelectedAddressFromCheckout || isShippingCase) && data != null && data.hasExtra(
                    "com.hbx.android.chekcout.address.book.result"
                )
            ) {

                // Stored before navigateBack so setSelectedAddressResult sends this new address,
                // not the old one.
                listingViewModel.selectedAddress.value =
                    data.getSerializableExtra("com.hbx.android.chekcout.address.book.result") as? AddressModel

                navigateBack()
            }
        }
    }

    private fun openInstorePicker(pickUpAddress: ServiceAddressModel?) {
        val intent = Intent(context, InstorePickerActivity::class.java).apply {
            putExtra(
                "com.hbx.android.picker", pickUpAddress
            )

            // pass the current selection along only when it is the same pick-up address
            if (listingViewModel.selectedAddress.value?.serviceAddressId == pickUpAddress?.address?.serviceAddressId &&
                listingViewModel.selectedAddress.value?.serviceAddressType == pickUpAddress?.address?.serviceAddressType
            )

                // When the current selection and the pick-up address are both null, each
                // comparison is null against null and passes, so this extra is put with a null
                // value.
                putExtra(
                    "com.hbx.android.instore.selectedAddress",
                    listingViewModel.selectedAddress.value
                )

        }

        // The outcome is handled by instorePickerLauncher.
        instorePickerLauncher.launch(intent)
    }

    /**
     * With the defaults (null address, false flag) the detail screen is opened for a new address.
     */
    private fun openAddressDetail(
        address: AddressModel? = null,
        editSelectedAddressFromCheckout: Boolean? = false
    ) {
        val intent = Intent(context, AddressDetailActivity::class.java).apply {
            putExtra(
                "com.hbx.android.address",
                address
            )
            // A null flag leaves the extra out, so the receiving activity falls back to its own
            // default.
            if (editSelectedAddressFromCheckout != null) {
                putExtra("com.hbx.android.editSelectedAddress", editSelectedAddressFromCheckout)
            }
            // The selection-mode branch of addressDetailLauncher reads a flag under this same key
            // from the returned data.
            putExtra("com.hbx.android.isShippingCase", listingViewModel.isFromCheckout.value)
        }

        addressDetailLauncher.launch(intent)
    }

    private fun openSelfPickUp(
        address: ServiceAddressModel? = null,
        editSelectedAddressFromCheckout: Boolean? = false
    ) {
        val intent = Intent(context, SelfPickUpPickerActivity::class.java).apply {
            // The address is passed as Gson JSON rather than as a Serializable, and is left out
            // when adding a new self pick-up address.
            address?.let {
                putExtra(
                    "SelfPickUpInputViewModel.PARA_INPUT_ADDRESS",
                    Gson().toJson(address)
                )
            }
            if (editSelectedAddressFromCheckout != null) {
                putExtra(
                    "SelfPickUpInputViewModel.PARA_EDIT_SELECTED_ADDRESS",
                    editSelectedAddressFromCheckout
                )
            }
            putExtra("SelfPickUpInputViewModel.EXTRA_IS_SHIPPING_CASE", listingViewModel.isFromCheckout.value)
        }

        // Reuses addressDetailLauncher, so the self pick-up result follows the same selection-mode
        // rules.
        addressDetailLauncher.launch(intent)
    }

    private fun initViewModel() {
        // Scoped to this fragment, so its state survives configuration changes but is not shared
        // with the host activity.
        listingViewModel = ViewModelProvider(
            this,
            AddressListingViewModel.factory()
        )[AddressListingViewModel::class.java]
    }

    override fun onToolBarCtaAction(action: ToolBarCtaAction) {
        when (action) {
            ToolBarCtaAction.ClickedStartCta -> {
                // The back CTA dispatches a back press to either known host; under any other host
                // it does nothing.
                if (requireActivity() is MainActivity) {
                    if (activity is MainActivity) {
                        (activity as MainActivity).onBackPressedDispatcher.onBackPressed()
                    }
                } else if (requireActivity() is AddressBookListingActivity) {
                    (requireActivity() as AddressBookListingActivity).onBackPressedDispatcher.onBackPressed()
                }
            }
            else -> {
                // In checkout the end CTA switches edit mode and redraws the toolbar; otherwise it
                // opens the detail screen for a new address.
                if (listingViewModel.isFromCheckout.value) {
                    listingViewModel.toggleEditMode()

                    // Must follow toggleEditMode so buildToolBarCtas and the colour read the new
                    // isEditing value, flipping the label between Edit and Done.
                    toolBarViewModel.updateEndCtas(buildToolBarCtas())
                    toolBarViewModel.endButtonTextColor.value =
                        if (listingViewModel.isEditing.value) ButtonTextColor.Action else ButtonTextColor.Primary
                } else {
                    openAddressDetail()
                }
            }
        }
    }

    /**
     * The title becomes the shipping address string in checkout and the address book string
     * otherwise, with the end CTA and colour taken from the current edit state.
     */
    override fun onFragmentResumed() {
        toolBarViewModel.setupToolBar(
            title = getString(
                if (listingViewModel.isFromCheckout.value) R.string.shipping_address
                else R.string.address_book
            ),
            start = ToolBarCta(type = CtaType.Icon, displayButtonRes = R.drawable.ic_back),
            end = buildToolBarCtas(),
            buttonTextColor = if (listingViewModel.isEditing.value) ButtonTextColor.Action else ButtonTextColor.Primary,
        )
    }

    /**
     * Always exactly one CTA: a text Edit/Done button in checkout, otherwise an add icon.
     */
    private fun buildToolBarCtas(): List<ToolBarCta> {
        if (listingViewModel.isFromCheckout.value) {
            return listOf(
                ToolBarCta(
                    type = CtaType.Text,
                    displayText = if (listingViewModel.isEditing.value) getString(
                        R.string.done
                    ) else getString(R.string.edit)
                )
            )
        }

        return listOf(
            ToolBarCta(
                type = CtaType.Icon,
                displayButtonRes = R.drawable.ic_add
            )
        )
    }

    fun setBottomPadding(paddingValue: Int) {
        // intValue writes into a MutableIntState, so the Compose screen reading it recomposes with
        // the new padding.
        listingViewModel.bottomPadding.intValue = paddingValue
    }

    companion object {
        /**
         * A null fromCheckout is stored as a null entry, which Bundle.getBoolean in onViewCreated
         * reads back as its default false.
         */
        fun newInstance(fromCheckout: Boolean?, address: AddressModel?) =
            AddressBookListingFragment().apply {
                arguments = bundleOf(
                    "com.hbx.android.address.book.from.checkout" to fromCheckout,
                    "com.hbx.android.address.book.address" to address,
                )
            }
    }
}
