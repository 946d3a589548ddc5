/*
 * Callback contract that hands an AddressSuggestionDetails value to its implementer.
 */
package com.quarelix.android.hbx.bag.models

import com.quarelix.android.hbx.revamp.address.AddressSuggestionDetails

interface AddressPredicationDetailsListener {
    fun onSuggestionDetails(details: AddressSuggestionDetails)
}
