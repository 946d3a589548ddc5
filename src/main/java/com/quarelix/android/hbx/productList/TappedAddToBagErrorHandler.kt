/*
 * Error callback for an add-to-bag tap. On the main dispatcher it first puts the description
 * view's button back in the ready state. If a network is available and the view has a context, it
 * then shows an OK dialog with the connection-error text, a blank line and the fragment's message
 * for the throwable.
 */
package com.quarelix.android.hbx.productList

import com.quarelix.android.common.ui.utils.DialogBuilder
import com.zensatix.store.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class TappedAddToBagErrorHandler(
    private val fragment: ProductPagerItemLandscapeFragment,
    private val view: ProductPagerItemLandscapeFragment.ProductDescriptionView
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // Launching on Dispatchers.Main keeps the button update and the dialog on the main thread,
        // whichever thread invokes the handler.
        CoroutineScope(Dispatchers.Main).launch {
            view.applyButtonState(ProductPagerItemLandscapeFragment.AddToBagButtonState.ButtonStateReady)
            // With no network, the handler drops the error after the button is reset: no dialog is
            // shown.
            if (!fragment.isNetworkAvailable()) return@launch
            // The dialog is built only when the view yields a non-null context; otherwise the
            // handler ends after resetting the button.
            view.context?.let {
                DialogBuilder.create(it).setPositiveText(
                    fragment.getString(R.string.ok)
                ).show(
                    fragment.getString(R.string.connection_error) +
                            "\n\n" + fragment.errorMessageOf(error)
                )
            }
        }
    }

}
