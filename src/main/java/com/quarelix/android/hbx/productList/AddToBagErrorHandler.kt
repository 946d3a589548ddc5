/*
 * Handles a failed add-to-bag call by resetting the button to ready and showing an OK dialog with
 * the connection-error text and the message extracted from the throwable.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.common.ui.utils.DialogBuilder
import com.zensatix.store.R

private class AddToBagErrorHandler(
    private val fragment: ProductPagerFragment,
    private val throwable: Throwable
) {
    fun handle() {
        // Once the fragment is inactive, it returns before it touches the button state or the
        // context.
        if (!fragment.isFragmentActive) {
            return
        }
        fragment.setAddToBagState(ProductPagerFragment.AddToBagButtonState.ButtonStateReady)
        fragment.context?.let {
            DialogBuilder.create(it).setPositiveText(fragment.getString(R.string.ok)).show(
                fragment.getString(R.string.connection_error) + "\n\n" + fragment.extractErrorMessage(
                    throwable
                )
            )
        }
    }
}
