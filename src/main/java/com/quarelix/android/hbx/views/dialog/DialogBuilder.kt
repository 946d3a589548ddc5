/*
 * Collects button labels, button callbacks and a cancelable flag through chained setters, then
 * builds and shows a message-only AlertDialog styled with R.style.AlertDialog. Each setter changes
 * the builder and returns it, so calls can come in any order before show, and later calls
 * overwrite earlier ones. The positive button is always added, with a default OK label, while the
 * negative button is added only when a negative callback is set. Button clicks are routed through
 * the private handlers to the stored SingleButtonCallback, which receives DialogAction.DEFAULT for
 * either button.
 */
package com.quarelix.android.hbx.views.dialog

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

import com.zensatix.store.R

class DialogBuilder(private val context: Context) {

    /**
     * Default labels are read from resources when the builder is constructed, so they follow the
     * context's resources.
     */
    private var positiveText: String = context.getString(R.string.ok)
    private var negativeText: String = context.getString(R.string.cancel)


    /**
     * Null means a positive click only dismisses the dialog; for the negative side, null also
     * means show adds no negative button at all.
     */
    private var positiveCallback: SingleButtonCallback? = null

    private var negativeCallback: SingleButtonCallback? = null

    /**
     * Defaults to false, so the dialog can't be cancelled with back or by touching outside unless
     * setCancelable(true) is called.
     */
    private var cancelable: Boolean = false

    /**
     * The callback is read when the click happens rather than at show, so a positive callback set
     * after show still runs for a dialog already on screen.
     */
    private fun onPositiveClicked(builder: DialogBuilder, di: DialogInterface?, i: Int) {
        builder.positiveCallback?.onButtonClick(di!!, DialogAction.DEFAULT)
    }

    private fun onNegativeClicked(builder: DialogBuilder, di: DialogInterface?, i: Int) {
        builder.negativeCallback?.onButtonClick(di!!, DialogAction.DEFAULT)
    }

    companion object {
        @JvmStatic
        fun create(context: Context): DialogBuilder {
            return DialogBuilder(context)
        }

        enum class DialogAction {
            DEFAULT,
            POSITIVE,
            NEUTRAL,
            NEGATIVE
        }
    }

    fun setCancelable(cancelable: Boolean): DialogBuilder {
        this.cancelable = cancelable
        return this
    }

    fun setNegativeButtonRes(@StringRes resId: Int, callback: () -> Unit): DialogBuilder {
        val buttonText = context.getString(resId)
        return setNegativeButton(buttonText, callback)
    }

    /**
     * Wraps the no-argument lambda to fit SingleButtonCallback, dropping the dialog and action
     * arguments.
     */
    fun setNegativeButton(buttonText: String, callback: () -> Unit): DialogBuilder {
        negativeText = buttonText
        negativeCallback = object : SingleButtonCallback {
            override fun onButtonClick(dialog: DialogInterface, which: DialogAction) {
                callback()
            }
        }
        return this
    }

    /**
     * Changes only the label; without a negative callback, show still adds no negative button.
     */
    fun setNegativeText(buttonText: String): DialogBuilder {
        negativeText = buttonText
        return this
    }

    fun setNegativeCallback(callback: SingleButtonCallback): DialogBuilder {
        negativeCallback = callback
        return this
    }

    /**
     * Wraps the lambda so that it receives the clicked dialog and the action passed by the
     * handler.
     */
    fun setNegativeCallback(callback: (DialogInterface, DialogAction) -> Unit): DialogBuilder {
        negativeCallback = object : SingleButtonCallback {
            override fun onButtonClick(dialog: DialogInterface, which: DialogAction) {
                callback(dialog, which)
            }
        }
        return this
    }

    fun setPositiveButtonRes(@StringRes resId: Int, callback: () -> Unit): DialogBuilder {
        val buttonText = context.getString(resId)
        return setPositiveButton(buttonText, callback)
    }

    fun setPositiveButton(buttonText: String, callback: () -> Unit): DialogBuilder {
        positiveText = buttonText
        positiveCallback = object : SingleButtonCallback {
            override fun onButtonClick(dialog: DialogInterface, which: DialogAction) {
                callback()
            }
        }
        return this
    }

    fun setPositiveText(buttonText: String): DialogBuilder {
        positiveText = buttonText
        return this
    }

    fun setPositiveCallback(callback: SingleButtonCallback): DialogBuilder {
        positiveCallback = callback
        return this
    }

    fun setPositiveCallback(callback: (DialogInterface, DialogAction) -> Unit): DialogBuilder {
        positiveCallback = object : SingleButtonCallback {
            override fun onButtonClick(dialog: DialogInterface, which: DialogAction) {
                callback(dialog, which)
            }
        }
        return this
    }

    /**
     * Returns the created dialog even when it was not shown because the activity was finishing or
     * not resumed; returns null only when building or showing throws BadTokenException.
     */
    fun show(message: String): Dialog? {
        try {
            val builder = AlertDialog.Builder(context, R.style.AlertDialog)
            builder.setMessage(message)
            builder.setPositiveButton(positiveText) { di, i -> onPositiveClicked(this@DialogBuilder, di, i) }
            if (negativeCallback != null) {
                builder.setNegativeButton(negativeText) { di, i -> onNegativeClicked(this@DialogBuilder, di, i) }
            }
            builder.setCancelable(cancelable)
            val dialog: Dialog = builder.create()
            // Only show while the hosting activity is able to display it
            if (context is AppCompatActivity) {
                // An AppCompatActivity must be at least RESUMED, so a dialog requested while the
                // activity is only STARTED is created and returned but not shown.
                if (!context.isFinishing && context.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))
                    dialog.show()
            } else if (context is Activity) {
                if (!context.isFinishing)
                    dialog.show()
            } else {
                // A context that is not an Activity is shown without any state check.
                dialog.show()
            }
            return dialog
        } catch (e: WindowManager.BadTokenException) {
            Log.e("DialogBuilder", "cannot show dialog while the activity is not yet created, or it is hidden", e)
        }
        return null
    }

    /**
     * Callers can implement this directly or pass a lambda to a setter, which wraps it in this
     * interface.
     */
    interface SingleButtonCallback {
        fun onButtonClick(dialog: DialogInterface, which: DialogAction)
    }
}
