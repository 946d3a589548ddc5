/*
 * Underlines the whole current text of a TextView and sets the styled text back on it.
 */
package com.quarelix.android.hbx.utils

import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.widget.TextView

fun TextView.addUnderLineToTextView() {
    SpannableString(this.text).run {
        setSpan(UnderlineSpan(), 0, length, 0)
        this@addUnderLineToTextView.text = this
    }
}
