/*
 * Singleton function object that returns GenericUserAction.getInstance() each time it is invoked.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.utils.GenericUserAction

internal object GenericUserActionProvider: () -> GenericUserAction {
    override fun invoke(): GenericUserAction {
        return GenericUserAction.getInstance()
    }
}
