/*
 * Internal action called as a suspending function with no arguments and no result.
 */
package com.tallatia.hbstore.pages.bag.viewModel

internal class ConfirmPaymentAction {

    suspend operator fun invoke() {
    }
}
