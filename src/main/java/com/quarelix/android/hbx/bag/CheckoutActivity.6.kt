/*
 * Drives the checkout screen's payment steps: it checks the cart before an order goes ahead,
 * switches the chosen method to PayPal or Samsung Pay, shows the Stripe payment sheet, and turns
 * Google Pay and Samsung Pay results into a Stripe payment confirmation. The chosen method is
 * stored in viewModel.selectedPaymentMethod, and that code is also the key into checkoutMethods.
 * cartResponse and volatileSessionStorage supply the contact, shipping and billing data that the
 * checks and the address screens read. Paths that start a payment call disablePlaceOrder first,
 * and hideLoading hides the loading view and re-evaluates the place-order button. Both wallet
 * handlers read clientSecret directly, so it must be set before their results arrive.
 */
package com.quarelix.android.hbx.bag

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.quarelix.android.hbx.BaseActivity
import com.quarelix.android.hbx.bag.models.SamsungPayCredential
import com.quarelix.android.hbx.bag.viewModel.CheckoutViewModel
import com.quarelix.android.hbx.pay.utils.GooglePayHelper
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.utils.CacheManager
import com.quarelix.android.hbx.utils.LanguageHelper
import com.quarelix.android.hbx.utils.VolatileSessionStorage
import com.quarelix.android.hbx.utils.formatAddress
import com.quarelix.android.hbx.utils.isAddressComplete
import com.quarelix.android.hbx.utils.isShippable
import com.quarelix.android.hbx.utils.openCustomTab
import com.quarelix.android.hbx.views.dialog.DialogBuilder
import com.quarelix.android.logging.logAddPaymentInfo
import com.braintreepayments.api.PayPalListener
import com.google.android.gms.wallet.PaymentData
import com.tallatia.hbstore.databinding.ActivityCheckoutBinding
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo
import com.stripe.android.model.ConfirmPaymentIntentParams
import com.stripe.android.model.PaymentMethodCreateParams
import com.stripe.android.paymentsheet.PaymentSheet
import org.json.JSONObject
import org.kodein.di.KodeinAware

// This is one part of the CheckoutActivity class. It covers the payment sheet, the PayPal and
// Samsung Pay checkout starts, order validation, the address book and FAQ links, Google Pay and
// Samsung Pay results, address saving and hiding the loading view. Members used here but declared
// in other parts:
// private fun retryCartLoad(callback: (Boolean) -> Unit)
// private fun confirmStripePayment(paymentIntentParams: ConfirmPaymentIntentParams, publicKey: String, paymentRequest: PaymentRequest?)
// private fun isGiftCardAllowed(): Boolean
// private val gson: Gson
// private val integrationData: IntegrationData?
// private fun resolveSelectedMethodCode(): String?
// private fun scrollToErrors()
// private fun showErrors(errorList: ArrayList<String>)
// private fun String.showSnackbar(retryCallback: (View) -> Unit)
// private fun loadPaymentIntent()
// private fun disablePlaceOrder()
// private fun updatePlaceOrderLabel()
// private fun updatePlaceOrderEnabled()
// private fun refreshCheckout(...), seven optional arguments, the second named shippingAddress
//   and the fourth paymentMethod
class CheckoutActivity : BaseActivity(), KodeinAware, PayPalListener {

  /**
   * Null until a cart is loaded, and the checks below treat null as missing data. A null cart
   * counts as not store pickup and as having no email, so validation stops at the contact-details
   * error.
   */
  private var cartResponse : CartResponse? = null

  /**
   * Set to whatever resolveSelectedMethodCode returns each time PayPal or Samsung Pay is chosen
   * here.
   */
  private var cartId: String? = null
  private var selectedAddress: AddressModel? = null

  /**
   * Decides whether the payment sheet gets a customer configuration. It also decides whether the
   * address book opens with selectedAddress or with the session billing address.
   */
  private var isCustomerConfigured = false
  private var isProcessing = false

