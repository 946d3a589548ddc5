/*
 * Internal action called as a suspending function that takes no arguments, returning nothing.
 */
package com.tallatia.hbstore.pages.bag.viewModel

internal class UpdateCartAction {
    suspend operator fun invoke() {
    }
}
