/*
 * Maps checkout payment button keys to API payment codes, button labels and the cart's checkout
 * methods, and turns an address model into a shipping address. buildCheckoutMethodMap drives the
 * lookup. For each button key it finds the config section with findPaymentMethodModel, matching on
 * the key's API value from getApiPaymentMethod. findCheckoutMethod then walks that section's
 * method codes against the cart's API list. supportedMethods is the shared gate, so a key missing
 * from it, such as wechat, never gets a checkout method. toShippingAddress, getPaymentButtonLabel
 * and isFreeOfCharge each work on their own.
 */
package com.tallatia.hbstore.utils.payment

import android.content.Context

import com.quarelix.android.hbx.payment.ShippingAddress
import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.address.AddressModel
import com.quarelix.android.hbx.revamp.cart.CheckoutMethod
import com.quarelix.android.hbx.revamp.config.PaymentMethodModel
import com.zensatix.store.R

/**
 * Payment button keys (the codes the checkout screen selects) and the service address type of an
 * in-store pick-up address.
 */
const val HEBKEYS_PAYMENT_BUTTON_ALIPAY = "alipay"
const val HEBKEYS_PAYMENT_BUTTON_PAYPAL = "paypal"
const val HEBKEYS_PAYMENT_BUTTON_WECHAT = "wechat"
const val HEBKEYS_PAYMENT_BUTTON_CARD = "card"
const val HEBKEYS_PAYMENT_BUTTON_GPAY = "gpay"
const val HEBKEYS_PAYMENT_BUTTON_SPAY = "spay"
const val HEBKEYS_PAYMENT_BUTTON_AFTERPAY_CA = "afterpay_ca"
const val HEBKEYS_PAYMENT_BUTTON_AFTERPAY_US = "afterpay_us"
const val HEBKEYS_PAYMENT_BUTTON_NICEPAY = "nicepay"
const val HEB_MODEL_TYPE_IN_STORE_PICK_UP = "in_store_pick_up"

/**
 * Name, country, phone and identification fields are copied for every address, and
 * serviceAddressType decides which other fields follow. For a billing address, phone and company
 * are set to empty strings instead of being copied.
 */
fun AddressModel.toShippingAddress(isBillingAddress: Boolean = false): ShippingAddress {
    return ShippingAddress().also {
        it.firstName = this.firstName
        it.lastName = this.lastName
        it.countryShortCode = this.countryCode
        it.phoneNumber = if (isBillingAddress) "" else this.phoneNumber
        it.identificationName = this.identificationName
        it.identificationNumber = this.identificationNumber
        // Any other service address type keeps only the fields set above
        when(this.serviceAddressType) {
            // In-store pick-up copies the full postal address and also the service type and id.
            HEB_MODEL_TYPE_IN_STORE_PICK_UP -> {
                it.provinceCode = this.provinceCode
                it.provinceName = this.provinceName
                it.company = if (isBillingAddress) "" else this.company
                it.city = this.city
                it.postalCode = this.postcode
                it.street = this.street
                it.serviceAddressType = this.serviceAddressType
                it.serviceAddressId = this.serviceAddressId
            }
            "sf_express" -> {
                it.serviceAddressType = this.serviceAddressType
                it.serviceAddressId = this.serviceAddressId
            }
            "", null -> {
                it.provinceCode = this.provinceCode
                it.provinceName = this.provinceName
                it.company = if (isBillingAddress) "" else this.company
                it.city = this.city
                it.postalCode = this.postcode
                it.street = this.street
            }
        }

    }

}

/**
 * Both Afterpay keys give the same API value, and any key not listed gives null.
 */