  private lateinit var paymentSheet: PaymentSheet
  /**
   * Read only when isCustomerConfigured is true, so these two must be set whenever that flag is.
   */
  private lateinit var customerId: String
  private lateinit var ephemeralKeySecret: String
  /**
   * presentPaymentSheet guards this with isInitialized, but both wallet handlers read it directly,
   * so it must be assigned before their results arrive.
   */
  private lateinit var clientSecret: String

  private lateinit var viewModel: CheckoutViewModel
  private var cacheManager: CacheManager? = null
  private var languageHelper: LanguageHelper? = null
  private var samsungPay: SamsungPay? = null
  private var volatileSessionStorage: VolatileSessionStorage? = null
  private lateinit var binding: ActivityCheckoutBinding

  /**
   * Lazy, so the helper is first built when it is first used, after the activity exists.
   */
  private val googlePayHelper by lazy { GooglePayHelper(this) }

  /**
   * Cleared once a cart reload reports the cart as valid.
   */
  private val errorMessages = mutableListOf<String>()
  /**
   * Keyed by the same payment code string that is stored in selectedPaymentMethod, such as
   * "paypal".
   */
  private val checkoutMethods = HashMap<String, CheckoutMethod>()

  private fun presentPaymentSheet() {
    // Nothing to present until a client secret has been set
    if (::clientSecret.isInitialized) {
      // An empty secret returns before disablePlaceOrder, so the place-order button keeps its
      // current state.
      if (clientSecret.isEmpty()) {
        return
      }

      disablePlaceOrder()

      paymentSheet.presentWithPaymentIntent(
          clientSecret,
          PaymentSheet.Configuration(
              merchantDisplayName = getString(R.string.hbx_app_name),
              customer =
                  if (isCustomerConfigured) {
                    // With no customer configured, the sheet is shown with a null customer
                    // instead.
                    PaymentSheet.CustomerConfiguration(customerId, ephemeralKeySecret)
                  } else {
                    null
                  }
          )
      )
    }
  }

  private fun startPayPalCheckout() {
    // The selection is set before the other calls, so they all run while the view model already
    // holds "paypal".
    viewModel.selectedPaymentMethod.value = "paypal"
    cartId = resolveSelectedMethodCode()
    updatePlaceOrderLabel()
    userConfigHelper.setPaymentMethod("paypal")
    refreshCheckout(paymentMethod = true)
    logAddPaymentInfo(loggingManager, cartResponse, "paypal")
    loadPaymentIntent()
  }

  /**
   * Null whenever integrationData is null.
   */
  private val publicKey: String?
    get() = integrationData?.publicKey

  /**
   * The checks run in a fixed order, and the first one that fails shows a single error and returns
   * without reloading the cart. For example, a store-pickup cart with an email but an incomplete
   * billing address skips the shipping checks and shows only the billing error. successCallback
   * runs only after retryCartLoad reports the cart as valid.
   */
  private fun validateCheckoutAndProceedChecking(successCallback: () -> Unit) {
    val willPickupAtStore = cartResponse?.isStorePickup ?: false
    val hasUserEmail = !TextUtils.isEmpty(cartResponse?.email)
    val hasShippingAddress = (cartResponse?.shippingAddress.isShippable() && hasUserEmail)
    val noShippingMethods = TextUtils.isEmpty(viewModel.shippingMethodId.value)
    val validBillingAddress = cartResponse?.billingAddress.isAddressComplete()

    if(!hasUserEmail) {
      showErrors(arrayListOf<String>(this.getString(R.string.select_contact_details_requirement)))
      return
    }

    if(!hasShippingAddress && !willPickupAtStore) {
      showErrors(arrayListOf<String>(this.getString(R.string.select_shipping_address_requirement)))
      return
    }

    if(noShippingMethods && !willPickupAtStore) {
      showErrors(arrayListOf<String>(this.getString(R.string.select_shipping_method_requirement)))
      return
    }

    // A billing address is required only for store pickup. Delivery carts are not checked here.
    if(!validBillingAddress && willPickupAtStore) {
      showErrors(arrayListOf<String>(this.getString(R.string.select_billing_address_requirement)))
      return
    }

    // Runs only after all four checks pass. If the reload fails, hideLoading re-evaluates the
    // button and the view scrolls to the errors.
    disablePlaceOrder()
    retryCartLoad { isValid ->
      if(isValid) {
        errorMessages.clear()
        successCallback()
      } else {
        hideLoading()
        scrollToErrors()
      }
    }
  }

