/*
 * Gathers the checkout settings that Gson reads from JSON: the cart reminder, cart and summary
 * URLs, per-country extra fields, payment methods, the processor, currencies, cart messages and
 * one entry per wallet. The class has no constructor parameters, so Gson builds it through its
 * no-argument constructor. Any key missing from the JSON leaves that field at its initializer.
 */
package com.quarelix.android.hbx.config

import com.quarelix.android.hbx.config.extraFields.CountriesExtraFieldSet
import com.quarelix.android.hbx.revamp.cart.SpecialMessage
import com.quarelix.android.hbx.revamp.config.Currency
import com.quarelix.android.hbx.revamp.config.PaymentMethodModel
import com.quarelix.android.hbx.revamp.config.PaymentMethodsConfig
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CheckoutConfig : Serializable {

    @SerializedName("cartReminder")
    private var cartReminder: CartReminder? = null

    @SerializedName("cart")
    private var cartUrl: String? = null

    @SerializedName("extra_fields")
    private var extraFields: CountriesExtraFieldSet? = null

    @SerializedName("loginPromptWaitTime")
    private var loginPromptWaitTime: Int = 0

    @SerializedName("nativeCheckout")
    private var nativeCheckoutEnabled: Boolean = false

    @SerializedName("paymentMethods")
    private var paymentMethods: PaymentMethodsConfig? = null

    @SerializedName("processor")
    private var paymentProcessor: PaymentProcessor? = null

    /**
     * Public and nullable; it stays null when the JSON has no supportedPayments key.
     */
    @SerializedName("supportedPayments")
    val supportedPayments: List<PaymentMethodModel>? = null

    @SerializedName("currencies")
    private var currencies: ArrayList<Currency> = ArrayList()

    @SerializedName("cartSummary")
    private var cartSummaryUrl: String = ""

    @SerializedName("statementDescriptor")
    private var statementDescriptor: String = ""

    /**
     * Each wallet entry defaults to an empty access token, disabled, and an empty pay URL,
     * following the order of PaymentMethodConfig's constructor parameters.
     */
    @SerializedName("apple_pay")
    private var applePayConfig: PaymentMethodConfig = PaymentMethodConfig("", false, "")

    @SerializedName("google_pay")
    private var googlePayConfig: PaymentMethodConfig = PaymentMethodConfig("", false, "")

    @SerializedName("samsung_pay")
    private var samsungPayConfig: PaymentMethodConfig = PaymentMethodConfig("", false, "")

    @SerializedName("alipay")
    private var alipayConfig: PaymentMethodConfig = PaymentMethodConfig("", false, "")

    @SerializedName("credit_card")
    private var creditCardConfig: PaymentMethodConfig = PaymentMethodConfig("", false, "")

    /**
     * Unlike the other wallet entries, PayPal starts enabled, so it stays enabled when the paypal
     * key is absent.
     */
    @SerializedName("paypal")
    private var paypalConfig: PaymentMethodConfig = PaymentMethodConfig("", true, "")

    @SerializedName("braintree")
    private var braintreeConfig: PaymentMethodConfig = PaymentMethodConfig("", false, "")

    /**
     * Defaults to an empty start_checkout URL when the web key is absent.
     */
    @SerializedName("web")
    private var webCheckoutConfig: WebCheckoutConfig = WebCheckoutConfig("")

    @SerializedName("cartMessages")
    val cartMessages: ArrayList<SpecialMessage> = ArrayList()


    companion object {
        // Pins the serialization version ID instead of letting the JVM compute one from the class
        // shape.
        private const val serialVersionUID: Long = -343747868429607418L
    }
}
