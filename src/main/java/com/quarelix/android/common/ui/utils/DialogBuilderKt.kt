/*
 * Builds a DialogBuilder on this context, applies the optional setup block, then shows the
 * message; showAlert("Saved") gives an OK-only dialog.
 */
package com.quarelix.android.common.ui.utils

import android.app.Dialog
import android.content.Context

fun Context.showAlert(message: String, builder: DialogBuilder.() -> Unit = {}): Dialog? {
    val dialogBuilder = DialogBuilder(this)

    builder.invoke(dialogBuilder)

    return dialogBuilder.show(message)
}
