/*
 * Collects button texts and callbacks through chained setters, then turns them into a platform
 * AlertDialog in show. Setters wrap lambdas as SingleButtonCallback objects. The click listeners
 * created in show read those callbacks back from the builder when a button is pressed. show adds
 * the negative button only when a negative callback exists, and it shows the dialog only when the
 * host context can still display it.
 */
package com.tallatia.hbstore.views

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.zensatix.store.R

class DialogBuilder(private val context: Context) {
    companion object {
        enum class DialogAction {
            DEFAULT,
            POSITIVE,
            NEUTRAL,
            NEGATIVE
        }

        @JvmStatic
        fun create(context: Context): DialogBuilder {
            return DialogBuilder(context)
        }
    }

    interface SingleButtonCallback {
        fun onClick(dialog: DialogInterface, which: DialogAction)
    }

    /**
     * Null means a click does nothing beyond the dialog's own dismissal; for the negative side, a
     * non-null value also decides whether the button appears at all.
     */
    private var positiveCallback: SingleButtonCallback? = null
    private var negativeCallback: SingleButtonCallback? = null

    /**
     * Defaults are read from string resources when the builder is constructed; a later setter call
     * replaces them.
     */
    private var positiveText: String = context.getString(R.string.ok)
    private var negativeText: String = context.getString(R.string.cancel)

    /**
     * No setter here changes it, so show always builds a dialog that the back key cannot cancel.
     */
    private var cancelable: Boolean = false

    private fun onPositiveClicked(builder: DialogBuilder, dialog: DialogInterface, which: Int) {
        // Callbacks always receive DEFAULT, whichever button was pressed; the button index which
        // is not passed on.
        builder.positiveCallback?.onClick(dialog, DialogAction.DEFAULT)
    }

    private fun onNegativeClicked(builder: DialogBuilder, dialog: DialogInterface, which: Int) {
        builder.negativeCallback?.onClick(dialog, DialogAction.DEFAULT)
    }

    @Suppress("unused")
    fun setPositiveButtonRes(@StringRes resId: Int, callback: () -> Unit): DialogBuilder {
        return setPositiveButton(context.getString(resId), callback)
    }

    @Suppress("unused")
    fun setPositiveButton(buttonText: String, callback: () -> Unit): DialogBuilder {
        this.positiveText = buttonText
        this.positiveCallback = object : SingleButtonCallback {
            override fun onClick(dialog: DialogInterface, which: DialogAction) {
                callback.invoke()
            }
        }
        return this
    }

    @Suppress("unused")
    fun setPositiveText(buttonText: String): DialogBuilder {
        this.positiveText = buttonText
        return this
    }

    @Suppress("unused")
    fun setPositiveCallback(callback: SingleButtonCallback): DialogBuilder {
        this.positiveCallback = callback
        return this
    }

    @Suppress("unused")
    fun setNegativeButtonRes(@StringRes resId: Int, callback: () -> Unit): DialogBuilder {
        return setNegativeButton(context.getString(resId), callback)
    }

    @Suppress("unused")
    fun setNegativeButton(buttonText: String, callback: () -> Unit): DialogBuilder {
        this.negativeText = buttonText
        this.negativeCallback = object : SingleButtonCallback {
            override fun onClick(dialog: DialogInterface, which: DialogAction) {
                callback.invoke()
            }
        }
        return this
    }

    @Suppress("unused")
    fun setNegativeText(buttonText: String): DialogBuilder {
        this.negativeText = buttonText
        return this
    }

    @Suppress("unused")
    fun setNegativeCallback(callback: SingleButtonCallback): DialogBuilder {
        this.negativeCallback = callback
        return this
    }

    fun show(message: String): Dialog? {
        try {
            val builder = AlertDialog.Builder(context, R.style.AlertDialog)
                .setMessage(message)

            // The positive button is always added, with or without a callback.
            builder.setPositiveButton(positiveText) { dialog, which -> onPositiveClicked(this, dialog, which) }
            if (negativeCallback != null) {
                builder.setNegativeButton(negativeText) { dialog, which -> onNegativeClicked(this, dialog, which) }
            }

            builder.setCancelable(cancelable)

            val dialog = builder.create()

            // An AppCompatActivity must be resumed and not finishing, and a plain Activity only
            // not finishing; any other Context shows unconditionally. When a check fails, the
            // dialog is created but never shown, and it is still returned.
            when (context) {
                is AppCompatActivity -> {
                    if (!context.isFinishing && context.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                        dialog.show()
                    }
                }

                is Activity -> {
                    if (!context.isFinishing) {
                        dialog.show()
                    }
                }

                else -> {
                    dialog.show()
                }
            }

            return dialog
        } catch (e: WindowManager.BadTokenException) {
        }
        // Reached only when building or showing hits a WindowManager.BadTokenException; the caller
        // then gets null instead of the exception.
        return null
    }
}