  private fun startSamsungPayCheckout() {
    // Follows the same sequence as startPayPalCheckout, using the "spay" code.
    viewModel.selectedPaymentMethod.value = "spay"
    cartId = resolveSelectedMethodCode()
    updatePlaceOrderLabel()
    userConfigHelper.setPaymentMethod("spay")
    refreshCheckout(paymentMethod = true)
    logAddPaymentInfo(loggingManager, cartResponse, "spay")
    loadPaymentIntent()
  }

  private val selectedCheckoutMethod: CheckoutMethod?
    get() = checkoutMethods[viewModel.selectedPaymentMethod.value]

  private fun openAddressBook() {
    val addressBookIntent = Intent(this, CheckoutAddressBookActivity::class.java)
    // Signed-in customers get their selected address. Otherwise the screen receives the session's
    // billing address, and the session label is passed as the email.
    addressBookIntent.putExtra(
        "com.hbx.android.address.book.address",
        if (isCustomerConfigured) selectedAddress else volatileSessionStorage?.billingAddress
    )

    addressBookIntent.putExtra(
        "com.hbx.android.address.book.user.email",
        volatileSessionStorage?.label
    )

    // The chosen address comes back through onActivityResult with this request code.
    startActivityForResult(addressBookIntent, 4112)

    overridePendingTransition(R.anim.slide_in_from_right, R.anim.fade_out)
  }

  /**
   * Null whenever integrationData is null.
   */
  private val activityAccountId: String? get() = integrationData?.accountId

