/*
 * Receives the result of checkAvailability: a readiness flag, or the SDK's error code and bundle.
 */
package com.tallatia.hbstore.utils.payment

import android.os.Bundle

interface SamsungPayAvailabilityCallback {

    fun onAvailabilityChecked(isAvailable: Boolean)

    fun onFail(errorCode: Int, bundle: Bundle?)
}
