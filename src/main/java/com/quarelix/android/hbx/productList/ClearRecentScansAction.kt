/*
 * Clears every recent scan through the fragment's view model; since run is suspending, it must be
 * called from a coroutine.
 */
package com.quarelix.android.hbx.productList

class ClearRecentScansAction(private val fragment: BarcodeScannerFragment) {
    suspend fun run() {
        BarcodeScannerFragment.getViewModel(
            fragment = fragment,
        ).removeAllRecentScans()
    }
}
