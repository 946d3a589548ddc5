/*
 * Builds an alert dialog with a message and one positive button. The Material or AppCompat builder
 * is chosen per call, and the button labels are read from string resources once, when the factory
 * is created.
 */
package com.quarelix.android.common.ui.utils

import android.app.Dialog
import android.content.Context
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.zensatix.store.R

class DialogFactory(private val appContext: Context) {

    companion object

    private var positiveLabel: String

    private var negativeLabel: String

    /**
     * Applied to both back-press cancel and outside-touch cancel; nothing in this class changes it
     * from true.
     */
    private var cancelable: Boolean = true

    init {
        positiveLabel = appContext.getString(R.string.ok)
        negativeLabel = appContext.getString(R.string.cancel)
    }

    /**
     * Creates the dialog but does not show it, so the caller must call show(). Any exception while
     * building is logged and yields null, so callers must handle a null dialog.
     */
    fun showDialog(message: String, showMaterialDialog: Boolean): Dialog? {
        try {
            val builder = if (showMaterialDialog) {
                MaterialAlertDialogBuilder(appContext)
            } else {
                AlertDialog.Builder(appContext)
            }
            builder.setMessage(message)
            // The button only closes the dialog
            builder.setPositiveButton(positiveLabel) { _, _ -> }

            val alertDialog = builder.create().apply {
                setCancelable(cancelable)
                setCanceledOnTouchOutside(cancelable)
            }

            return alertDialog

        } catch (e: Exception) {
            Log.e(
                "DialogFactory",
                "cannot show dialog while the activity is not yet created, or it is hidden",
                e
            )
        }

        return null
    }
}
