/*
 * Extends SimpleResponse with one private string list per payment method key, each filled by Gson
 * reflection and null when its key is absent.
 */
package com.quarelix.android.hbx.revamp.config

import com.quarelix.android.hbx.revamp.base.SimpleResponse
import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class PaymentMethodsConfig : SimpleResponse() {

    @SerializedName("creditCard")
    private var creditCard: ArrayList<String>? = null

    @SerializedName("paypal")
    private var paypal: ArrayList<String>? = null

    @SerializedName("alipay")
    private var alipay: ArrayList<String>? = null

    @SerializedName("wechat")
    private var wechat: ArrayList<String>? = null

    @SerializedName("googlePay")
    private var googlePay: ArrayList<String>? = null

    @SerializedName("samsungPay")
    private var samsungPay: ArrayList<String>? = null

    @SerializedName("applePay")
    private var applePay: ArrayList<String>? = null

    /**
     * The key is all lowercase "nicepay", unlike camelCase keys such as "googlePay", so match its
     * casing exactly in the JSON.
     */
    @SerializedName("nicepay")
    private var nicepay: ArrayList<String>? = null
}
