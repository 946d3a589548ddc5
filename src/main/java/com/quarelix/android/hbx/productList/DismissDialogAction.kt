/*
 * A dialog callback that dismisses the dialog it receives and ignores which action fired; invoke
 * just forwards to dismissDialog.
 */
package com.quarelix.android.hbx.productList

import android.content.DialogInterface
import com.quarelix.android.common.ui.utils.DialogAction

internal object DismissDialogAction :
    (DialogInterface, DialogAction) -> Unit {
    override fun invoke(dialog: DialogInterface, action: DialogAction) {
        dismissDialog(dialog, action)
    }

    fun dismissDialog(dialog: DialogInterface, action: DialogAction) {
        dialog.dismiss()
    }
}
