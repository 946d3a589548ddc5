/*
 * Actions for a service address detail: update with a ServiceAddressModel, open a map from a link
 * string, or CompleteAllFieldDialog, which carries no data.
 */
package com.tallatia.hbstore.pages.address.model

import com.quarelix.android.hbx.revamp.address.ServiceAddressModel

sealed class InstoreDetailAction {
    data class UpdateAddress(val address: ServiceAddressModel) : InstoreDetailAction()
    data class OpenMap(val link: String ) : InstoreDetailAction()
    data object CompleteAllFieldDialog: InstoreDetailAction()
}
