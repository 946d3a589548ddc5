/*
 * Compose snapshot state for an address search field; UI reading these properties recomposes on
 * change.
 */
package com.quarelix.android.hbx.bag.models

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.quarelix.android.hbx.revamp.address.AddressPredication

class AddressPredicationState {
    var loading by mutableStateOf(false)
    var dropdownVisible by mutableStateOf(false)
    var searchText by mutableStateOf("")
    var selectedAddress by mutableStateOf("")
    /**
     * Only reassignment notifies Compose; changing this ArrayList in place triggers no
     * recomposition.
     */
    var predications by mutableStateOf(ArrayList<AddressPredication>())
}
