/*
 * Shows the user's saved shipping addresses, service (self-pickup) addresses and, when opened from
 * checkout, in-store pickup points, and lets the user either pick one to hand back to checkout or
 * open an editor for it. The view model pushes LiveData into the fragment's observer methods. Each
 * observer copies its list into a fragment-held ArrayList that an inner adapter reads by index,
 * and refreshUi then works out button and section visibility from the adapter counts. Editors
 * start through two result launchers, and their results either finish the host activity with the
 * chosen address or trigger a fresh fetch. selectedAddress, editMode and fromCheckout are shared
 * by the fragment and every view holder, so binding a row can both read and rewrite the selection.
 */
package com.tallatia.hbstore.pages.morePage

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.hbx.BaseFragment
import com.quarelix.android.hbx.bag.CheckoutAddressActivity
import com.quarelix.android.hbx.bag.CheckoutAddressBookActivity
import com.quarelix.android.hbx.bag.InstorePickerActivity
import com.quarelix.android.hbx.bag.SelfPickUpPickerActivity
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.address.DeliveryOption
import com.quarelix.android.hbx.revamp.address.ServiceAddressModel
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.PickersCacheManager
import com.quarelix.android.hbx.utils.UserInfoCacheManager
import com.quarelix.android.hbx.utils.applyEditModeStyle
import com.quarelix.android.hbx.utils.formatAddress
import com.quarelix.android.hbx.utils.formatPickerAddress
import com.quarelix.android.hbx.utils.formatServiceAddress
import com.quarelix.android.hbx.utils.isSameAddress
import com.google.gson.Gson
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.compose.viewModel.CtaType
import com.tallatia.hbstore.compose.viewModel.ToolBarCta
import com.tallatia.hbstore.compose.viewModel.ToolBarCtaAction
import com.tallatia.hbstore.compose.viewModel.ToolBarViewModel
import com.tallatia.hbstore.databinding.FragmentAddressBookBinding
import com.tallatia.hbstore.databinding.viewmodel.factory.Injection
import com.zensatix.commonlib.logger.firebaseAnalytics.FirebaseAnalyticsScreenViewPara
import com.zensatix.sdk.api.model.hypebeaststore.common.HbxUser
import com.zensatix.store.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import retrofit2.Call

/**
 * Overrides onDataSynced and onToolBarAction so the toolbar title, back icon and single right-hand
 * action follow fromCheckout and editMode.
 */
class AddressBookFragmentRevamp : BaseFragment() {

    /**
     * Assigned in setupViewModel during onViewCreated. onStart, preselectAddress and the result
     * handlers call it, so they rely on the view having been created first.
     */
    private lateinit var viewModel: AddressBookViewModel
    /**
     * Inflated in onCreateView, and every visibility change in this class goes through it, so it
     * must not be read before onCreateView has run.
     */
    private lateinit var binding: FragmentAddressBookBinding
    
    /**
     * Source of scroll-to-top requests. The subscription is added in onResume and cleared in
     * onPause through disposables.
     */
    private val userAction = GenericUserAction.getInstance()
    /**
     * Cleared rather than disposed in onPause, so the same container still accepts the new
     * subscription added on the next onResume.
     */
    private val disposables = CompositeDisposable()
    
    private var pendingCall: Call<ArrayList<AddressModel>>? = null
    private var pendingShippingCase = false
    
    /**
     * Read from the arguments. It switches the toolbar action between EDIT/DONE text and an add
     * icon, turns on selection marks in rows, and decides whether the in-store picker list is
     * wired up.
     */
    private var fromCheckout = false
    /**
     * Re-read in onViewCreated, onStart, onResume and handleAddressResult, so each of these works
     * from the current sign-in state rather than the state at creation.
     */
    private var signedIn = false
    /**
     * Flipped by the toolbar action in checkout mode. When true, rows hide their select marks and
     * a tap opens the editor instead of choosing the row.
     */
    private var editMode = false
    private var userEmail: String? = null
    
    /**
     * The address to return to checkout. It starts from the arguments and is replaced by a row tap
     * or an editor result. Row binding also overwrites it with the matching list item whenever
     * isSameAddress matches.
     */
    private var selectedAddress: AddressModel? = null
    /**
     * These backing lists are read by index by the inner adapters. They are cleared and refilled
     * in place, so the adapters keep the same references, and a notifyDataSetChanged call must
     * follow each change.
     */
    private var addresses = ArrayList<AddressModel>()
    private var addressAdapter = AddressBookAdapter()
    private var serviceAddresses = ArrayList<ServiceAddressModel>()
    private var serviceAdapter = ServiceAddressBookAdapter()
    private var instorePickers = ArrayList<ServiceAddressModel>()
    private var pickerAdapter = InstorePickerAdapter()
    