fun getApiPaymentMethod(method: String): String? {
    return when (method) {
        HEBKEYS_PAYMENT_BUTTON_ALIPAY -> HBXNewApiClient.PaymentMethod.Alipay.apiValue
        HEBKEYS_PAYMENT_BUTTON_PAYPAL -> HBXNewApiClient.PaymentMethod.PayPal.apiValue
        HEBKEYS_PAYMENT_BUTTON_WECHAT -> HBXNewApiClient.PaymentMethod.WeChat.apiValue
        HEBKEYS_PAYMENT_BUTTON_CARD -> HBXNewApiClient.PaymentMethod.CreditCard.apiValue
        HEBKEYS_PAYMENT_BUTTON_GPAY -> HBXNewApiClient.PaymentMethod.GooglePay.apiValue
        HEBKEYS_PAYMENT_BUTTON_SPAY -> HBXNewApiClient.PaymentMethod.SamsungPay.apiValue
        HEBKEYS_PAYMENT_BUTTON_AFTERPAY_CA, HEBKEYS_PAYMENT_BUTTON_AFTERPAY_US -> HBXNewApiClient.PaymentMethod.AfterPay.apiValue
        HEBKEYS_PAYMENT_BUTTON_NICEPAY -> HBXNewApiClient.PaymentMethod.Nicepay.apiValue
        else -> null
    }
}

/**
 * Maps button key to cart CheckoutMethod. A key is kept only when its config section exists, has a
 * method list, and one of its codes matches a cart method. A null config list gives an empty map.
 * Both Afterpay keys resolve to the same config section, so both entries can hold the same
 * CheckoutMethod.
 */
fun buildCheckoutMethodMap(configPaymentList: List<PaymentMethodModel>?, cartPaymentMethodAPIList: ArrayList<CheckoutMethod>):
        HashMap<String, CheckoutMethod> {
    val methodMap = HashMap<String, CheckoutMethod>()
    configPaymentList?.apply {
        val creditCardSection = findPaymentMethodModel(HEBKEYS_PAYMENT_BUTTON_CARD)
        val googleSection = findPaymentMethodModel(HEBKEYS_PAYMENT_BUTTON_GPAY)
        val samsungSection = findPaymentMethodModel(HEBKEYS_PAYMENT_BUTTON_SPAY)
        val paypalSection = findPaymentMethodModel(HEBKEYS_PAYMENT_BUTTON_PAYPAL)
        val alipaySection = findPaymentMethodModel(HEBKEYS_PAYMENT_BUTTON_ALIPAY)
        val nicePaySection = findPaymentMethodModel(HEBKEYS_PAYMENT_BUTTON_NICEPAY)
        val afterPayUSSection = findPaymentMethodModel(HEBKEYS_PAYMENT_BUTTON_AFTERPAY_US)
        val afterPayCASection = findPaymentMethodModel(HEBKEYS_PAYMENT_BUTTON_AFTERPAY_CA)
        // Inside apply the receiver is the section's list of method codes, which is what
        // findCheckoutMethod runs on.
        creditCardSection?.methods?.apply {
            findCheckoutMethod(HEBKEYS_PAYMENT_BUTTON_CARD, cartPaymentMethodAPIList)?.let {
                methodMap[HEBKEYS_PAYMENT_BUTTON_CARD] = it
            }
        }
        googleSection?.methods?.apply {
            findCheckoutMethod(HEBKEYS_PAYMENT_BUTTON_GPAY, cartPaymentMethodAPIList)?.let {
                methodMap[HEBKEYS_PAYMENT_BUTTON_GPAY] = it
            }
        }
        samsungSection?.methods?.apply {
            findCheckoutMethod(HEBKEYS_PAYMENT_BUTTON_SPAY, cartPaymentMethodAPIList)?.let {
                methodMap[HEBKEYS_PAYMENT_BUTTON_SPAY] = it
            }
        }
        paypalSection?.methods?.apply {
            findCheckoutMethod(HEBKEYS_PAYMENT_BUTTON_PAYPAL, cartPaymentMethodAPIList)?.let {
                methodMap[HEBKEYS_PAYMENT_BUTTON_PAYPAL] = it
            }
        }
        alipaySection?.methods?.apply {
            findCheckoutMethod(HEBKEYS_PAYMENT_BUTTON_ALIPAY, cartPaymentMethodAPIList)?.let {
                methodMap[HEBKEYS_PAYMENT_BUTTON_ALIPAY] = it
            }
        }
        nicePaySection?.methods?.apply {
            findCheckoutMethod(HEBKEYS_PAYMENT_BUTTON_NICEPAY, cartPaymentMethodAPIList)?.let {
                methodMap[HEBKEYS_PAYMENT_BUTTON_NICEPAY] = it
            }
        }
        afterPayUSSection?.methods?.apply {
            findCheckoutMethod(HEBKEYS_PAYMENT_BUTTON_AFTERPAY_US, cartPaymentMethodAPIList)?.let {
                methodMap[HEBKEYS_PAYMENT_BUTTON_AFTERPAY_US] = it
            }
        }
        afterPayCASection?.methods?.apply {
            findCheckoutMethod(HEBKEYS_PAYMENT_BUTTON_AFTERPAY_CA, cartPaymentMethodAPIList)?.let {
                methodMap[HEBKEYS_PAYMENT_BUTTON_AFTERPAY_CA] = it
            }
        }
    }

    return methodMap
}

