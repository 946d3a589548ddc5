/*
 * Wraps a plain lambda as a LiveData Observer, passing each changed value straight to it.
 */
package com.quarelix.android.hbx.productList

import androidx.lifecycle.Observer

class BarcodeScannerFragmentObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        function(value)
    }
}
