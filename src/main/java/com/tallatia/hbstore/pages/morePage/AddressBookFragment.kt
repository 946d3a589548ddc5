/*
 * Shows the signed-in user's saved addresses and lets them add, edit, remove or make one default,
 * and, when opened from checkout, pick one to return. onViewCreated reads the arguments, sets up
 * the list and starts a Stripe CustomerSession and then a PaymentSession; onStart loads the
 * address book unless it already holds entries. Adding or editing opens Stripe's shipping-info
 * screen through PaymentFlowActivityStarter, and its result comes back through onActivityResult to
 * the PaymentSession. Each HBX request is kept in a field so onPause or onDestroy can cancel it,
 * and addingAddress, editingAddress and editedAddress record which action started the Stripe flow.
 */
package com.tallatia.hbstore.pages.morePage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quarelix.android.common.events.ScrollToTopRequestEvent
import com.quarelix.android.common.ui.fragments.BaseSupportFragment
import com.quarelix.android.common.ui.utils.DialogBuilder
import com.quarelix.android.common.utils.FullName
import com.quarelix.android.hbx.HBXApiClient
import com.quarelix.android.hbx.address.Address
import com.quarelix.android.hbx.address.AddressBookResponse
import com.quarelix.android.hbx.address.AddressRequest
import com.quarelix.android.hbx.address.AddressRequestData
import com.quarelix.android.hbx.address.SetAddressResponse
import com.quarelix.android.hbx.address.UpdateAddressResponse
import com.quarelix.android.hbx.bag.CheckoutActivity
import com.quarelix.android.hbx.bag.CheckoutAddressBookActivity
import com.quarelix.android.hbx.bag.stripe.providers.HbxEphemeralKeyProvider
import com.quarelix.android.hbx.utils.CurrencyHelper
import com.quarelix.android.hbx.utils.FirebaseCrashlyticsHelper
import com.quarelix.android.hbx.utils.GenericUserAction
import com.quarelix.android.hbx.utils.MobileConfigCacheManager
import com.quarelix.android.hbx.utils.UserConfigHelper
import com.quarelix.android.hbx.utils.addUnderline
import com.google.android.material.appbar.AppBarLayout
import com.tallatia.hbstore.MainActivity
import com.tallatia.hbstore.life.event.EBus
import com.zensatix.sdk.api.model.hypebeaststore.MobileConfigResponse
import com.zensatix.store.R
import com.stripe.android.CustomerSession
import com.stripe.android.PaymentConfiguration
import com.stripe.android.PaymentSession
import com.stripe.android.PaymentSessionConfig
import com.stripe.android.PaymentSessionData
import com.stripe.android.model.ShippingInformation
import com.stripe.android.view.BillingAddressFields
import com.stripe.android.view.PaymentFlowActivityStarter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import okhttp3.ResponseBody
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import retrofit2.Call
import java.util.ArrayList

// Show address book screen from more page
//  1) Show address list
//        ---> Edit selected address via Stripe Edit Address page
//    2) Add address
//        ---> Edit address via Stripe Edit Address page
class AddressBookFragment : BaseSupportFragment(), KodeinAware {

  override val kodein by closestKodein()
  private val hbxApiClient: HBXApiClient by instance()
  private val userConfigHelper: UserConfigHelper by instance()
  private val cacheManager: MobileConfigCacheManager by instance()

  private val firebaseCrashlyticsHelper: FirebaseCrashlyticsHelper by instance()

  /**
   * Kept so onPause can cancel a list load still in flight.
   */
  private var addressBookCall: Call<AddressBookResponse>? = null
  /**
   * These three write calls and removeAddressCall are cancelled only in onDestroy, so a save
   * started before the fragment pauses can still finish.
   */
  private var createAddressCall: Call<UpdateAddressResponse>? = null
  private var updateAddressCall: Call<UpdateAddressResponse>? = null
  private var defaultAddressCall: Call<SetAddressResponse>? = null
  /**
   * Set from the arguments in onViewCreated. It decides whether rows get a select button and
   * whether the fragment shows its own app bar.
   */
  private var fromCheckout = false
  private var removeAddressCall: Call<ResponseBody>? = null

  private var mobileConfigResponse: MobileConfigResponse? = null

  private var paymentSession: PaymentSession? = null
  private var paymentSessionData: PaymentSessionData? = null

