/*
 * Holds the one action kind here, which carries an AddressModel that may be null.
 */
package com.tallatia.hbstore.pages.address.model

import com.quarelix.android.hbx.revamp.address.AddressModel

sealed class AddressDetailAction {
    data class OnAddressReturn(val model: AddressModel?) : AddressDetailAction()
}
