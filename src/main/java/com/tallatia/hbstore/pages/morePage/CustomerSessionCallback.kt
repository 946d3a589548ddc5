/*
 * Passes the result of ephemeral-key retrieval on to AddressBookFragment. On success it starts the
 * payment session with the saved bundle; on failure it logs the error and offers a retry of
 * initCustomerSession.
 */
package com.tallatia.hbstore.pages.morePage

import android.os.Bundle
import android.util.Log
import com.quarelix.android.hbx.bag.stripe.providers.HbxEphemeralKeyProvider

class CustomerSessionCallback(
        private val fragment: AddressBookFragment,
        private val bundle: Bundle
) : HbxEphemeralKeyProvider.EphemeralKeyRetrievalCallback {

    override fun onSuccess(rawKey: String) {
        fragment.initPaymentSession(bundle)
    }

    override fun onFailed(ex: Throwable) {
        Log.e(AddressBookFragment::class.java.simpleName, "initCustomerSession failed", ex)

        val errorMessage = ex.message
        // When the exception message is null, no dialog is set up, so no retry is offered.
        if (errorMessage != null) {
            fragment.showErrorDialog(errorMessage, { fragment.initCustomerSession(bundle) })
        }
    }
}