    /**
     * Seeded from the cached user when the fragment is constructed and replaced by onUserChanged
     * after fetchUser. Its default address id decides which address row shows the default badge.
     */
    private var user: HbxUser? = UserInfoCacheManager.getInstance().user

    // Result launchers for the address editor and the in-store picker
    private val checkoutLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> handleAddressResult(result) }
    /**
     * Results from this launcher go to handleServiceAddressResult. Both launchers are registered
     * as property initializers, that is, before the fragment is created, as
     * registerForActivityResult requires. checkoutLauncher serves both the address editor and the
     * self-pickup editor, so handleAddressResult receives results from either.
     */
    private val pickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> handleServiceAddressResult(result) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentAddressBookBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The order matters. Arguments are read first because setupRecyclerViews uses fromCheckout,
     * the view model must exist before preselectAddress may call it, and refreshUi runs last so
     * visibility reflects any preselected address.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val args = arguments
        if (args != null) {
            // These keys match those written by newInstance. With no arguments bundle,
            // fromCheckout stays false and selectedAddress and userEmail stay null.
            fromCheckout = args.getBoolean("com.hbx.android.address.book.from.checkout", false)
            // as? gives null when the stored value is not an AddressModel, so a value of the wrong
            // type is treated as no preselection.
            selectedAddress = args.getSerializable("com.hbx.android.address.book.address") as? AddressModel
            userEmail = args.getString("com.hbx.android.address.book.user.email")
        }

        signedIn = userConfigHelper3.isSignedIn()

        binding.addAddressButton.setOnClickListener { view -> onAddressAddClick(view) }
        binding.shipToNewAddressButton.setOnClickListener { view -> onShipToNewClick(view) }
        binding.addSelfPickupButton.setOnClickListener { view -> onSelfPickupClick(view) }
        binding.addServiceAddressButton.setOnClickListener { view -> onSelfPickupAddClick(view) }

        setupRecyclerViews()
        setupViewModel()
        preselectAddress()
        refreshUi()
    }

    /**
     * Refreshes the UI with the current sign-in state before fetching. It then requests the user
     * (signed-in only) and the address list each time the fragment starts, including when it comes
     * back from an editor activity.
     */
    override fun onStart() {
        super.onStart()
        signedIn = userConfigHelper3.isSignedIn()
        refreshUi()
        if (signedIn) {
            viewModel.fetchUser()
        }
        viewModel.fetchAddressBookList()
    }

    /**
     * Saves the current address list as a Serializable under this key before the base class saves
     * its own state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable("com.hbx.android.cache.orderReturns.stores", addresses)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The title follows fromCheckout, the back icon is the start action, and buildToolbarCtas
     * supplies the single right-hand action.
     */
    override fun onDataSynced() {
        toolBarViewModel.updateToolBar(
            screenTitle = getString(if (fromCheckout) R.string.shipping_address else R.string.address_book),
            startCta = ToolBarCta(CtaType.Icon, drawableResId = R.drawable.ic_back),
            ctas = buildToolbarCtas()
        )
    }

    /**
     * The start action goes back. In checkout mode the other action toggles editMode. For example,
     * tapping EDIT sets editMode true and pendingShippingCase false, and tapping DONE reverses
     * both. refreshUi then relabels the action and updatePickupArrows restyles the buttons.
     * Outside checkout the action opens a blank address editor.
     */
    override fun onToolBarAction(action: ToolBarCtaAction) {
        if (action == ToolBarCtaAction.ClickedStartCta) {
            activity?.onBackPressed()
            return
        }
        if (fromCheckout) {
            val wasEditing = editMode
            editMode = !wasEditing
            pendingShippingCase = wasEditing
            refreshUi()
            updatePickupArrows()
        } else {
            startShipToNew(false)
        }
    }

    /**
     * Subscribes to scroll-to-top requests here and clears the subscription in onPause, so a
     * request scrolls the list only while the fragment is resumed.
     */
    override fun onResume() {
        super.onResume()
        signedIn = userConfigHelper3.isSignedIn()
        loggingManager3.initScreenLog(
            FirebaseAnalyticsScreenViewPara(
                "address_book",
                "address_book",
                null,
                getString(R.string.address_book)
            )
        )
        subscribeScrollToTop()
    }

    /**
     * Cancels any pending call and drops the scroll subscription before the base class pauses.
     */
    override fun onPause() {
        pendingCall?.cancel()
        disposables.clear()
        super.onPause()
    }

    /**
     * Returns without wiring anything if the fragment has no context. Each list gets a vertical
     * layout manager, its adapter and a divider. The divider uses the separator drawable, and the
     * default divider stays if that drawable cannot be loaded. The in-store list is wired only in
     * checkout mode, which matches refreshUi showing its container only in checkout mode.
     */
    private fun setupRecyclerViews() {
        val ctx = context ?: return

        val addressLayoutManager = LinearLayoutManager(ctx)
        binding.addressRecyclerView.layoutManager = addressLayoutManager
        binding.addressRecyclerView.adapter = addressAdapter
        val addrDivider = DividerItemDecoration(binding.addressRecyclerView.context, addressLayoutManager.orientation)
        val addrSep = ContextCompat.getDrawable(this.requireContext(), R.drawable.separator)
        if (addrSep != null) {
            addrDivider.setDrawable(addrSep)
        }
        binding.addressRecyclerView.addItemDecoration(addrDivider)

        val binding2 = binding
        val serviceLayoutManager = LinearLayoutManager(ctx)
        binding2.serviceAddressRecyclerView.layoutManager = serviceLayoutManager
        binding2.serviceAddressRecyclerView.adapter = serviceAdapter
        val serviceDivider = DividerItemDecoration(binding2.serviceAddressRecyclerView.context, serviceLayoutManager.orientation)
        val serviceSep = ContextCompat.getDrawable(this.requireContext(), R.drawable.separator)
        if (serviceSep != null) {
            serviceDivider.setDrawable(serviceSep)
        }
        binding2.serviceAddressRecyclerView.addItemDecoration(serviceDivider)

        if (fromCheckout) {
            val binding3 = binding
            val pickerLayoutManager = LinearLayoutManager(ctx)
            binding3.instorePickerRecyclerView.layoutManager = pickerLayoutManager
            binding3.instorePickerRecyclerView.adapter = pickerAdapter
            val pickerDivider = DividerItemDecoration(binding3.instorePickerRecyclerView.context, pickerLayoutManager.orientation)
            val pickerSep = ContextCompat.getDrawable(this.requireContext(), R.drawable.separator)
            if (pickerSep != null) {
                pickerDivider.setDrawable(pickerSep)
            }
            binding3.instorePickerRecyclerView.addItemDecoration(pickerDivider)
        }

        // Pull-to-refresh refetches the list. The spinner is stopped in onRefreshingChanged when
        // the load-error LiveData emits true.
        binding.swipeRefreshLayout.setOnRefreshListener { reloadAddresses() }
    }

    /**
     * The fragment itself is the ViewModelProvider owner, so the view model outlives view
     * recreation. Every observer, though, is bound to viewLifecycleOwner, so observers are removed
     * with the view and added again on the next onViewCreated.
     */
    private fun setupViewModel() {
        val factory = Injection.createViewModelFactory(
            userConfigHelper3,
            hbxNewApiClient3 = hbxNewApiClient3
        )
        viewModel = ViewModelProvider(this, factory).get(AddressBookViewModel::class.java)
        viewModel.getMessage().observe(this.viewLifecycleOwner, androidx.lifecycle.Observer { s -> onErrorMessage(s) })
        viewModel.getError().observe(this.viewLifecycleOwner, androidx.lifecycle.Observer { e -> onThrowable(e) })
        viewModel.getLoading().observe(this.viewLifecycleOwner, androidx.lifecycle.Observer { b -> onLoadingChanged(b) })
        viewModel.getUser().observe(this.viewLifecycleOwner, androidx.lifecycle.Observer { s -> onUserChanged(s) })
        viewModel.getAddressBook().observe(this.viewLifecycleOwner, androidx.lifecycle.Observer { list -> onAddressesChanged(list) })
        viewModel.getServiceAddresses().observe(this.viewLifecycleOwner, androidx.lifecycle.Observer { list -> onServiceAddressesChanged(list) })
        viewModel.getInStorePickupAddresses().observe(this.viewLifecycleOwner, androidx.lifecycle.Observer { list -> onInstorePickersChanged(list) })
        viewModel.getLoadError().observe(this.viewLifecycleOwner, androidx.lifecycle.Observer { b -> onRefreshingChanged(b) })
    }

    /**
     * Acts only for guests who were passed an address; signed-in users get their list from
     * fetchAddressBookList. An address with the express service type code goes to
     * getServiceAddressExtra and the service list is emptied. A null or empty type means a plain
     * shipping address, so the list becomes that single address. Any other type changes nothing.
     */
    private fun preselectAddress() {
        if (signedIn) {
            return
        }
        val address = selectedAddress
        if (address == null) {
            return
        }
        val pickerType = address.type
        if (pickerType == "sf_express") {
            viewModel.getServiceAddressExtra(address)
            serviceAddresses.clear()
        } else if (pickerType == null || pickerType == "") {
            addresses.clear()
            addresses.add(address)
            addressAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Notifies all three adapters first so their counts are current, then works out each section's
     * visibility from those counts, the sign-in state and the mode.
     */
    private fun refreshUi() {
        toolBarViewModel.updateCtas(buildToolbarCtas())
        addressAdapter.notifyDataSetChanged()
        serviceAdapter.notifyDataSetChanged()
        pickerAdapter.notifyDataSetChanged()

        val addressCount = addressAdapter.itemCount
        // With at least one address the list replaces the add button. With none, only the add
        // button shows.
        if (addressCount > 0) {
            binding.addressListContainer.visibility = View.VISIBLE
            binding.addAddressButton.visibility = View.GONE
        } else {
            binding.addressListContainer.visibility = View.GONE
            binding.addAddressButton.visibility = View.VISIBLE
        }

        val servicesCount = serviceAdapter.itemCount
        // Example: in checkout with two service addresses, the list and the self-pickup button
        // show and the add-service button is hidden. With zero, the list and both pickup buttons
        // are hidden and the add-service button shows.
        if (servicesCount > 0) {
            binding.serviceAddressRecyclerView.visibility = View.VISIBLE
            if (fromCheckout) {
                binding.addSelfPickupButton.visibility = View.VISIBLE
            }
            binding.addServiceAddressButton.visibility = View.GONE
        } else {
            binding.serviceAddressRecyclerView.visibility = View.GONE
            binding.addSelfPickupButton.visibility = View.GONE
            binding.addServiceAddressButton.visibility = View.VISIBLE
        }

        // The ship-to-new and self-pickup buttons are for signed-in checkout. For guests both are
        // hidden, which overrides the service branch above.
        if (signedIn) {
            binding.shipToNewAddressButton.visibility = if (fromCheckout) View.VISIBLE else View.GONE
        } else {
            binding.shipToNewAddressButton.visibility = View.GONE
            binding.addSelfPickupButton.visibility = View.GONE
        }

        // Each divider shows when either button beside it is visible, so these checks must run
        // after every button's visibility is settled.
        binding.shippingButtonDivider.visibility = if (binding.shipToNewAddressButton.visibility == View.VISIBLE || binding.addAddressButton.visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.selfPickupButtonDivider.visibility = if (binding.addServiceAddressButton.visibility == View.VISIBLE || binding.addSelfPickupButton.visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Delivery-option sections are shown only when the cached option is enabled
        binding.sfExpressContainer.visibility = View.GONE
        binding.instorePickupContainer.visibility = View.GONE
        // Both sections start hidden, so a null cached option list, or a missing or disabled
        // option code, keeps them hidden. The in-store section also needs checkout mode and at
        // least one picker.
        val deliveryOptions: List<DeliveryOption>? = PickersCacheManager.getInstance().pickers
        if (deliveryOptions != null) {
            val expressOption = deliveryOptions.firstOrNull { it.code == "sf_express" }
            if (expressOption?.isEnabled == true) {
                binding.sfExpressContainer.visibility = View.VISIBLE
            }
            val pickupOption = deliveryOptions.firstOrNull { it.code == "in_store_pick_up" }
            if (null != pickupOption && pickupOption.isEnabled == true && fromCheckout && !instorePickers.isEmpty()) {
                binding.instorePickupContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * In edit mode both buttons get the edit style and the trailing arrow is removed, because
     * resource id 0 means no drawable. Otherwise the right arrow comes back.
     */
    private fun updatePickupArrows() {
        applyEditModeStyle(binding.shipToNewAddressButton, editMode)
        applyEditModeStyle(binding.addSelfPickupButton, editMode)
        val drawable = if (editMode) 0 else R.drawable.ic_arrow_right
        binding.shipToNewAddressButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
        binding.addSelfPickupButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
    }

    /**
     * A null address opens the editor for a new entry. The editSelectedAddress flag is added only
     * when non-null, the email only when signed in, and isShippingCase defaults to false.
     * handleAddressResult reads the same two flag keys from the result intent.
     */
    private fun launchCheckoutAddress(address: AddressModel?, editSelectedAddressFromCheckout: Boolean?, isShippingCase: Boolean?) {
        val intent = Intent(this.context, CheckoutAddressActivity::class.java)
        intent.putExtra("com.hbx.android.address", address)
        if (editSelectedAddressFromCheckout != null) {
            intent.putExtra("com.hbx.android.editSelectedAddress", editSelectedAddressFromCheckout)
        }
        if (userConfigHelper3.isSignedIn()) {
            intent.putExtra("com.hbx.android.email", userEmail)
        }
        intent.putExtra("com.hbx.android.isShippingCase", isShippingCase ?: false)
        checkoutLauncher.launch(intent)
    }

    /**
     * The current selection is passed along only when its region id and type equal those of the
     * picker's address. Nulls on both sides also count as equal, so with no selection and a picker
     * without an address, a null selection is added.
     */
    private fun launchInstorePicker(picker: ServiceAddressModel?) {
        val intent = Intent(this.context, InstorePickerActivity::class.java)
        intent.putExtra("com.hbx.android.picker", picker)
        if (selectedAddress?.regionId == picker?.address?.regionId && selectedAddress?.type == picker?.address?.type) {
            intent.putExtra("com.hbx.android.instore.selectedAddress", selectedAddress)
        }
        pickerLauncher.launch(intent)
    }

    /**
     * The service address travels as a Gson JSON string rather than as a Serializable. This uses
     * checkoutLauncher, so its result is handled by handleAddressResult, not
     * handleServiceAddressResult.
     */
    private fun launchSelfPickUp(address: ServiceAddressModel?, editSelectedAddressFromCheckout: Boolean?, isShippingCase: Boolean?) {
        val intent = Intent(this.context, SelfPickUpPickerActivity::class.java)
        if (address != null) {
            intent.putExtra("SelfPickUpInputViewModel.PARA_INPUT_ADDRESS", Gson().toJson(address))
        }
        if (editSelectedAddressFromCheckout != null) {
            intent.putExtra("SelfPickUpInputViewModel.PARA_EDIT_SELECTED_ADDRESS", editSelectedAddressFromCheckout)
        }
        intent.putExtra("SelfPickUpInputViewModel.EXTRA_IS_SHIPPING_CASE", isShippingCase ?: false)
        checkoutLauncher.launch(intent)
    }

    private fun onAddressAddClick(view: View) {
        startShipToNew(false)
    }

    /**
     * The ship-to-new button opens a blank editor flagged as the shipping case, while the add
     * button opens it with that flag false.
     */
    private fun onShipToNewClick(view: View) {
        startShipToNew(true)
    }

    /**
     * The self-pickup button from checkout flags the shipping case; the add-service button does
     * not.
     */
    private fun onSelfPickupClick(view: View) {
        launchSelfPickUp(null, false, true)
    }

    private fun onSelfPickupAddClick(view: View) {
        launchSelfPickUp(null, false, false)
    }

    /**
     * Leaves edit mode before launching, so rows rebind with select marks. The flag reaches the
     * editor and later decides, in handleAddressResult, whether a returned address ends the
     * screen.
     */
    private fun startShipToNew(isShippingCase: Boolean?) {
        pendingShippingCase = true
        editMode = false
        launchCheckoutAddress(null, false, isShippingCase)
    }

    private fun onPickerSelected(picker: ServiceAddressModel) {
        launchInstorePicker(picker)
    }

    /**
     * The event stream is subscribed on the io scheduler and observed on the main thread, because
     * scrollToPosition touches views. An error is logged and ends that subscription until the next
     * onResume.
     */
    private fun subscribeScrollToTop() {
        disposables.add(userAction.scrollToTopRequests()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : DisposableObserver<ScrollToTopRequestEvent>() {
                    override fun onNext(scrollToTopRequestEvent: ScrollToTopRequestEvent) {
                        binding.addressRecyclerView.scrollToPosition(0)
                    }

                    override fun onError(e: Throwable) {
                        Log.e("AddressBookFragment", "failed to process scroll to top request", e)
                    }

                    override fun onComplete() {}
                }))
    }

    /**
     * For guests, an OK result carrying an address becomes the host activity's result and the host
     * finishes; anything else is ignored. For signed-in users, an OK result flagged as editing the
     * selection or as the shipping case, with an address, selects it and calls finishWithResult.
     * Every other outcome refetches the list. For example, cancelling a new-address editor gives
     * RESULT_CANCELED, so the list is refetched.
     */
    private fun handleAddressResult(result: ActivityResult) {
        signedIn = userConfigHelper3.isSignedIn()
        if (!signedIn) {
            if (result.resultCode == Activity.RESULT_OK) {
                val data = result.data
                if (data != null && data.hasExtra("com.hbx.android.chekcout.address.book.result")) {
                    val address = data.getSerializableExtra("com.hbx.android.chekcout.address.book.result") as? AddressModel
                    val act: Activity? = activity
                    if (act != null) {
                        val returnIntent = Intent()
                        returnIntent.putExtra("com.hbx.android.chekcout.address.book.result", address)
                        act.setResult(Activity.RESULT_OK, returnIntent)
                        act.finish()
                    }
                }
            }
            return
        }
        val data = result.data
        // Both flags default to false when the result has no intent, as on cancel.
        val editSelectedAddressFromCheckout = data?.getBooleanExtra("com.hbx.android.editSelectedAddress", false) ?: false
        val isShippingCase = data?.getBooleanExtra("com.hbx.android.isShippingCase", false) ?: false

        if (result.resultCode == Activity.RESULT_OK && (editSelectedAddressFromCheckout || isShippingCase)) {
            if (data != null && data.hasExtra("com.hbx.android.chekcout.address.book.result")) {
                selectedAddress = data.getSerializableExtra("com.hbx.android.chekcout.address.book.result") as? AddressModel
                finishWithResult()
            } else {
                viewModel.fetchAddressBookList()
            }
        } else {
            viewModel.fetchAddressBookList()
        }
    }

    /**
     * Inside MainActivity it calls onBackPressed and sets no result. In any other host,
     * returnSelectedAddress writes the selection (it acts only in CheckoutAddressBookActivity) and
     * then the activity finishes.
     */
    fun finishWithResult() {
        val act: Activity? = activity
        if (act is MainActivity) {
            act.onBackPressed()
        } else {
            returnSelectedAddress()
            act?.finish()
        }
    }

    /**
     * Only an OK result containing the picker extra does anything. The picker's inner address,
     * which may be null, becomes the host's result under the shared result key, and the host
     * finishes.
     */
    private fun handleServiceAddressResult(result: ActivityResult) {
        val data = result.data
        if (result.resultCode == Activity.RESULT_OK && data != null && data.hasExtra("com.hbx.android.chekcout.address.book.picker.result")) {
            val serviceAddress = data.getSerializableExtra("com.hbx.android.chekcout.address.book.picker.result") as? ServiceAddressModel
            val act: Activity? = activity
            if (act != null) {
                val returnIntent = Intent()
                returnIntent.putExtra("com.hbx.android.chekcout.address.book.result", serviceAddress?.address)
                act.setResult(Activity.RESULT_OK, returnIntent)
                act.finish()
            }
        }
    }

    private fun showLoading() {
        binding.loadingView.visibility = View.VISIBLE
    }

    /**
     * Replaces all padding of the content layout, so left, top and right become zero.
     */
    fun setBottomPadding(paddingValue: Int) {
        binding.contentLayout.setPadding(0, 0, 0, paddingValue)
    }

    /**
     * Sets the result but does not finish, so callers finish the activity. A null selection is
     * still returned with RESULT_OK.
     */
    fun returnSelectedAddress() {
        val act = activity
        if (act is CheckoutAddressBookActivity) {
            val returnIntent = Intent()
            returnIntent.putExtra("com.hbx.android.chekcout.address.book.result", selectedAddress)
            act.setResult(Activity.RESULT_OK, returnIntent)
        }
    }

    private fun hideLoading() {
        binding.loadingView.visibility = View.GONE
    }

    /**
     * Checkout mode shows a text action reading EDIT or DONE, uppercased with Locale.ROOT so the
     * casing does not depend on the device language. Outside checkout it shows an add icon.
     */
    private fun buildToolbarCtas(): List<ToolBarCta> {
        return if (fromCheckout) {
            listOf(ToolBarCta(CtaType.Text, (if (editMode) getString(R.string.done) else getString(R.string.edit)).uppercase(Locale.ROOT)))
        } else {
            listOf(ToolBarCta(CtaType.Icon, drawableResId = R.drawable.ic_add))
        }
    }

    /**
     * A null message falls back to the generic server error string, and onThrowable does the same
     * for a null throwable or message.
     */
    private fun onErrorMessage(s: String?) {
        showErrorDialog(s ?: getString(R.string.server_error))
    }

    private fun onThrowable(e: Throwable?) {
        showErrorDialog(
            e?.message ?: getString(R.string.server_error))
    }

    /**
     * Null counts as not loading.
     */
    private fun onLoadingChanged(b: Boolean?) {
        if (b == true) showLoading() else hideLoading()
    }

    /**
     * A null user is ignored and the current one is kept. A non-null user is cached, and refreshUi
     * rebinds the rows so the default badge follows the new default address id.
     */
    private fun onUserChanged(s: HbxUser?) {
        if (s != null) {
            user = s
            UserInfoCacheManager.getInstance().setUser(s)
            refreshUi()
        }
    }

    /**
     * Guest checkout keeps the single address from preselectAddress, so lists from the view model
     * are ignored there. Section visibility is recomputed when refreshUi next runs, for example
     * from onRefreshingChanged.
     */
    private fun onAddressesChanged(list: List<AddressModel>) {
        if (fromCheckout && !signedIn) return
        addresses.clear()
        addresses.addAll(list)
        addressAdapter.notifyDataSetChanged()
    }

    /**
     * Shows the list even when it is empty, and hides the add button only for a non-empty list;
     * refreshUi later recomputes both.
     */
    private fun onServiceAddressesChanged(list: List<ServiceAddressModel>) {
        serviceAddresses.clear()
        serviceAddresses.addAll(list)
        serviceAdapter.notifyDataSetChanged()
        binding.serviceAddressRecyclerView.visibility = View.VISIBLE
        if (!list.isEmpty()) binding.addServiceAddressButton.visibility = View.GONE
    }

    /**
     * An empty list hides the in-store section at once. A non-empty one waits for refreshUi to
     * check the cached option and the mode.
     */
    private fun onInstorePickersChanged(list: List<ServiceAddressModel>) {
        instorePickers.clear()
        instorePickers.addAll(list)
        pickerAdapter.notifyDataSetChanged()
        if (list.isEmpty()) binding.instorePickupContainer.visibility = View.GONE
    }

    /**
     * Only true is acted on: it stops the pull-to-refresh spinner and recomputes visibility after
     * a load.
     */
    private fun onRefreshingChanged(b: Boolean?) {
        if (b == true) {
            binding.swipeRefreshLayout.isRefreshing = false
            refreshUi()
        }
    }

    private fun reloadAddresses() {
        viewModel.fetchAddressBookList()
    }

    companion object {
        /**
         * A null fromCheckout is stored as null, and getBoolean returns its default, false, for a
         * null value, so null means not from checkout. The address goes into the bundle as a
         * Serializable.
         */
        fun newInstance(fromCheckout: Boolean?, selectedAddress: AddressModel?, userEmail: String?): AddressBookFragmentRevamp {
            val fragment = AddressBookFragmentRevamp()
            fragment.arguments = bundleOf(
                "com.hbx.android.address.book.from.checkout" to fromCheckout,
                "com.hbx.android.address.book.address" to selectedAddress,
                "com.hbx.android.address.book.user.email" to userEmail
            )
            return fragment
        }
    }

    /**
     * Reads the fragment's addresses list by index on every bind, so that list must not change
     * without a notify call. Every row uses the one view type.
     */
    private inner class AddressBookAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            return RowType.Order.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_book_row, parent, false)
            return AddressViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is AddressViewHolder) viewHolder.bind(addresses[position])
        }

        override fun getItemCount(): Int {
            return addresses.size
        }
    }

    /**
     * Same pattern as the address adapter, backed by serviceAddresses and the service row layout.
     */
    private inner class ServiceAddressBookAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            return RowType.Order.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.service_address_book_row, parent, false)
            return ServiceAddressViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is ServiceAddressViewHolder) viewHolder.bind(serviceAddresses[position])
        }

        override fun getItemCount(): Int {
            return serviceAddresses.size
        }
    }

    /**
     * Backed by instorePickers and attached only in checkout mode by setupRecyclerViews.
     */
    private inner class InstorePickerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            return RowType.Order.ordinal
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_instore_picker, parent, false)
            return PickerViewHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is PickerViewHolder) viewHolder.bind(instorePickers[position])
        }

        override fun getItemCount(): Int {
            return instorePickers.size
        }

        /**
         * Keeps the last bound picker, so the click listener set once in init acts on whatever row
         * the holder currently shows after recycling.
         */
        private inner class PickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val selectButton: AppCompatImageView
            private val pickerContainer: ViewGroup
            private val addressLabel: TextView
            private var picker: ServiceAddressModel

            init {
                selectButton = itemView.findViewById(R.id.addressSelectButton)
                pickerContainer = itemView.findViewById(R.id.pickerContainer)
                addressLabel = itemView.findViewById(R.id.addressLabel)
                picker = ServiceAddressModel()
                pickerContainer.setOnClickListener { view -> onPickerClick(this, view) }
            }

            fun bind(picker: ServiceAddressModel) {
                this.picker = picker
                // Passes true as the third argument, unlike the address rows, which pass false. A
                // picker without an address is never marked selected.
                val selected = selectedAddress != null && picker.address != null && isSameAddress(picker.address!!, selectedAddress!!, true)
                selectButton.isSelected = selected
                selectButton.visibility = if (fromCheckout && !editMode) View.VISIBLE else View.GONE
                addressLabel.text = formatPickerAddress(picker, requireContext())
                // The text colour follows the picker's own selected flag, not the fragment's
                // selection.
                addressLabel.setTextColor(ContextCompat.getColor(requireContext(), if (picker.selected == true) R.color.primary else R.color.secondary))
            }

            /**
             * A tap on a picker whose selected flag is not true does nothing.
             */
            private fun onPickerClick(holder: PickerViewHolder, v: View) {
                if (holder.picker.selected == true) {
                    onPickerSelected(holder.picker)
                }
            }
        }
    }

    private inner class AddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val selectButton: AppCompatImageView
        private val subContainer: RelativeLayout
        private val addressText: TextView
        private val contentContainer: ViewGroup
        private val arrowIcon: ImageView
        private var address: AddressModel

        init {
            selectButton = itemView.findViewById(R.id.addressSelectButton)
            subContainer = itemView.findViewById(R.id.subContainer)
            addressText = itemView.findViewById(R.id.addressVal)
            contentContainer = itemView.findViewById(R.id.contentContainer)
            arrowIcon = itemView.findViewById(R.id.ivRightArrow)
            address = AddressModel()
        }

        /**
         * In checkout mode, a row matching the selection is marked and also replaces
         * selectedAddress with this list's own object. The tap behaviour is reset on every bind
         * because a recycled holder can move between edit and select modes.
         */
        fun bind(address: AddressModel) {
            this.address = address
            if (fromCheckout) {
                val selected = selectedAddress != null && isSameAddress(selectedAddress!!, address, false)
                contentContainer.isSelected = selected
                selectButton.isSelected = selected
                if (selected) {
                    selectedAddress = address
                }
            }
            if (fromCheckout && !editMode) {
                selectButton.visibility = View.VISIBLE
                contentContainer.setOnClickListener { view -> onRowClick(address, view) }
            } else {
                selectButton.visibility = View.GONE
                contentContainer.setOnClickListener { view -> onRowEditClick(address, this, view) }
            }
            // The default-address badge is shown only for the customer's default address
            val defaultAddressId: Long = user?.customer?.defaultAddress?.id ?: 0L
            // A missing default id becomes 0, and 0 or less shows no badge. For example, a default
            // id of 42 shows the badge only on the row whose id is 42.
            if (defaultAddressId > 0L) {
                val addressId = address.id
                if (addressId != null && defaultAddressId == addressId) {
                    subContainer.visibility = View.VISIBLE
                } else {
                    subContainer.visibility = View.GONE
                }
            } else {
                subContainer.visibility = View.GONE
            }
            // For signed-in users, the row's address object gets the email from the arguments (or
            // an empty string) before formatting. This changes the object held in addresses.
            if (userConfigHelper3.isSignedIn()) {
                address.email = userEmail?:""
            }
            addressText.text = formatAddress(address, requireContext(), false, true)
        }

        /**
         * Passes whether this row is the selection as the editSelectedAddress flag, so
         * handleAddressResult can close the screen when the edited selection comes back.
         */
        private fun onRowEditClick(address: AddressModel, holder: AddressViewHolder, v: View) {
            launchCheckoutAddress(address, holder.contentContainer.isSelected, false)
        }

        /**
         * Selects the row, refreshes the marks, then leaves through finishWithResult.
         */
        private fun onRowClick(address: AddressModel, v: View) {
            selectedAddress = address
            refreshUi()
            finishWithResult()
        }
    }

    /**
     * Mirrors AddressViewHolder for service addresses, comparing and selecting by each item's
     * inner address.
     */
    private inner class ServiceAddressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val selectButton: AppCompatImageView
        private val addressText: TextView
        private val contentContainer: ViewGroup
        private var address: ServiceAddressModel

        init {
            selectButton = itemView.findViewById(R.id.addressSelectButton)
            addressText = itemView.findViewById(R.id.addressVal)
            contentContainer = itemView.findViewById(R.id.contentContainer)
            address = ServiceAddressModel()
        }

        fun bind(address: ServiceAddressModel) {
            this.address = address
            addressText.text = formatServiceAddress(address, requireContext(), true)
            if (fromCheckout) {
                // Rows without an inner address are never marked, and a match replaces
                // selectedAddress with this row's inner address.
                val selected = selectedAddress != null && address.address != null && isSameAddress(address.address!!, selectedAddress!!, false)
                contentContainer.isSelected = selected
                selectButton.isSelected = selected
                if (selected) {
                    selectedAddress = address.address
                }
            }
            if (fromCheckout && !editMode) {
                selectButton.visibility = View.VISIBLE
                contentContainer.setOnClickListener { view -> onRowClick(address, view) }
            } else {
                selectButton.visibility = View.GONE
                contentContainer.setOnClickListener { view -> onRowEditClick(address, this, view) }
            }
        }

        /**
         * Opens the self-pickup editor for this row with the selection flag, and the result
         * arrives in handleAddressResult.
         */
        private fun onRowEditClick(address: ServiceAddressModel, holder: ServiceAddressViewHolder, v: View) {
            launchSelfPickUp(address, holder.contentContainer.isSelected, false)
        }

        /**
         * selectedAddress becomes the inner address, which may be null, and that is what
         * returnSelectedAddress hands back.
         */
        private fun onRowClick(address: ServiceAddressModel, v: View) {
            selectedAddress = address.address
            refreshUi()
            finishWithResult()
        }
    }


    /**
     * Single row type; each adapter reports its ordinal, 0, for every position.
     */
    enum class RowType {
        Order
    }


}
