/*
 * Holds a payment reply parsed by Gson from the JSON keys order and errors; hasErrors is true when
 * at least one error string arrived.
 */
package com.quarelix.android.hbx.payment

import com.google.gson.annotations.SerializedName
import com.zensatix.sdk.api.model.hypebeaststore.orderHistory.HBXOrder
import java.io.Serializable

data class PaymentResponse(@SerializedName("order") val order: HBXOrder? = null,
                           @SerializedName("errors") val errors: ArrayList<String> = arrayListOf()) : Serializable {
  val hasErrors: Boolean
    get() {
      return !errors.isEmpty()
    }
}
