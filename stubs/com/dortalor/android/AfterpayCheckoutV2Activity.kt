// Stand-in for the Afterpay Android SDK (com.dortalor.android, not served): Afterpay is not available here.
// This screen ends at once as cancelled with NO_CONFIGURATION; no checkout page is loaded.
package com.dortalor.android

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class AfterpayCheckoutV2Activity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setResult(
            RESULT_CANCELED,
            Intent().putExtra(Afterpay.EXTRA_CANCELLATION_STATUS, CancellationStatus.NO_CONFIGURATION.name)
        )
        finish()
    }
}
