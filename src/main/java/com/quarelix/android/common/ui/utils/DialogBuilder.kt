/*
 * Gathers button labels, callbacks and cancelability through chained setters, each of which
 * returns the same builder. show then turns them into an AlertDialog with the given message.
 * Labels default to the ok and cancel strings. The click handlers read the callback fields only
 * when a button is tapped, so the latest callback set on the builder is the one that runs. show
 * displays the dialog only when the context can host it, and returns it, or null if showing threw.
 */
package com.quarelix.android.common.ui.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.a101medialab.android.common.ui.R

class DialogBuilder(private val context: Context) {
    companion object {
        @JvmStatic
        fun create(context: Context): DialogBuilder =
            DialogBuilder(context)

        /**
         * Passes DialogAction.DEFAULT whatever button index the platform reports; the which
         * argument is not forwarded.
         */
        private fun onPositiveClicked(dialogBuilder: DialogBuilder, dialog: DialogInterface, which: Int) {
            if (dialogBuilder.positiveCallback != null)
                dialogBuilder.positiveCallback?.onAction(dialog, DialogAction.DEFAULT)
        }

        private fun onNegativeClicked(dialogBuilder: DialogBuilder, dialog: DialogInterface, which: Int) {
            if (dialogBuilder.negativeCallback != null)
                dialogBuilder.negativeCallback?.onAction(dialog, DialogAction.DEFAULT)
        }
    }

    interface SingleButtonCallback {
        fun onAction(dialog: DialogInterface, which: DialogAction)
    }

    /**
     * Resolved once from the context at construction; any setter that takes a label overrides it.
     */
    private var positiveText: String = context.getString(R.string.ok)

    private var negativeText: String = context.getString(R.string.cancel)

    private var negativeCallback: SingleButtonCallback? = null

    private var positiveCallback: SingleButtonCallback? = null

    /**
     * Defaults to false, so Back and outside taps do not dismiss the dialog unless
     * isCancelable(true) is called.
     */
    private var cancelable: Boolean = false

    fun setNegativeCallback(listener: SingleButtonCallback): DialogBuilder {
        this.negativeCallback = listener

        return this
    }

    /**
     * Wraps the lambda in a SingleButtonCallback, replacing any earlier negative callback.
     */
    fun setNegativeCallback(callback: (dialog: DialogInterface, which: DialogAction) -> Unit): DialogBuilder {
        this.negativeCallback = object : SingleButtonCallback {
            override fun onAction(dialog: DialogInterface, which: DialogAction) =
                callback.invoke(dialog, which)
        }

        return this
    }

    /**
     * Sets both label and callback; the callback ignores the dialog and the action.
     */
    fun setNegativeButton(buttonText: String, callback: () -> Unit): DialogBuilder {
        this.negativeText = buttonText
        this.negativeCallback = object : SingleButtonCallback {
            override fun onAction(dialog: DialogInterface, which: DialogAction) =
                callback.invoke()
        }

        return this
    }

    fun setNegativeButton(@StringRes resId: Int, callback: () -> Unit): DialogBuilder =
        setNegativeButton(context.getString(resId), callback)

    fun setNegativeText(@StringRes resId: Int): DialogBuilder {
        val text = context.getString(resId)

        return setNegativeText(text)
    }

    /**
     * Changes only the label; without a negative callback the button is still not shown.
     */
    fun setNegativeText(buttonText: String): DialogBuilder {
        this.negativeText = buttonText

        return this
    }

    fun setPositiveCallback(listener: SingleButtonCallback): DialogBuilder {
        this.positiveCallback = listener

        return this
    }

    fun setPositiveCallback(callback: (dialog: DialogInterface, which: DialogAction) -> Unit): DialogBuilder {
        this.positiveCallback = object : SingleButtonCallback {
            override fun onAction(dialog: DialogInterface, which: DialogAction) =
                callback.invoke(dialog, which)
        }

        return this
    }

    /**
     * Sets both label and callback; the callback receives neither the dialog nor the action.
     */
    fun setPositiveButton(buttonText: String, callback: () -> Unit): DialogBuilder {
        this.positiveText = buttonText
        this.positiveCallback = object : SingleButtonCallback {
            override fun onAction(dialog: DialogInterface, which: DialogAction) =
                callback.invoke()
        }

        return this
    }

    fun setPositiveButton(@StringRes resId: Int, callback: () -> Unit): DialogBuilder =
        setPositiveButton(context.getString(resId), callback)

    fun setPositiveText(@StringRes resId: Int): DialogBuilder {
        val text = context.getString(resId)

        return setPositiveText(text)
    }

    fun setPositiveText(buttonText: String): DialogBuilder {
        this.positiveText = buttonText

        return this
    }

    fun isCancelable(cancelable: Boolean): DialogBuilder {
        this.cancelable = cancelable

        return this
    }

    fun show(message: String): Dialog? {
        var alertDialog: AlertDialog? = null

        try {
            val builder = AlertDialog.Builder(context, R.style.AlertDialog)
            builder.setMessage(message)
            // The positive button is added even with no callback; tapping it then only closes the
            // dialog.
            builder.setPositiveButton(positiveText) { dialog, which ->
                onPositiveClicked(this, dialog, which)
            }

            // A negative callback is required for the negative button to appear, whatever label
            // has been set.
            if (negativeCallback != null) {
                builder.setNegativeButton(negativeText) { dialog, which ->
                    onNegativeClicked(this, dialog, which)
                }
            }

            builder.setCancelable(cancelable)

            alertDialog = builder.create()

            // AppCompatActivity is tested before Activity because it is a subclass. An
            // AppCompatActivity that is not yet RESUMED gets a created dialog that is returned but
            // never shown.
            when (context) {
                is AppCompatActivity -> {
                    if (!context.isFinishing && context.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
                        alertDialog.show()
                }

                is Activity -> {
                    if (!context.isFinishing)
                        alertDialog.show()
                }

                else -> alertDialog.show()
            }
        } catch (err: WindowManager.BadTokenException) {
            // Covers a window token that is gone or not yet attached; the error is logged, not
            // rethrown.
            Log.e(
                this::class.java.simpleName,
                "cannot show dialog while the activity is not yet created, or it is hidden",
                err
            )
            // Tells the caller that nothing was shown.
            alertDialog = null
        }

        return alertDialog
    }
}
