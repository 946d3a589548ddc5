/*
 * Wraps a Google Pay PaymentsClient: it builds the JSON for a readiness check and for a payment
 * data request, and records whether the device can pay. Construction creates the client and starts
 * the readiness check at once. isReadyToPay stays false until that asynchronous task completes, so
 * reading it right after construction gives false. The readiness request lists card methods
 * without tokenization. getPaymentDataRequest adds the caller's tokenization specification through
 * buildCardPaymentMethod. Each builder returns new JSON objects, so changing one result does not
 * affect later calls.
 */
package com.tallatia.hbstore.utils.payment

import android.content.Context

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.zensatix.store.R

import org.json.JSONArray
import org.json.JSONObject

class GooglePayHelper(val context: Context) {

    val paymentsClient: PaymentsClient
    /**
     * Written only by handleReadyToPayResult when the readiness task completes.
     */
    var isReadyToPay: Boolean = false


    init {
        paymentsClient = Wallet.getPaymentsClient(context, Wallet.WalletOptions.Builder().setEnvironment(1).build()
        )
        checkReadyToPay()
    }

    /**
     * Card method for the readiness check: auth methods and card networks only, with no
     * tokenization specification.
     */
    private fun buildAllowedPaymentMethods(): JSONArray {
        val allowedPaymentMethods = JSONArray()

        allowedPaymentMethods.put(
            JSONObject()
                .put("type", "CARD")
                .put(
                    "parameters",
                    JSONObject()
                        .put("allowedAuthMethods", getAllowedAuthMethods())
                        .put("allowedCardNetworks", getAllowedCardNetworks())
                )
        )
        return allowedPaymentMethods
    }

    /**
     * The Google Pay API 2.0 header is built as a new object on each call, so callers can add
     * fields without touching other requests.
     */
    private fun buildBaseRequest(): JSONObject {
        val baseRequest = JSONObject()
        baseRequest.put("apiVersion", 2).put("apiVersionMinor", 0)
        return baseRequest
    }

    fun getAllowedAuthMethods(): JSONArray {
        val allowedAuthMethods = JSONArray()
        allowedAuthMethods.put("PAN_ONLY").put("CRYPTOGRAM_3DS")
        return allowedAuthMethods
    }

    fun getAllowedCardNetworks(): JSONArray {
        val allowedCardNetworks = JSONArray()
        allowedCardNetworks.put("AMEX").put("MASTERCARD").put("VISA")
        return allowedCardNetworks
    }

    /**
     * Card method for an actual payment. Billing address is not required, with full format and no
     * phone, and the caller's tokenization specification is attached as given.
     */
    fun buildCardPaymentMethod(tokenizedParams : JSONObject): JSONObject {

        val cardPaymentMethod = JSONObject()

        cardPaymentMethod
            .put("type", "CARD")
            .put("parameters", JSONObject()
                .put("allowedAuthMethods", getAllowedAuthMethods())
                .put("allowedCardNetworks", getAllowedCardNetworks())
                .put("billingAddressRequired", false)
                .put(
                    "billingAddressParameters",
                    JSONObject().put("format", "FULL").put("phoneNumberRequired", false)
                )
            )
            .put("tokenizationSpecification", tokenizedParams)
        return cardPaymentMethod
    }

    /**
     * Version header plus one card method, the merchant name taken from the app name string, and a
     * required email.
     */
    fun getPaymentDataRequest(tokenizedParams : JSONObject): JSONObject {
        val paymentDataRequest = buildBaseRequest()
        paymentDataRequest.put(
            "allowedPaymentMethods", JSONArray().put(buildCardPaymentMethod(tokenizedParams)))
        paymentDataRequest.put("merchantInfo", JSONObject().put("merchantName", context.getString(R.string.hbx_app_name)))
        paymentDataRequest.put("emailRequired", true)
        return paymentDataRequest
    }

    /**
     * Sends the readiness request, serialized with a two-space indent, and updates isReadyToPay
     * when the task completes.
     */
    protected fun checkReadyToPay() {
        val request = IsReadyToPayRequest.fromJson(
            buildBaseRequest().put("allowedPaymentMethods", buildAllowedPaymentMethods()).toString(2))
        val task: Task<Boolean?> = paymentsClient.isReadyToPay(request)

        task.addOnCompleteListener { handleReadyToPayResult(this, task) }
    }

    companion object {

        /**
         * getResult rethrows an ApiException failure as that type so it can be caught here. Either
         * a null result or that exception leaves the flag false.
         */
        private fun handleReadyToPayResult(
            gPayHelper: GooglePayHelper, task: Task<Boolean?>) {
            try {
                val isReady = task.getResult(
                    ApiException::class.java)
                gPayHelper.isReadyToPay = isReady ?: false
            } catch (exception: ApiException) {
                gPayHelper.isReadyToPay = false
            }
        }
    }
}
