/*
 * Closes the dialog on a dialog action, then re-shows the fragment's nested back button only while
 * the fragment still reports being ready.
 */
package com.quarelix.android.hbx.productList

import android.app.Dialog

import com.quarelix.android.common.ui.utils.DialogAction

private class DismissAndShowBackButtonAction(private val productsFragment: ProductsFragment) : (Dialog, DialogAction) -> Unit {
    override fun invoke(dialog: Dialog, which: DialogAction) {
        dialog.dismiss()
        // The dialog is dismissed first so it closes even when the fragment is no longer ready.
        if (productsFragment.isFragmentReady()) {
            productsFragment.showBackButtonIfNested()
        }
    }
}
