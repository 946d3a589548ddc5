/*
 * Applies caller edits to one editor, then saves them asynchronously.
 */
package com.quarelix.android.hbx.utils

import android.content.SharedPreferences

inline fun SharedPreferences.editPreferences(call: (SharedPreferences.Editor) -> Unit) {
    edit().apply(call).apply()
}
