/*
 * Builds Samsung Pay objects for in-app payment: the SamsungPay instance, the custom payment sheet
 * for a cart and an availability check. createPaymentInfo adds three controls in order: shipping
 * address, currency disclaimer and amount box. It wraps them in a CustomSheetPaymentInfo with the
 * 3DS protocol, sending of the shipping address, and the brands in allowedCardBrands. Cart totals
 * and the payment amount come in minor units and are divided by 100 for display. checkAvailability
 * reports readiness through SamsungPayAvailabilityCallback.
 */
package com.tallatia.hbstore.utils.payment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.quarelix.android.hbx.revamp.product.amountOrZero
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AddressControl
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.PlainTextControl
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetItemType
import com.zensatix.store.R
import java.util.Locale

object SamsungPayHelper {

    /**
     * Creates the SDK entry point from the partner service id string and an extra that marks the
     * service type as in-app payment.
     */
    @JvmStatic
    fun createSamsungPay(context: Context): SamsungPay {
        val extraData = Bundle().apply {
            putString("PartnerServiceType", SpaySdk.ServiceType.INAPP_PAYMENT.toString())
        }

        val partnerInfo = PartnerInfo(
            context.getString(R.string.spay_service_id),
            extraData
        )

        return SamsungPay(context, partnerInfo)
    }
}

private val allowedCardBrands = arrayListOf(SpaySdk.Brand.MASTERCARD, SpaySdk.Brand.VISA, SpaySdk.Brand.AMERICANEXPRESS)

/**
 * Returns null when the cart or its shipping address is missing. The cart email defaults to an
 * empty string, and the order number is the cart id written in base 10.
 */
fun Context.createPaymentInfo(cart: CartResponse?, paymentIntentCurrency: String, paymentIntentAmount: Long): CustomSheetPaymentInfo? {
    if (cart == null) return null
    val addressControl = createAddressControl(cart.shippingAddress, cart.email ?: "") ?: return null
    val customSheet = CustomSheet()
    customSheet.addControl(addressControl)
    customSheet.addControl(createCurrencyDisclaimerControl(paymentIntentCurrency))
    customSheet.addControl(createAmountBoxControl(cart, paymentIntentCurrency, paymentIntentAmount))
    return CustomSheetPaymentInfo.Builder()
        .setMerchantId(getString(R.string.spay_partner_id))
        .setMerchantName(getString(R.string.hbx_app_name))
        .setOrderNumber(cart.id.toString(10))
        .setPaymentProtocol(CustomSheetPaymentInfo.PaymentProtocol.PROTOCOL_3DS)
        .setAddressInPaymentSheet(CustomSheetPaymentInfo.AddressInPaymentSheet.SEND_SHIPPING)
        .setAllowedCardBrands(allowedCardBrands)
        .setCardHolderNameEnabled(true)
        .setRecurringEnabled(false)
        .setCustomSheet(customSheet)
        .build()
}

fun Context.createAddressControl(
    address: AddressModel?,
    email: String
): AddressControl? {
    if (address == null) return null
    // The two-letter country code becomes its three-letter form through Locale, for example GB to
    // GBR; a null code stays null.
    val iso3Country = address.countryCode?.let { Locale("", it).isO3Country }

    // Fall back to "0" when the postal code is empty
    val safePostalCode = if (TextUtils.isEmpty(address.postcode)) "0" else address.postcode

    val addressControl = AddressControl(
        "shippingAddressControlId",
        SheetItemType.SHIPPING_ADDRESS
    )
    addressControl.setAddressTitle(getString(R.string.shipping_address))

    addressControl.address = CustomSheetPaymentInfo.Address.Builder()
        .setAddressee("${address.firstName} ${address.lastName}")
        .setAddressLine1(address.street)
        .setAddressLine2("")
        .setCity(address.city)
        .setState(address.provinceName)
        .setCountryCode(iso3Country)
        .setPostalCode(safePostalCode)
        .setPhoneNumber(address.phoneNumber)
        .setEmail(email)
        .build()

    addressControl.setDisplayOption(15)
    return addressControl
}

/**
 * Lists subtotal, tax, shipping and discount from the cart totals, each taken with amountOrZero
 * and divided by 100, so 2599 shows as 25.99. A zero-amount line then carries the currency code.
 * The total shown is the payment intent amount, not the sum of these lines. Returns null for a
 * null cart.
 */
fun Context.createAmountBoxControl(cartResponse: CartResponse?, paymentIntentCurrency: String, paymentIntentAmount: Long): AmountBoxControl? {
    if (cartResponse == null) return null
    val amountBoxControl = AmountBoxControl(
        "amountControlId",
        paymentIntentCurrency
    )
    amountBoxControl.addItem(
        "productItemId", getString(R.string.items),
        cartResponse.totals?.subtotal.amountOrZero / 100.0, ""
    )
    amountBoxControl.addItem(
        "productTaxId", getString(R.string.duty_and_tax),
        cartResponse.totals?.taxes.amountOrZero / 100.0, ""
    )
    amountBoxControl.addItem(
        "productShippingId", getString(R.string.shipping_total),
        cartResponse.totals?.shipping.amountOrZero / 100.0, ""
    )
    amountBoxControl.addItem(
        "productPromotionId", getString(R.string.promotion),
        cartResponse.totals?.discount.amountOrZero / 100.0, ""
    )
    amountBoxControl.addItem(
        "transactionCurrencyId", getString(R.string.currency),
        0.0, paymentIntentCurrency
    )
    amountBoxControl.setAmountTotal(
        paymentIntentAmount / 100.0,
        "_price_only_"
    )
    return amountBoxControl
}

/**
 * SDK failures are forwarded unchanged. On success, a missing country code reads as an empty
 * string and so does not block readiness.
 */
fun SamsungPay.checkAvailability(callback: SamsungPayAvailabilityCallback) {
    getSamsungPayStatus(object : StatusListener {
        override fun onFail(errorCode: Int, bundle: Bundle?) {
            callback.onFail(errorCode, bundle)
        }

        override fun onSuccess(status: Int, bundle: Bundle?) {
            val countryCode = bundle?.getString("EXTRA_COUNTRY_CODE", "") ?: ""
            // Ready only when the status is SPAY_READY and the device country is neither CN nor KR.
            val isReady = (status == SpaySdk.SPAY_READY) && countryCode != "CN"
                    && countryCode != "KR"
            callback.onAvailabilityChecked(isReady)
        }
    })
}

/**
 * Builds a plain text control titled "<currency label>: <currency code>", with the
 * items-not-reserved disclaimer string as its body.
 */
fun Context.createCurrencyDisclaimerControl(paymentIntentCurrency: String): PlainTextControl {
    val id = "transactionCurrencyDisclaimerTextControlId"
    val disclaimerText = getString(R.string.currency) + ": " + paymentIntentCurrency
    val disclaimer = getString(R.string.items_not_reserved_disclaimer)
    val plainTextControl = PlainTextControl(id)
    plainTextControl.setText(disclaimerText, disclaimer)
    return plainTextControl
}
