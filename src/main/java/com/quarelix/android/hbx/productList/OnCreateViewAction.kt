/*
 * A parameterless callback that sets the shared user action type to 3 each time it is invoked.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.utils.GenericUserAction

internal object OnCreateViewAction : () -> Unit {
    override fun invoke() {
        GenericUserAction.getInstance().setUserActionType(3)
    }
}
