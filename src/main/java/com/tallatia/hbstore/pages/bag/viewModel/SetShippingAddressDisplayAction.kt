/*
 * Internal action invoked as a suspending function, with no arguments and no result.
 */
package com.tallatia.hbstore.pages.bag.viewModel

internal class SetShippingAddressDisplayAction {
    suspend operator fun invoke() {
    }
}
