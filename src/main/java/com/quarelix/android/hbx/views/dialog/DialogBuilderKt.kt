/*
 * Configures a DialogBuilder through the given block, then shows the message.
 */
@file:JvmName("DialogBuilderKt")

package com.quarelix.android.hbx.views.dialog

import android.app.Dialog
import android.content.Context

fun Context.showDialog(message: String, builder: DialogBuilder.() -> Unit = {}): Dialog? {
    return DialogBuilder(this).apply(builder).show(message)
}
