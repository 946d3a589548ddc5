/*
 * Failure callback that does nothing, for callers that need one.
 */
package com.quarelix.android.hbx.productList

internal object NoOpFailureAction : () -> Unit {

    override fun invoke() {

    }

}