  /**
   * Set just before the Stripe flow opens, so one of these flags tells an add apart from an edit.
   */
  private var addingAddress = false
  private var editingAddress = false
  private var editedAddress: Address? = null

  /**
   * In checkout mode, the address whose row is highlighted and which setResultForCheckout returns.
   */
  private var selectedAddress: Address? = null

  private val addressList = ArrayList<Address>()

  private val adapter = AddressBookAdapter()

  private val disposables = CompositeDisposable()
  private val userAction = GenericUserAction.getInstance()

  private fun toAddressRequestData(shippingInformation: ShippingInformation, defaultShippingMethodCode: String) : AddressRequestData {
    val fullName = FullName.parse(shippingInformation.name ?: "")
    val address1: String =
      if (TextUtils.isEmpty(shippingInformation.address?.line2)) {
        shippingInformation.address?.line1?.trim().toString()
      } else {
        val strAdd1 = shippingInformation.address?.line1?.trim().toString()
        if(strAdd1.contains(",")) {
          "${strAdd1}\n${shippingInformation.address?.line2}"
        }
        else{
          "${strAdd1},\n${shippingInformation.address?.line2}"
        }
      }
    return AddressRequestData(
      null,
      fullName.firstName,
      fullName.lastName,
      shippingInformation.address?.country ?: "",
      shippingInformation.address?.state ?: "",
      shippingInformation.address?.city ?: "",
      shippingInformation.address?.postalCode ?: "",
      address1,
      null,
      shippingInformation.phone ?: "",
      defaultShippingMethodCode
    )
  }

  /**
   * Inside MainActivity this acts as a back press. In any other host, the checkout result is set
   * first so the chosen address goes back to the caller when the activity finishes.
   */
  fun closeFragment() {
    val fragmentPeerActivity = activity
    if (fragmentPeerActivity is MainActivity) {
      fragmentPeerActivity.onBackPressed()
    } else {
      setResultForCheckout()
      fragmentPeerActivity?.finish()
    }
  }

  private fun createAddress(addressRequestData: AddressRequestData) {
    Log.d("AddressBookFragment", "createAddress")

    showProgress()

    createAddressCall = hbxApiClient.createAddress(AddressRequest(addressRequestData))
    createAddressCall?.enqueue(CreateAddressCallback(this, addressRequestData))
  }

  /**
   * Stripe's CustomerSession.getInstance throws IllegalStateException while no session exists, and
   * that exception is the only test used here. A new session gets an ephemeral-key provider with a
   * listener. When a session already exists, the PaymentSession is started at once.
   */
  private fun initCustomerSession(savedInstanceState: Bundle?, onComplete : (() -> Unit)? = null) {
    var isNeedCreated = false
    try {
      CustomerSession.getInstance()
    } catch (e: IllegalStateException) {
      isNeedCreated = true
    }

    if (isNeedCreated) {
      // Uses activity!!, so this must run while the fragment is attached. onViewCreated is the
      // only caller.
      val appContext = activity!!.applicationContext
      val keyProvider = HbxEphemeralKeyProvider(hbxApiClient, InitCustomerSessionListener(this, savedInstanceState))
      CustomerSession.initCustomerSession(appContext, keyProvider)
    } else {
      initPaymentSession(savedInstanceState)
    }

  }

  /**
   * Scrolls the address list back to the first row each time a scroll-to-top request arrives, on
   * the main thread. It is called from onResume.
   */
  private fun subscribeScrollToTop() {
    this.disposables.d(
      this.userAction.scrollToTopRequestObservable()
        .subscribeOn(Schedulers.c())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeWith(object : DisposableObserver<ScrollToTopRequestEvent>() {
          override fun onNext(scrollToTopRequestEvent: ScrollToTopRequestEvent) {
            this@AddressBookFragment.view?.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(0)
          }

          override fun onError(e: Throwable) {
            Log.e("AddressBookFragment", "failed to process scroll to top request", e)
          }

          override fun onComplete() {

          }
        }))
  }

