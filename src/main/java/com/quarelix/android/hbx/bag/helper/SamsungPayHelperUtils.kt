/*
 * Builds the Samsung Pay custom payment sheet from the cart and turns the SDK status check into a
 * yes/no callback. buildPaymentInfo returns null without a cart or cart address. Otherwise it adds
 * an address control, a currency disclaimer and an amount box, then wraps them with merchant
 * details, 3DS, shipping-address mode and the allowed card brands. Every amount arrives in minor
 * units and is divided by 100. The JvmName makes Java callers see these functions on
 * SamsungPayHelperKt.
 */
@file:JvmName("SamsungPayHelperKt")

package com.quarelix.android.hbx.bag.helper

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CartResponse
import com.zensatix.store.R
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.StatusListener
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AddressControl
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.PlainTextControl
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.SheetItemType
import java.util.Locale

/**
 * These are the only card brands passed to setAllowedCardBrands in the payment info.
 */
private val supportedCardBrands = arrayListOf(SpaySdk.Brand.MASTERCARD, SpaySdk.Brand.VISA, SpaySdk.Brand.AMERICANEXPRESS)

fun Context.buildPaymentInfo(cart: CartResponse?,
                     paymentIntentCurrency: String, paymentIntentAmount: Long): CustomSheetPaymentInfo? {
    if (cart == null) {
        return null
    }

    val addressModel = cart!!.y()
    // A missing email is sent as an empty string. A null address makes createAddressControl return
    // null, which aborts the whole sheet.
    val addressControl = createAddressControl(addressModel, cart!!.email ?: "")
    if (addressControl == null) {
        return null
    }

    val customSheet = CustomSheet()

    // Controls are added in sheet order: the address first, then the currency disclaimer, then the
    // amounts.
    customSheet.addControl(addressControl!!)

    // Add the currency disclaimer text control
    customSheet.addControl(createPlainTextControl(paymentIntentCurrency))

    // Add the amount box control
    customSheet.addControl(
            createAmountBoxControl(
                    cart!!,
                    paymentIntentCurrency, paymentIntentAmount
            )
    )

    // Create a CustomSheetPaymentInfo instance using CustomSheetPaymentInfo.Builder
    // and set the Custom Sheet in the CustomSheetPaymentInfo.
    return CustomSheetPaymentInfo.Builder()
            .setMerchantId(getString(R.string.spay_partner_id))
            .setMerchantName(getString(R.string.hbx_app_name))
            .setOrderNumber(cart!!.id.toString(10))
            .setPaymentProtocol(CustomSheetPaymentInfo.PaymentProtocol.PROTOCOL_3DS)
            .setAddressInPaymentSheet(CustomSheetPaymentInfo.AddressInPaymentSheet.SEND_SHIPPING)
            .setAllowedCardBrands(supportedCardBrands)
            .setCardHolderNameEnabled(true)
            .setRecurringEnabled(false)
            .setCustomSheet(customSheet)
            .build()
}


fun Context.createAddressControl(address: AddressModel?, email: String): AddressControl? {
    if (address == null) {
        return null
    }
    // The two-letter code is converted to the three-letter form, for example "GB" to "GBR". An
    // unknown code makes isO3Country throw MissingResourceException, and this function does not
    // catch it.
    val countryCodeIso3 = if (address.c() != null) Locale("", address.c()).isO3Country else null
    // An empty or null g() becomes "0", so the postal code is never blank.
    val zipcode = if (TextUtils.isEmpty(address!!.g())) "0" else address!!.g()
    val addressControl = AddressControl("shippingAddressControlId", SheetItemType.SHIPPING_ADDRESS)
    addressControl.setAddressTitle(getString(R.string.shipping_address))
    addressControl.setAddress(
            CustomSheetPaymentInfo.Address.Builder()
                    .setAddressee("${address.firstName} ${address.lastName}")
                    .setAddressLine1(address!!.l())
                    .setAddressLine2("")
                    .setCity(address!!.a())
                    .setState(address!!.i())
                    .setCountryCode(countryCodeIso3)
                    .setPostalCode(zipcode)
                    .setPhoneNumber(address!!.phoneNumber)
                    .setEmail(email)
                    .build()
    )
    // combined display option flags
    addressControl.setDisplayOption(15)
    return addressControl
}

fun Context.createAmountBoxControl(cartResponse: CartResponse?,
                                   paymentIntentCurrency: String, paymentIntentAmount: Long): AmountBoxControl? {
    if (cartResponse == null) {
        return null
    }
    val amountBoxControl = AmountBoxControl("amountControlId", paymentIntentCurrency)
    // Each line item converts minor units to a decimal, for example 2599 becomes 25.99. The labels
    // come from the items, duty_and_tax, shipping_total and promotion resources.
    amountBoxControl.addItem("productItemId", getString(R.string.items), cartResponse.K() / 100.0, "")
    amountBoxControl.addItem("productTaxId", getString(R.string.duty_and_tax), cartResponse.L() / 100.0, "")
    amountBoxControl.addItem("productShippingId", getString(R.string.shipping_total), cartResponse.J() / 100.0, "")
    amountBoxControl.addItem("productPromotionId", getString(R.string.promotion), cartResponse.I() / 100.0, "")
    // Add the transaction currency code to the Amount Box Control
    amountBoxControl.addItem("transactionCurrencyId", getString(R.string.currency), 0.0, paymentIntentCurrency)
    // The displayed total comes from the payment intent amount, not from the sum of the items
    // above, so the charged amount and the displayed total stay the same.
    amountBoxControl.setAmountTotal(paymentIntentAmount / 100.0, "_price_only_")
    return amountBoxControl
}

fun SamsungPay.checkAvailability(callback: SamsungPayAvailabilityCallback) {
    getSamsungPayStatus(object : StatusListener {

        // SDK failures are forwarded unchanged, with no availability result.
        override fun onFail(errorCode: Int, bundle: Bundle) {
            callback.onFail(errorCode, bundle)
        }

        // Samsung Pay counts as available only when the status is SPAY_READY and the reported
        // country is neither CN nor KR. A missing bundle or country key gives "", which is not
        // restricted.
        override fun onSuccess(status: Int, bundle: Bundle?) {
            val countryCode = bundle?.getString("EXTRA_COUNTRY_CODE", "") ?: ""
            val restrictedCountries = setOf("CN", "KR")
            val samsungPayAvailable = (status == SpaySdk.SPAY_READY) && (countryCode !in restrictedCountries)
            callback.onAvailabilityChecked(samsungPayAvailable)
        }

    })
}

fun Context.createPlainTextControl(paymentIntentCurrency: String): PlainTextControl {
    val plainTextControl = PlainTextControl("transactionCurrencyDisclaimerTextControlId")
    // The text reads as the currency label followed by ": " and the code, for example "<label>:
    // EUR". The not-reserved disclaimer resource is passed as the second argument.
    plainTextControl.setText(getString(R.string.currency) + ": " + paymentIntentCurrency, getString(R.string.items_not_reserved_disclaimer))
    return plainTextControl
}
