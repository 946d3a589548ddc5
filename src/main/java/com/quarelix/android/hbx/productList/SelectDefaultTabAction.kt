/*
 * Callback that tells the shared GenericUserAction instance to switch to tab 3.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.utils.GenericUserAction

internal object SelectDefaultTabAction : () -> Unit {

    override fun invoke() {
        GenericUserAction.instance().setTab(3)
    }

}
