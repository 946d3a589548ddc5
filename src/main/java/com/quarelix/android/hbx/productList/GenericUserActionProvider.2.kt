/*
 * Zero-argument provider that returns the shared GenericUserAction instance whenever invoked.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.utils.GenericUserAction

internal object GenericUserActionProvider : () -> GenericUserAction {
    override fun invoke() = GenericUserAction.instance()
}
