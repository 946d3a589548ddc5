@file:JvmName("DialogFactoryKt")

package com.tallatia.hbstore.views

import android.app.Dialog
import android.content.Context

/**
 * The builder lambda is never applied, so it has no effect on the result. The dialog is shown
 * at once.
 */
inline fun Context.buildDialog(
    message: String,
    showMaterialDialog: Boolean = true,
    builder: DialogFactory.() -> Unit = {},
): Dialog? {
    return DialogFactory(this)
        .buildDialog(message, showMaterialDialog)
}
