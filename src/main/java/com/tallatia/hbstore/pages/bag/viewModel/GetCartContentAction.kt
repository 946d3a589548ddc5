/*
 * Internal action called as a suspending function, taking no arguments, returning nothing.
 */
package com.tallatia.hbstore.pages.bag.viewModel

internal class GetCartContentAction {

    suspend operator fun invoke() {

    }
}
