package com.quarelix.android.hbx.productList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Click callback that launches a coroutine in the given scope to clear all recent scans, returning
 * without waiting for the clearing to finish.
 */
class LaunchViewModelAction(private val scope: CoroutineScope, private val fragment: BarcodeScannerFragment) :
    Function0<Unit> {
    override fun invoke() {
        scope.launch {
            ClearRecentScansAction(
                fragment = fragment,
            ).run()
        }
    }
}