/**
 * Tries this list's codes in order and returns the first cart method with an equal code, so config
 * order decides between several matches. For example, codes [a, b] against cart methods [b, a]
 * give a. A null list or a key outside supportedMethods gives null.
 */
fun List<String>?.findCheckoutMethod(
    key: String,
    paymentMethodListFromAPI: ArrayList<CheckoutMethod>
): CheckoutMethod? {
    if (key !in supportedMethods) {
        return null
    }

    this?.forEach { code ->
        val matchingMethod = paymentMethodListFromAPI.find { checkoutMethod ->
            checkoutMethod.code == code
        }
        if (null != matchingMethod) {
            return matchingMethod
        }
    }

    return null
}

/**
 * getApiPaymentMethod is evaluated again for each element compared.
 */
fun List<PaymentMethodModel>.findPaymentMethodModel(
    method: String
): PaymentMethodModel? {
    return this.find { paymentMethodModel ->
        paymentMethodModel.code == getApiPaymentMethod(method)
    }
}

/**
 * A null or unrecognized key falls back to the place-order label, and both Afterpay keys share one
 * label.
 */
fun String?.getPaymentButtonLabel(context: Context): String {
    return when (this) {
        HEBKEYS_PAYMENT_BUTTON_ALIPAY -> context.getString(R.string.buy_with_alipay)
        HEBKEYS_PAYMENT_BUTTON_PAYPAL -> context.getString(R.string.buy_with_paypal)
        HEBKEYS_PAYMENT_BUTTON_WECHAT -> context.getString(R.string.buy_with_wechat_pay)
        HEBKEYS_PAYMENT_BUTTON_CARD -> context.getString(R.string.buy_with_credit_card)
        HEBKEYS_PAYMENT_BUTTON_GPAY -> context.getString(R.string.buy_with_google_pay)
        HEBKEYS_PAYMENT_BUTTON_SPAY -> context.getString(R.string.buy_with_samsung_pay)
        HEBKEYS_PAYMENT_BUTTON_AFTERPAY_CA -> context.getString(R.string.buy_with_afterpay)
        HEBKEYS_PAYMENT_BUTTON_AFTERPAY_US -> context.getString(R.string.buy_with_afterpay)
        HEBKEYS_PAYMENT_BUTTON_NICEPAY -> context.getString(R.string.buy_with_nice_pay)
        else -> context.getString(R.string.place_order)
    }
}

/**
 * These are the keys findCheckoutMethod accepts. wechat is absent, so it can get a label and an
 * API value but never a checkout method.
 */
private val supportedMethods =
    arrayListOf(
        HEBKEYS_PAYMENT_BUTTON_CARD,
        HEBKEYS_PAYMENT_BUTTON_PAYPAL,
        HEBKEYS_PAYMENT_BUTTON_GPAY,
        HEBKEYS_PAYMENT_BUTTON_SPAY,
        HEBKEYS_PAYMENT_BUTTON_ALIPAY,
        HEBKEYS_PAYMENT_BUTTON_AFTERPAY_US,
        HEBKEYS_PAYMENT_BUTTON_AFTERPAY_CA,
        HEBKEYS_PAYMENT_BUTTON_NICEPAY
    )

/**
 * Returns the private list itself, typed as a read-only List.
 */
fun getSupportedMethods(): List<String> {
    return supportedMethods
}

/**
 * True only when the cart offers exactly one method and its code is free_of_charge. The size check
 * runs first, so first() is never called on an empty list.
 */
fun ArrayList<CheckoutMethod>.isFreeOfCharge(): Boolean {
    return size == 1 && first().code == "free_of_charge"
}
