/*
 * Observable Compose state for a suggestion search: each property is backed by mutableStateOf, so
 * assigning it recomposes whatever reads it.
 */
package com.tallatia.hbstore.pages.address.model

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.quarelix.android.hbx.revamp.address.AddressPredication

class AddressPredicationState {
    var isExpanded by mutableStateOf(false)
    var isLoading by mutableStateOf(false)

    var query by mutableStateOf("")
    var lastQuery by mutableStateOf("")

    /**
     * Only assigning a new list notifies readers; adding to the current ArrayList in place changes
     * no state value.
     */
    var suggestions by mutableStateOf(arrayListOf<AddressPredication>())
}