  /**
   * Needs the payment processor's public key from the mobile config cached in onAttach. Without
   * that key it logs and returns, so no PaymentSession is made. PaymentConfiguration must be set
   * up before the PaymentSession is built.
   */
  private fun initPaymentSession(savedInstanceState: Bundle?, editAddress: Address? = null) {
    val config = mobileConfigResponse?.configData?.checkoutConfig
    val pk = config?.paymentProcessor?.publicKey
    if (pk == null) {
      Log.e("AddressBookFragment", "paymentProcessor.publicKey is null")
      return
    }

    PaymentConfiguration.init(requireContext(), pk)

    val builder = PaymentSessionConfig.Builder()
    // Copies only the non-null fields of the address being edited into the Stripe form. The name
    // is first and last name joined by a space.
    if (editAddress != null) {
      val stripeAddressBuilder = com.stripe.android.model.Address.Builder()
      editAddress.country?.code?.let {
        stripeAddressBuilder.setCountry(it)
      }
      editAddress.city?.let {
        stripeAddressBuilder.setCity(it)
      }
      editAddress.address1?.let {
        stripeAddressBuilder.setLine1(it)
      }
      editAddress.postalCode?.let {
        stripeAddressBuilder.setPostalCode(it)
      }
      editAddress.province?.code?.let {
        stripeAddressBuilder.setState(it)
      }

      val stripeAddress = stripeAddressBuilder.build()
      builder.setPrepopulatedShippingInfo(
        ShippingInformation(
          stripeAddress,
          editAddress.firstName + " " + editAddress.lastName,
          editAddress.phone
        )
      )
    }
    // FLAG_SECURE stops screenshots and recents thumbnails of Stripe's screens. Shipping info is
    // required, but shipping methods are not.
    builder.setShippingInfoRequired(true)
      .setShippingMethodsRequired(false)
      .setWindowFlags(WindowManager.LayoutParams.FLAG_SECURE)
      .setBillingAddressFields(BillingAddressFields.Full)
      .setShippingInformationValidator(CheckoutActivity.ShippingInformationValidator())
      .setShippingMethodsFactory(CheckoutActivity.ShippingMethodsFactory())

    val paymentSessionConfig = builder.build()

    // The progress bar stays up until something else hides it, because the session reports back
    // through its listener.
    showProgress()

    paymentSession = PaymentSession(this, paymentSessionConfig)
    paymentSession?.init(
      InitPaymentSessionListener(
        this,
        savedInstanceState
      )
    )
  }

