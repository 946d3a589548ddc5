/*
 * Gson-mapped return order that extends HBXOrder with private transaction fields. These default to
 * empty user agent, "USD", total 0 and rate 0.0 when not given.
 */
package com.quarelix.android.hbx.returns

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.HBXOrder

import java.io.Serializable

data class ReturnHbxOrder(
    @SerializedName("user_agent")
    private val userAgent: String = "",
    @SerializedName("transaction_currency")
    private val transactionCurrency: String = "USD",
    @SerializedName("transaction_total")
    private val transactionTotal: Long = 0,
    @SerializedName("transaction_exchange_rate")
    private val transactionExchangeRate: Double = 0.0
) : HBXOrder(), Serializable {
    companion object {
        /**
         * Fixed serial version so Java serialization keeps reading stored instances across
         * compatible changes.
         */
        private const val serialVersionUID = 3833578775370481599L
    }
}
