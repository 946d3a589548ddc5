/*
 * Creates a DialogBuilder, applies the caller's configuration block to it, then shows the given
 * message.
 */
@file:JvmName("DialogBuilderKt")

package com.tallatia.hbstore.views

import android.app.Dialog
import android.content.Context

inline fun Context.buildDialog(
    message: String,
    builder: DialogBuilder.() -> Unit = {},
): Dialog? {
    return DialogBuilder(this)
        .apply(builder)
        .show(message)
}
