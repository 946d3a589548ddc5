@file:JvmName("SamsungPayHelperKt")

package com.quarelix.android.hbx.pay.utils

import android.os.Bundle
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.SpaySdk
import com.samsung.android.sdk.samsungpay.v2.StatusListener

/**
 * Reports Samsung Pay as available only when its status is ready (SPAY_READY)
 * and the device country code is neither CN nor KR.
 */
fun SamsungPay.checkAvailability(callback: SamsungPayAvailabilityCallback) {
    this.getSamsungPayStatus(object : StatusListener {
        override fun onSuccess(status: Int, bundle: Bundle?) {
            val countryCode = bundle?.getString("EXTRA_COUNTRY_CODE", "") ?: ""
            // A missing bundle or country code becomes an empty string, which counts as an allowed
            // country when status is SPAY_READY.
            val isAvailable = status == SpaySdk.SPAY_READY && countryCode != "CN" && countryCode != "KR"
            callback.onAvailabilityResult(isAvailable)
        }

        // Failures are passed through unchanged, so callers receive the raw error code and bundle
        // rather than a false availability result.
        override fun onFail(errorCode: Int, bundle: Bundle?) {
            callback.onFail(errorCode, bundle)
        }
    })
}
