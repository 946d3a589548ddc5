/*
 * Zero-argument action that passes a new BarcodeScannerInputFragment to the scanner fragment's
 * replaceFragment.
 */
package com.tallatia.hbstore.pages.productList

internal class OpenInputAction(
    private val fragment: BarcodeScannerFragment
) : Function0<Unit> {
    override fun invoke() {
        fragment.replaceFragment(BarcodeScannerInputFragment())
    }
}
