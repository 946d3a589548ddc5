/*
 * Supplies the Stripe SDK with an ephemeral key as a JSON string. The key comes either from a
 * model passed in at construction or from a payment-methods request made through the API client.
 * Each result goes first to the SDK's EphemeralKeyUpdateListener and then to the optional
 * EphemeralKeyRetrievalCallback, so the caller receives both the encoded string and the model.
 * Failures on either path reach the listener with HTTP 500 and the callback through onKeyError.
 * The request's subscription is kept in a CompositeDisposable owned by this instance.
 */
package com.quarelix.android.hbx.bag.stripe.providers

import android.os.Handler
import android.os.Looper
import android.util.Log

import com.quarelix.android.hbx.revamp.HBXNewApiClient
import com.quarelix.android.hbx.revamp.cart.EphemeralKeyModel
import com.quarelix.android.hbx.utils.findIntegrationData
import com.google.gson.Gson
import com.stripe.android.EphemeralKeyProvider
import com.stripe.android.EphemeralKeyUpdateListener

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.net.HttpURLConnection

class HbxEphemeralKeyProvider(
    private val hbxNewApiClient: HBXNewApiClient,
    private val cachedKey: EphemeralKeyModel?,
    val callback: EphemeralKeyRetrievalCallback?
) : EphemeralKeyProvider {

    /**
     * Lets the caller observe the outcome alongside the Stripe listener; decodedKey is the same
     * model that was serialized into encodedKey.
     */
    interface EphemeralKeyRetrievalCallback {
        fun onKeyRetrieved(encodedKey: String, decodedKey: EphemeralKeyModel?)
        fun onKeyError(throwable: Throwable)
    }

    companion object

    private val disposables = CompositeDisposable()

    override fun createEphemeralKey(
        apiVersion: String,
        keyUpdateListener: EphemeralKeyUpdateListener
    ) {

        val gson = Gson()

        // With a supplied key, no request is made and apiVersion is never forwarded. The listener
        // gets the key at once, while the callback runs 1000 ms later on the main thread.
        if (cachedKey != null) {
            val encoded = gson.toJson(cachedKey)
            keyUpdateListener.onKeyUpdate(encoded)
            Handler(Looper.getMainLooper()).postDelayed({
                callback?.onKeyRetrieved(encoded, cachedKey)
            },1000)
            return
        }

        // Set before the request so that getPaymentMethods is issued for the version the SDK asked
        // for.
        hbxNewApiClient.updateApiVersion(apiVersion)
        disposables.addAll(hbxNewApiClient.getPaymentMethods()
            .J(Schedulers.c())
            .B(AndroidSchedulers.mainThread())
            .subscribe({ responseBody ->
                if(responseBody == null) {
                    // The listener receives code 500 (HTTP_INTERNAL_ERROR) with a fixed message.
                    keyUpdateListener.onKeyUpdateFailure(HttpURLConnection.HTTP_INTERNAL_ERROR, "responseBody is null")
                    callback?.onKeyError(NullPointerException("responseBody is null"))
                } else {
                    try {
                        val content = responseBody.checkoutMethods
                        // findIntegrationData can yield null, so key may be null; it is still
                        // serialized and passed on rather than treated as an error.
                        val key = content.findIntegrationData()?.ephemeralKey
                        val encoded = gson.toJson(key)
                        keyUpdateListener.onKeyUpdate(encoded)
                        callback?.onKeyRetrieved(encoded, key)
                    } catch (e: Exception) {
                        Log.e(
                            "HbxEphemeralKeyProvider",
                            "failed to retrieve ephemeral key",
                            e
                        )
                        keyUpdateListener.onKeyUpdateFailure(
                            HttpURLConnection.HTTP_INTERNAL_ERROR,
                            e.message ?: "failed to retrieve ephemeral key"
                        )
                        callback?.onKeyError(e)
                    }
                }
            }, { t -> Log.e(
                "HbxEphemeralKeyProvider",
                "failed to retrieve ephemeral key",
                t
            )
                // Stream errors are reported the same way as the catch block above.
                keyUpdateListener.onKeyUpdateFailure(
                    HttpURLConnection.HTTP_INTERNAL_ERROR,
                    t.message ?: "failed to retrieve ephemeral key"
                )
                callback?.onKeyError(t)
            }))
    }

}
