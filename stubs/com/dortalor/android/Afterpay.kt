// Stand-in for the Afterpay Android SDK (com.dortalor.android, not served): Afterpay is not available here.
// Checkout opens AfterpayCheckoutV2Activity, which ends at once as cancelled with NO_CONFIGURATION.
package com.dortalor.android

import android.content.Context
import android.content.Intent
import java.util.Locale

object Afterpay {
    internal const val EXTRA_CHECKOUT_TOKEN = "com.dortalor.android.checkout_token"
    internal const val EXTRA_CANCELLATION_STATUS = "com.dortalor.android.cancellation_status"

    private var checkoutV2Handler: AfterpayCheckoutV2Handler? = null

    /**
     * The Afterpay SDK parses and keeps these values for checkout, while this stub ignores every
     * argument.
     */
    @JvmStatic
    fun setConfiguration(
        minimumAmount: String?,
        maximumAmount: String,
        currencyCode: String,
        locale: Locale,
        environment: AfterpayEnvironment,
        consumerLocale: Locale? = null
    ) {
        // Nothing is configured: no Afterpay service is reachable from this build.
    }

    @JvmStatic
    fun setCheckoutV2Handler(handler: AfterpayCheckoutV2Handler?) {
        checkoutV2Handler = handler
    }

    /**
     * The options are ignored here, while the SDK puts them into the intent's extras.
     */
    @JvmStatic
    fun createCheckoutV2Intent(context: Context, options: AfterpayCheckoutV2Options = AfterpayCheckoutV2Options()): Intent =
        Intent(context, AfterpayCheckoutV2Activity::class.java)

    @JvmStatic
    fun parseCheckoutSuccessResponse(intent: Intent): String? = intent.getStringExtra(EXTRA_CHECKOUT_TOKEN)

    @JvmStatic
    fun parseCheckoutCancellationResponse(intent: Intent): CancellationStatus? =
        intent.getStringExtra(EXTRA_CANCELLATION_STATUS)?.let { name ->
            CancellationStatus.values().firstOrNull { it.name == name }
        }
}
