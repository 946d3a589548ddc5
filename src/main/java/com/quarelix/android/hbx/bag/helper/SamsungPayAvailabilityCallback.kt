package com.quarelix.android.hbx.bag.helper

import android.os.Bundle

/**
 * Receives the outcome of a Samsung Pay status check, either as a readiness flag or as the SDK's
 * error code and bundle.
 */
interface SamsungPayAvailabilityCallback {
    fun onAvailabilityChecked(isAvailable: Boolean)
    fun onFail(errorCode: Int, bundle: Bundle)
}
