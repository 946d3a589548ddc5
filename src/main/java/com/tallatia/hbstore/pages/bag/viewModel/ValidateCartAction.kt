/*
 * Internal action invoked as a suspending function, taking no arguments and returning nothing.
 */
package com.tallatia.hbstore.pages.bag.viewModel

internal class ValidateCartAction {
    suspend operator fun invoke() {
    }
}
