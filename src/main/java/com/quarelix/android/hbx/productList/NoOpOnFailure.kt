/*
 * Stateless singleton function object that takes no arguments and does nothing when invoked.
 */
package com.quarelix.android.hbx.productList

internal object NoOpOnFailure: () -> Unit {
    override fun invoke() {
        // do nothing
    }
}
