/*
 * Builds and immediately shows a one-button message dialog, using either the Material builder or
 * the AppCompat builder, then applies the cancelable flag to the shown dialog. Any exception
 * during building or showing yields null.
 */
package com.tallatia.hbstore.views

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zensatix.store.R

class DialogFactory(private val context: Context) {
    companion object

    private var positiveText: String = context.getString(R.string.ok)
    private var negativeText: String = context.getString(R.string.cancel)

    /**
     * Applied after show to both back-key cancel and outside-touch cancel; nothing here changes it
     * from true.
     */
    private var cancelable: Boolean = true

    /**
     * Serves as the positive button listener; the button still dismisses the dialog, which
     * AlertDialog does on its own.
     */
    private fun doNothing(factory: DialogFactory, dialog: DialogInterface, which: Int) {
    }

    fun buildDialog(message: String, showMaterialDialog: Boolean): Dialog? {
        try {
            val builder = if (showMaterialDialog) {
                MaterialAlertDialogBuilder(context)
            } else {
                AlertDialog.Builder(context)
            }

            // Called on either builder type, so both must expose these members; the chain sets the
            // message, adds the positive button and shows the dialog.
            builder.setMessage(message)
            val alertDialog: Dialog = builder.setPositiveButton(positiveText) { dialog, which ->
                doNothing(this, dialog, which)
            }.show()

            alertDialog.setCancelable(cancelable)
            alertDialog.setCanceledOnTouchOutside(cancelable)

            return alertDialog
        } catch (e: Exception) {
        }
        return null
    }
}
