/*
 * Two user actions an address suggestion screen can emit: picking a suggestion or closing.
 */
package com.quarelix.android.hbx.bag.models

import com.quarelix.android.hbx.revamp.address.AddressPredication

sealed class AddressPredicationAction {
    data class onPredicationSelect(val predication: AddressPredication): AddressPredicationAction()
    object onScreenClose: AddressPredicationAction()
}
