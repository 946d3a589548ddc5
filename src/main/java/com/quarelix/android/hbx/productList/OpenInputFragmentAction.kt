/*
 * When invoked, passes a new BarcodeScannerInputFragment to the held fragment's replaceFragment.
 */
package com.quarelix.android.hbx.productList

internal class OpenInputFragmentAction(
    private val fragment: BarcodeScannerFragment,
) : () -> Unit {
    override fun invoke() {
        fragment.replaceFragment(BarcodeScannerInputFragment())
    }
}
