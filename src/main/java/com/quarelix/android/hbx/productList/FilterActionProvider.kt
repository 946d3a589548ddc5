/*
 * Supplies the shared FilterAction instance on demand through a no-argument function object.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.hbx.productFilters.FilterAction

private object FilterActionProvider : () -> FilterAction {
    override fun invoke(): FilterAction {
        return FilterAction.getInstance()
    }
}
