/*
 * Passes each scanned barcode string to the given callback, then pauses the scanner fragment.
 */
package com.tallatia.hbstore.pages.productList

class BarcodeScannedHandler(
    private val onBarcodeScan: (String) -> Unit,
    private val fragment: BarcodeScannerFragment
) : (String) -> Unit {
    override fun invoke(barcodeString: String) {
        onBarcodeScan(barcodeString)
        fragment.pauseFromInner()
    }
}
