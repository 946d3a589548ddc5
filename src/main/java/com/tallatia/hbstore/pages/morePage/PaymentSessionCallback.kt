/*
 * Relays Stripe PaymentSession events to AddressBookFragment. A change in communication state
 * toggles the fragment's progress indicator. An error is logged and offers a retry that rebuilds
 * the session from the saved bundle. Changed session data is stored on the fragment and, when it
 * carries shipping information, turned into an address request.
 */
package com.tallatia.hbstore.pages.morePage

import android.os.Bundle
import android.util.Log
import com.stripe.android.PaymentSession
import com.stripe.android.PaymentSessionData

class PaymentSessionCallback(private val fragment: AddressBookFragment, private val bundle: Bundle) :
    PaymentSession.PaymentSessionListener {

    override fun onCommunicatingStateChanged(isCommunicating: Boolean) {
        if (isCommunicating) {
            fragment.showProgress()
        } else {
            fragment.hideProgress()
        }
    }

    override fun onError(i: Int, errorMessage: String) {
        fragment.hideProgress()
        Log.e(
                AddressBookFragment::class.java.simpleName,
                "failed to process payment data change; errorCode=$i; errorMessage=$errorMessage"
        )
        fragment.showErrorDialog(errorMessage,
                { fragment.initPaymentSession(bundle) })
    }

    override fun onPaymentSessionDataChanged(data: PaymentSessionData) {
        fragment.hideProgress()

        fragment.paymentSessionData = data
        fragment.paymentSessionData?.shippingInformation?.let { shippingInformation ->
            val address = fragment.editedAddress
            val
                    // The email comes from editedAddress, so it is null whenever editedAddress is
                    // null.
                    data = fragment.toAddressRequestData(shippingInformation, address?.email)
            // Each flag is cleared before its request, so one data change sends at most one create
            // or update. Adding wins if both flags are set, and with neither set the data is only
            // stored.
            if (fragment.isAddingAddress) {
                fragment.isAddingAddress = false
                fragment.createAddress(data)
            } else if (fragment.isEditingAddress) {
                fragment.isEditingAddress = false
                // Editing requires editedAddress to be set; the !! throws otherwise.
                fragment.updateAddress(fragment.editedAddress!!, data)
            }
        }
    }
}
