/*
 * Two actions: one carries AddressSuggestionDetails, the other carries no data. OnScreenClose is a
 * plain object rather than a data object, so it gets no generated toString.
 */
package com.tallatia.hbstore.pages.address.model

import com.quarelix.android.hbx.revamp.address.AddressSuggestionDetails

sealed class AddressPredicationAction {
    data class OnSuggestionDetailsReturn(val predication: AddressSuggestionDetails) : AddressPredicationAction()

    object OnScreenClose : AddressPredicationAction()
}