  private fun handleGooglePayResult(data: Intent?) {
    // A missing intent is logged and recorded, and nothing else changes.
    if (data == null) {
      Log.e("CheckoutActivity", "google pay successful response returns with null data")
      val ex = NullPointerException("google pay successful response returns with null data")
      crashlytics.recordException(ex)
      return
    }

    val paymentMethodCode = resolveSelectedMethodCode()
    if (paymentMethodCode.isNullOrEmpty()) {
      "Invalid payment code".showSnackbar(
          retryCallback = { }
      )
      return
    }

    // Returns silently when the intent holds no PaymentData, before the place-order button is
    // disabled.
    val paymentData = PaymentData.getFromIntent(data) ?: return
    disablePlaceOrder()
    // The result is read along paymentMethodData, then tokenizationData, then token. getJSONObject
    // and getString throw JSONException if any of these keys is absent.
    val paymentInfo = JSONObject(paymentData.toJson())
    val paymentMethodData = paymentInfo.getJSONObject("paymentMethodData")
    val tokenization = paymentMethodData.getJSONObject("tokenizationData")
    val tokenRaw = tokenization.getString("token")

    if (TextUtils.isEmpty(tokenRaw)) {
      val ex = NullPointerException("Google Pay raw token is null")
      crashlytics.recordException(ex)
      return
    }

    // The token string is itself JSON, and only its id is checked for presence. Stripe receives
    // the whole paymentInfo object, not the id.
    val token = JSONObject(tokenRaw)
    val tokenId = token.getString("id")
    if (TextUtils.isEmpty(tokenId)) {
      val ex = NullPointerException("Google Pay token.id is null")
      crashlytics.recordException(ex)
      return
    }

    val paymentGateWay = PaymentMethodCreateParams.createFromGooglePay(paymentInfo)

    // With no public key, the method returns without confirming and without hiding the loading
    // view.
    val publicKey = publicKey ?: return

    confirmStripePayment(
        ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
            paymentGateWay, clientSecret, false
        ),
        publicKey,
        null
    )
  }

  private fun openShopFaq() {
    // Uses the first cached link whose key is "shop_faq". The result is null when there is no such
    // link or when cacheManager is null.
    val url = cacheManager?.links?.find { it.key == "shop_faq" }

    this.openCustomTab(url)
  }

  private fun updateAddressSummary() {
    if (isGiftCardAllowed()) {
      // When gift cards are allowed, the session label is copied into the billing address email,
      // or an empty string if the label is null.
      volatileSessionStorage?.billingAddress?.email = volatileSessionStorage?.label.orEmpty()
    }

    val address = volatileSessionStorage?.billingAddress ?: return

    // Only an address whose id is null or empty is written to the summary. An address with a
    // non-empty id leaves the text as it is.
    if (address.id?.isNotEmpty() == true) {
      return
    }

    binding.addressSummary.text = formatAddress(address, this, false, false)
  }

  private fun handleSamsungPayResult(
      paymentInfo: CustomSheetPaymentInfo,
      paymentCredential: String,
      extraPaymentData: Bundle?
  ) {
    // Both the payment code and the credential are checked before the place-order button is
    // disabled.
    if (resolveSelectedMethodCode().isNullOrEmpty()) {
      "Invalid payment code".showSnackbar(
          retryCallback = { }
      )
      return
    }

    if (paymentCredential.isEmpty()) {
      Log.e("CheckoutActivity", "Samsung Pay payment credential is null")
      DialogBuilder.create(this).setPositiveButton(R.string.ok) { }
          .show("Failed to process Samsung Pay - payment info is null")
      return
    }

    disablePlaceOrder()

    // A parse failure is logged and leaves the credential null, and null is handled by the check
    // below.
    var samsungPayCrediental: SamsungPayCredential? = null
    try {
      samsungPayCrediental =
          gson.fromJson(paymentCredential, SamsungPayCredential::class.java)
    } catch (ex: Exception) {
      Log.e("CheckoutActivity", "failed to process samsung pay credential", ex)
      crashlytics.log(Log.ERROR, "CheckoutActivity", "failed to process samsung pay credential", ex)
    }

    if (samsungPayCrediental == null) {
      hideLoading()
      Log.e(
          "CheckoutActivity",
          "cannot retrieve stipe token from samsung payment credential"
      )
      return
    }
    // The credential's reference is used as the card token for the Stripe payment method.
    val token = samsungPayCrediental.reference.orEmpty()
    if (TextUtils.isEmpty(token)) {
      hideLoading()
      DialogBuilder.create(this)
          .show("Failed to process Samsung Pay - reference is empty")
      return
    }

    disablePlaceOrder()

    val paymentMethod: PaymentMethodCreateParams = PaymentMethodCreateParams.create(
        PaymentMethodCreateParams.Card.create(token)
    )

    // Unlike the Google Pay path, an empty key is also rejected here, and the loading view is
    // hidden first.
    val publicKey = publicKey
    if (publicKey.isNullOrEmpty()) {
      hideLoading()
      Log.e("CheckoutActivity", "publicKey is null")
      return
    }

    confirmStripePayment(
        ConfirmPaymentIntentParams.createWithPaymentMethodCreateParams(
            paymentMethod, clientSecret, false
        ),
        publicKey,
        null
    )
  }

  private fun saveAddress(address: AddressModel?) {
    // A null address is stored as null, and the checkout is then refreshed with only the
    // shipping-address flag set.
    volatileSessionStorage?.shippingAddress = address
    refreshCheckout(shippingAddress = true)
  }


  private fun hideLoading() {
    with(binding) {
      loadingView.visibility = View.GONE
    }

    // Runs after the loading view is hidden, so the button's state is recomputed from the current
    // checkout data.
    updatePlaceOrderEnabled()
  }

}