  /**
   * Returns without doing anything if the fragment has no context. A pull-to-refresh reloads the
   * whole list from the server.
   */
  private fun setupRecyclerView() {
    val context = this.context ?: return
    val layoutManager = LinearLayoutManager(context)

    view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
      this.layoutManager = layoutManager
      this.adapter = this@AddressBookFragment.adapter
    }

    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)?.apply {

      this.setOnRefreshListener{
        loadAddressBookList()
      }
    }
  }

  /**
   * Shows progress, stores the call so onDestroy can cancel it, and hands the address to the
   * callback.
   */
  private fun makeAddressDefault(address: Address) {
    showProgress()

    defaultAddressCall = hbxApiClient.setDefaultAddress(address.id)
    defaultAddressCall?.enqueue(MakeAddressDefaultCallback(this, address))
  }

  /**
   * A null address means a new entry. Its form is filled with only the user's country code, if one
   * is known. An existing address fills every non-null field, as in initPaymentSession.
   */
  private fun startPaymentFlow(address: Address?) {
    // edit/add address
    // call PaymentSession startPaymentFlow
    val builder = PaymentSessionConfig.Builder()
    if (address == null) {
      val countryCode = userConfigHelper.getCountryCode()
      if (countryCode != null) {
        val stripeAddress = com.stripe.android.model.Address.Builder()
          .setCountry(countryCode).build()
        builder.setPrepopulatedShippingInfo(
          ShippingInformation(
            stripeAddress,
            null,
            null
          )
        )
      }
    } else {
      val stripeAddressBuilder = com.stripe.android.model.Address.Builder()
      address.country?.code?.let {
        stripeAddressBuilder.setCountry(it)
      }
      address.city?.let {
        stripeAddressBuilder.setCity(it)
      }
      address.address1?.let {
        stripeAddressBuilder.setLine1(it)
      }
      address.postalCode?.let {
        stripeAddressBuilder.setPostalCode(it)
      }
      address.province?.code?.let {
        stripeAddressBuilder.setState(it)
      }

      val stripeAddress = stripeAddressBuilder.build()
      builder.setPrepopulatedShippingInfo(
        ShippingInformation(
          stripeAddress,
          address.firstName + " " + address.lastName,
          address.phone
        )
      )
    }
    builder.setShippingInfoRequired(true).setShippingMethodsRequired(false)
      .setWindowFlags(WindowManager.LayoutParams.FLAG_SECURE)
      .setBillingAddressFields(BillingAddressFields.Full)
      .setShippingInformationValidator(CheckoutActivity.ShippingInformationValidator())
      .setShippingMethodsFactory(CheckoutActivity.ShippingMethodsFactory())

    val config = builder.build()

    // The current paymentSessionData goes with the request, and the screen's result comes back
    // through onActivityResult.
    val paymentSessionData = PaymentFlowActivityStarter.Args.Builder()
      .setPaymentSessionConfig(config)
      .setPaymentSessionData(this.paymentSessionData)
      .build()

    val activityStarter = PaymentFlowActivityStarter(this, config)
    activityStarter.startForResult(paymentSessionData)
  }

  private fun removeAddress(address: Address) {
    showProgress()

    removeAddressCall = hbxApiClient.deleteAddress(address.id)
    removeAddressCall?.enqueue(RemoveAddressCallback(this, address))
  }

  /**
   * Only when hosted by MainActivity does the toolbar action button start a new address. In
   * checkout mode, the app bar's own create button does this.
   */
  private fun showMainToolbarAction() {
    val hostActivity = this.activity as? MainActivity
    if (hostActivity != null) {
      hostActivity.setToolbarActionButton(R.drawable.ic_wishlist_create) {
        startAddingAddress()
      }
      hostActivity.showToolbarActionButton()
    }
  }

  /**
   * Shows a retry button only when a retry action is given. Otherwise the dialog shows just the
   * message.
   */
  private fun showErrorDialog(message: String, onRetry : (() -> Unit)?) {
    val context = this.context ?: return
    val dialogBuilder = DialogBuilder.create(context)
    if (onRetry != null) {
      dialogBuilder.setPositiveButton(R.string.retry, RetryListener(onRetry))
    }
    dialogBuilder.show(message)
  }

  private fun showLogoutDialog() {
    val context = this.context ?: return
    val dialogBuilder = DialogBuilder.create(context)
    // Confirming clears the access token and stored user data, reports a user-initiated logout,
    // then leaves the screen.
    dialogBuilder.setPositiveButton(R.string.ok) {
      hbxApiClient.setAccessToken(null)
      userConfigHelper.clearUserData()

      userAction.logout(GenericUserAction.LogoutReason.UserAction)

      closeFragment()
    }
    dialogBuilder.show(this.getString(R.string.login_expired))
  }

  /**
   * Does nothing until paymentSessionData has been set, so the add button has no effect before the
   * payment session is ready.
   */
  private fun startAddingAddress() {
    if (paymentSessionData != null) {
      addingAddress = true
      editingAddress = false

      startPaymentFlow(null)
    }
  }

  /**
   * Sends the edited fields for the existing address id. The callback gets both the old address
   * and the new data.
   */
  private fun updateAddress(address: Address, addressRequestData: AddressRequestData) {
    showProgress()

    updateAddressCall = hbxApiClient.updateAddress(address.id, AddressRequest(addressRequestData))
    updateAddressCall?.enqueue(UpdateAddressCallback(this, address, addressRequestData))
  }

  /**
   * The ordinal values are used as RecyclerView view types.
   */
  enum class RowType {
    Header,
    Order
  }

  /**
   * Row 0 is always the header, so the count is the list size plus one and an empty book still
   * shows the header. With three addresses there are four rows, and rows 1 to 3 map to addressList
   * indices 0 to 2.
   */
  inner class AddressBookAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = addressList.size + 1

    override fun getItemViewType(position: Int): Int {
      return if (isHeaderPosition(position)) {
        RowType.Header.ordinal
      } else RowType.Order.ordinal
    }

    /**
     * Header rows bind nothing. Address rows shift the position down by one to skip the header.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
      if(holder is AddressViewHolder) {
        val addressViewHolder = holder as AddressViewHolder
        val address = addressList[position - 1]
        addressViewHolder.bind(address)
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      return if (viewType == RowType.Header.ordinal) {
        val view = inflater.inflate(R.layout.address_book_header_row, parent, false)
        HeaderViewHolder(view)
      } else {
        val view = inflater.inflate(R.layout.address_book_row, parent, false)
        AddressViewHolder(view)
      }
    }

    private fun isHeaderPosition(position: Int): Boolean {
      return position == 0
    }
  }

  private inner class HeaderViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView)

  /**
   * The click listeners are set up once per holder and read this.address, which bind replaces, so
   * a recycled row always acts on the address it is showing now.
   */
  inner class AddressViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val selectButton =
      itemView.findViewById<AppCompatImageView>(R.id.addressSelectButton)
    private val defaultLabel =
      itemView.findViewById<TextView>(R.id.defaultLabel)
    private val spacingDefault =
      itemView.findViewById<View>(R.id.spacingDefault)
    private val nameLabel = itemView.findViewById<TextView>(R.id.nameLabel)
    private val addressLabel =
      itemView.findViewById<TextView>(R.id.addressLabel)
    private val phoneNumLabel =
      itemView.findViewById<TextView>(R.id.phoneNumLabel)
    private val editButton =
      itemView.findViewById<TextView>(R.id.editButton)
    private val makeDefaultButton =
      itemView.findViewById<TextView>(R.id.makeDefaultButton)
    private val removeButton =
      itemView.findViewById<TextView>(R.id.removeButton)
    private val contentContainer =
      itemView.findViewById<ViewGroup>(R.id.contentContainer)

    private var address = Address()
    /**
     * The first address row, just under the header, is always marked as the default.
     */
    private var defaultPosition = 1

    init {
      editButton.addUnderline()
      makeDefaultButton.addUnderline()
      removeButton.addUnderline()

      editButton.setOnClickListener {
        // edit/add address
        // call PaymentSession startPaymentFlow
        addingAddress = false
        editingAddress = true

        editedAddress = this.address

        startPaymentFlow(address)
      }

      makeDefaultButton.setOnClickListener {
        makeAddressDefault(address)
      }

      removeButton.setOnClickListener {
        removeAddress(address)
      }

      // fromCheckout is read when the holder is made. It must already be set, and onViewCreated
      // sets it before the list is filled.
      if (fromCheckout) {
        selectButton.visibility = View.VISIBLE

        // Picking a row in checkout records the choice and closes at once. closeFragment passes
        // the choice back through setResultForCheckout.
        contentContainer.setOnClickListener {
          selectedAddress = this.address
          adapter.notifyDataSetChanged()
          closeFragment()
        }
      } else {
        selectButton.visibility = View.GONE
      }
    }

    fun bind(address: Address) {

      this.address = address

      if(fromCheckout) {
        // When no address was passed in, the first address in the list becomes the selection.
        if(selectedAddress == null && addressList.isNotEmpty()) {
          selectedAddress = addressList[0]
        }

        // Rows are matched by id. The matching row's own object then replaces selectedAddress, so
        // the returned address holds the values just loaded.
        val isSelected = !(selectedAddress == null || selectedAddress?.id != address.id)
        contentContainer.isSelected = isSelected
        selectButton.isSelected = isSelected

        if(isSelected) {
          selectedAddress = address
        }
      }

      if (adapterPosition == defaultPosition) {
        defaultLabel.visibility = View.VISIBLE
        spacingDefault.visibility = View.VISIBLE
        makeDefaultButton.visibility = View.GONE
      } else {
        defaultLabel.visibility = View.GONE
        spacingDefault.visibility = View.GONE
        makeDefaultButton.visibility = View.VISIBLE
      }
      nameLabel.text = address.firstName + " " + address.lastName

      // Builds the address as lines, with commas inside a line. address1 "1 High St", city
      // "Leeds", no province, postal "LS1" and country "United Kingdom" give "1 High St", "Leeds,
      // LS1", "United Kingdom". The city ends its own line only when there is neither a province
      // nor a postal code.
      val textAddress = StringBuilder()
      if (!TextUtils.isEmpty(address.address1)) {
        textAddress.appendln(address.address1)
      }
      if (!TextUtils.isEmpty(address.city)) {
        if (TextUtils.isEmpty(address.province?.code) && TextUtils.isEmpty(address.postalCode)) {
          textAddress.appendln(address.city)
        } else {
          textAddress.append(address.city + ", ")
        }
      }
      if (!TextUtils.isEmpty(address.province?.code)) {
        if (!TextUtils.isEmpty(address.postalCode)) {
          textAddress.append(address.province?.code.toString() + ", ")
        } else {
          textAddress.appendln(address.province?.code.toString())
        }
      }
      if (!TextUtils.isEmpty(address.postalCode)) {
        textAddress.appendln(address.postalCode)
      }
      if (!TextUtils.isEmpty(address.country?.name)) {
        textAddress.append(address.country?.name)
      }
      addressLabel.text = textAddress.toString()

      phoneNumLabel.text = address.phone
    }
  }

  /**
   * Only a CheckoutAddressBookActivity host gets a result. It is RESULT_OK even when
   * selectedAddress is null.
   */
  fun setResultForCheckout() {
    val activity = this.activity
    val checkoutAddressBookActivity = activity as? CheckoutAddressBookActivity
    if (checkoutAddressBookActivity != null) {
      val resultData = Intent()
      resultData.putExtra("com.hbx.android.chekcout.address.book.result", selectedAddress)
      checkoutAddressBookActivity.setResult(Activity.RESULT_OK, resultData)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)

    // Results with no data, or that arrive before a PaymentSession exists, are ignored.
    if (data != null && paymentSession != null) {
      paymentSession!!.handlePaymentData(requestCode, resultCode, data)
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)

    val application = context.applicationContext
    CurrencyHelper.init(context)

    // Read here so initPaymentSession, called later from onViewCreated, can find the payment
    // public key.
    mobileConfigResponse = cacheManager.getMobileConfig()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val rootView = inflater.inflate(R.layout.address_book_fragment, container, false)
    return rootView
  }

  /**
   * Cancels any write still pending when the fragment is destroyed. A list load is cancelled
   * earlier, in onPause.
   */
  override fun onDestroy() {
    createAddressCall?.cancel()
    updateAddressCall?.cancel()
    defaultAddressCall?.cancel()
    removeAddressCall?.cancel()

    super.onDestroy()
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  /**
   * Stops the list load so its callback does not run while the fragment is in the background.
   * onStart starts a new load if the list is still empty.
   */
  override fun onPause() {
    addressBookCall?.cancel()
    disposables.e()

    super.onPause()
  }

  override fun onResume() {
    super.onResume()

    // Sends the screen title to the main tabs over the event bus.
    EBus.getInstance().post(EBus.MainTabsBackShow((getString(R.string.address_book))))

    subscribeScrollToTop()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putSerializable("com.hbx.android.cache.orderReturns.stores", addressList)
    super.onSaveInstanceState(outState)
  }

  /**
   * Adds the toolbar action each time the fragment starts. A list that already holds addresses is
   * only redrawn, not fetched again.
   */
  override fun onStart() {
    super.onStart()

    showMainToolbarAction()

    if (addressList.size > 0) {
      adapter.notifyDataSetChanged()
    } else {
      loadAddressBookList()
    }
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Arguments are read before anything else here, because the app bar choice and every new row
    // depend on fromCheckout.
    arguments?.let {
      fromCheckout = it.getBoolean("com.hbx.android.address.book.from.checkout", false)
      selectedAddress = it.getSerializable("com.hbx.android.address.book.address") as? Address
    }

    if(fromCheckout) {
      view.findViewById<AppBarLayout>(R.id.appBarLayout)?.visibility = View.VISIBLE

      // In checkout mode, back finishes the activity without calling setResultForCheckout, unlike
      // closeFragment.
      view.findViewById<ImageView>(R.id.backButton)?.setOnClickListener {
        this@AddressBookFragment.activity?.finish()
      }

      view.findViewById<ImageView>(R.id.createAddressButton)?.setOnClickListener {
        startAddingAddress()
      }
    }
    else {
      view.findViewById<AppBarLayout>(R.id.appBarLayout)?.visibility = View.GONE
    }

    // The list is wired to its adapter before the Stripe session starts, since that startup can
    // show progress and dialogs over it.
    setupRecyclerView()
    initCustomerSession(savedInstanceState)
  }

  /**
   * Does nothing once the view is gone, so late callbacks do not fail here.
   */
  protected fun hideProgress() {
    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE
  }

  /**
   * Shows progress and keeps the call so onPause can cancel it. Both onStart and pull-to-refresh
   * use this method.
   */
  protected fun loadAddressBookList() {
    showProgress()

    addressBookCall = hbxApiClient.getAddressBook()
    addressBookCall?.enqueue(LoadAddressBookListCallback(this))
  }

  protected fun showProgress() {
    view?.findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
  }

  companion object {

    @JvmStatic
    fun newInstance(fromCheckout : Boolean?, selectedAddress : Address?): AddressBookFragment {
      val fragment = AddressBookFragment()

      val args = bundleOf(
        "com.hbx.android.address.book.from.checkout" to fromCheckout,
        "com.hbx.android.address.book.address" to selectedAddress)


      args.let {
        fragment.arguments = it
      }
      return fragment
    }
  }
}
