/*
 * Hands each scanned barcode string to the supplied handler first, then pauses the scanner
 * fragment through BarcodeScannerFragment.callSuperOnPause.
 */
package com.quarelix.android.hbx.productList

class BarcodeScanCallback(
    private val onScanned: Function1<String, Unit>,
    private val fragment: BarcodeScannerFragment
) : Function1<String, Unit> {
    override fun invoke(barcodeString: String) {
        onScanned.invoke(barcodeString)
        BarcodeScannerFragment.callSuperOnPause(
            fragment = fragment,
        )
    }
}
