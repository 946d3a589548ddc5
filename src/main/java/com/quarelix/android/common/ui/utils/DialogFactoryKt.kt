/*
 * Creates a DialogFactory on the receiving Context and returns its unshown dialog, Material-styled
 * by default.
 */
package com.quarelix.android.common.ui.utils

import android.app.Dialog
import android.content.Context

fun Context.showDialog(
    message: String,
    showMaterialDialog : Boolean = true,
    builder: DialogFactory.() -> Unit = {  }
) = DialogFactory(this).showDialog(message,showMaterialDialog)
